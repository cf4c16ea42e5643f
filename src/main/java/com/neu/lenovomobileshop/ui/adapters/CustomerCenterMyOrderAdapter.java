/*
 * Binds each customer order to a reused row view that shows its number, time, state, total and
 * item counts, plus a nested list of the order's products. Row taps, product taps and the detail
 * button all post the order number to the caller's Handler as a go-to-order-detail message. The
 * payment button is shown only for orders whose status is 1, and it opens PaymentActivity with the
 * order number. Listeners are rebuilt on every bind, so a recycled row always acts on the order it
 * currently shows.
 */
package com.neu.lenovomobileshop.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.neu.lenovomobileshop.model.Order;
import com.neu.lenovomobileshop.ui.MyOrdersActivity;
import com.neu.lenovomobileshop.ui.PaymentActivity;
import com.neu.lenovomobileshop.ui.itemviews.CustomerCenterMyOrderItemView;
import com.neu.lenovomobileshop.utils.TimeUtils;

import java.util.ArrayList;

public class CustomerCenterMyOrderAdapter extends ListBaseAdapter
{
    /**
     * Holds only the row bound most recently; getView overwrites it on every call, so it must not
     * be read as the row for any particular position.
     */
    private CustomerCenterMyOrderItemView mCustomerCenterMyOrderItemView;

    /**
     * Receives the navigation messages; the owning screen must handle GOTO_ORDER_DETAIL with an
     * order number in obj.
     */
    private Handler mHandler;

    public CustomerCenterMyOrderAdapter(Context aContext, ArrayList<?> aData, Handler aHandler)
    {
        super(aContext, aData);
        mHandler = aHandler;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            mCustomerCenterMyOrderItemView = new CustomerCenterMyOrderItemView(mContext);
        }
        else
        {
            mCustomerCenterMyOrderItemView = (CustomerCenterMyOrderItemView) convertView;
        }

        final Order aOrder = (Order) mData.get(position);
        mCustomerCenterMyOrderItemView.mTxtOrderCode.setText(String.valueOf(aOrder.getOrderNumber()));
        // The order time is taken as seconds and multiplied by 1000 to get milliseconds, so a
        // stored value of 1400000000 becomes 1400000000000 ms before formatting.
        mCustomerCenterMyOrderItemView.mTxtOrderTime.setText(TimeUtils.getDetailDateTime(Long.valueOf(aOrder.getOrderTime()) * 1000L));
        mCustomerCenterMyOrderItemView.mTxtOrderState.setText(aOrder.getText());
        mCustomerCenterMyOrderItemView.mTxtPrice.setText("￥" + aOrder.getSum());
        // Builds the quantity label from product and gift counts; for example 3 products and 1
        // gift give "3件(赠品1件)".
        mCustomerCenterMyOrderItemView.mTxtProductCount.setText(aOrder.getProductNum() + "件" + "(赠品" + aOrder.getGiftNum() + "件)");
        
        // A fresh OrderProductsAdapter is set on each bind so the nested list never keeps products
        // from the order this recycled row showed before.
        mCustomerCenterMyOrderItemView.mCustomListView.setAdapter(new OrderProductsAdapter(mContext,aOrder.getProducts()));
        
        mCustomerCenterMyOrderItemView.mCustomListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// obtainMessage reuses a pooled Message bound to mHandler; the order number
				// travels in obj.
				Message msg = mHandler.obtainMessage();
                msg.obj = aOrder.getOrderNumber();
                msg.what = MyOrdersActivity.GOTO_ORDER_DETAIL;
                mHandler.sendMessage(msg);
			}
        });

        mCustomerCenterMyOrderItemView.btnDetail.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                Message msg = mHandler.obtainMessage();
                msg.obj = aOrder.getOrderNumber();
                msg.what = MyOrdersActivity.GOTO_ORDER_DETAIL;
                mHandler.sendMessage(msg);
            }
        });

        // The button is hidden first because a recycled row may still show it from an earlier
        // payable order.
        mCustomerCenterMyOrderItemView.mBtnPayment.setVisibility(View.GONE);
        if(1==aOrder.getOrderStatus()){
        	mCustomerCenterMyOrderItemView.mBtnPayment.setVisibility(View.VISIBLE);
        	// An order whose state text is "待支付" gets the action label "去支付"; any other state text
        	// is used as the button label unchanged.
        	if("待支付".equals(aOrder.getText())){
        		mCustomerCenterMyOrderItemView.mBtnPayment.setText("去支付");
        	}else{
        		mCustomerCenterMyOrderItemView.mBtnPayment.setText(aOrder.getText());
        	}
        	
        	mCustomerCenterMyOrderItemView.mBtnPayment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The status is checked again at click time, so a tap only starts payment
					// while the order's status is still 1.
					if(1==aOrder.getOrderStatus()){
						// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not
						// an Activity context; the order number is passed under the "OrderID"
						// extra.
						mContext.startActivity(new Intent(mContext, PaymentActivity.class).putExtra("OrderID", aOrder.getOrderNumber()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					}
				}
			});
        }

        return mCustomerCenterMyOrderItemView;
    }
}
