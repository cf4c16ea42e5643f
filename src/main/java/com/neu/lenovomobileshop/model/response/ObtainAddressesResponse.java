/*
 * Wraps the address list returned by the server together with the inherited code and message,
 * shared through one lazily created instance.
 */
package com.neu.lenovomobileshop.model.response;

import com.neu.lenovomobileshop.model.Address;

import java.util.ArrayList;

/**
 * @description ：该类用于封装向服务器请求地址时，服务器端返回时的数据
 *
 */
public class ObtainAddressesResponse extends Response {

    private static ObtainAddressesResponse mAddressesResponse = null;

    /**
     * 从服务器端获取到的地址列表
     * @see Address
     * */
    private ArrayList<Address> mAddresses;

    /**
     * Returns the same object on every call after the first.
     */
    public static ObtainAddressesResponse getObtainAddressesInstance() {
        if (mAddressesResponse == null) {
            mAddressesResponse = new ObtainAddressesResponse();
        }
        return mAddressesResponse;
    }

    public void setCode(int aCode) {
        mCode = aCode;
    }

    public void setResponseMsg(String aMessage) {
        mResponseMsg = aMessage;
    }

    /**
     * @return the mAddresses
     */
    public ArrayList<Address> getAddresses() {
        // The list starts null; the first get creates an empty list and keeps it, so callers never
        // receive null unless setAddresses stored null.
        if (mAddresses == null) {
            mAddresses = new ArrayList<Address>();
        }
        return mAddresses;
    }

    /**
     * @param aAddresses the mAddresses to set
     */
    public void setAddresses(ArrayList<Address> aAddresses) {
        this.mAddresses = aAddresses;
    }

}
