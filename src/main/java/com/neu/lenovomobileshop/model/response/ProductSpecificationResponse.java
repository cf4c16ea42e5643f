/*
 * Holds a product's specification list, created empty in the constructor, with the inherited code
 * and message left at their defaults of 0 and an empty string.
 */
package com.neu.lenovomobileshop.model.response;

import com.neu.lenovomobileshop.model.ProductSpecification;

import java.util.ArrayList;

public class ProductSpecificationResponse extends Response {
    private ArrayList<ProductSpecification> mProductSpecifications;
    public ProductSpecificationResponse() {
        super();
        mProductSpecifications = new ArrayList<ProductSpecification>();
    }

    public ArrayList<ProductSpecification> getmProductSpecifications() {
        return mProductSpecifications;
    }

    public void setmProductSpecifications(
            ArrayList<ProductSpecification> mProductSpecifications) {
        this.mProductSpecifications = mProductSpecifications;
    }
}
