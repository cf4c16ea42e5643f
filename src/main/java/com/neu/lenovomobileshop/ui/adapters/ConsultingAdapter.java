/*
 * Binds each consultation row: the customer's email, time and question go into the row, and the
 * business replies go into a nested list whose adapter is made fresh on every bind.
 */
package com.neu.lenovomobileshop.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.neu.lenovomobileshop.model.BusinessReply;
import com.neu.lenovomobileshop.model.ProductConsulting;
import com.neu.lenovomobileshop.ui.itemviews.BusinessReplyItemView;
import com.neu.lenovomobileshop.ui.itemviews.ConsultingItemView;

import java.util.ArrayList;

/**
 * Consultations: the customer's question with the business replies in a nested list.
 */
public class ConsultingAdapter extends ListBaseAdapter {

	public ConsultingAdapter(Context aContext, ArrayList<?> aData) {
		super(aContext, aData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is cast straight back, so this list must only be given views this adapter
		// created.
		ConsultingItemView itemView = convertView == null ? new ConsultingItemView(mContext)
				: (ConsultingItemView) convertView;
		ProductConsulting consulting = (ProductConsulting) mData.get(position);
		itemView.mTxtCustomer.setText(consulting.getUserEmail());
		itemView.mTxtDateCustomer.setText(consulting.getConsultingTime());
		itemView.mTxtContentCustomer.setText(consulting.getConsultContent());
		// A new reply adapter is set on each bind, so a recycled row never shows the replies of
		// the row it was before.
		itemView.mForListView.setAdapter(new ReplyAdapter(mContext, consulting.getmBusinessReplies()));
		return itemView;
	}

	/**
	 * Static so it keeps no reference to the outer adapter; it only reads the list it is given.
	 */
	private static class ReplyAdapter extends ListBaseAdapter {

		ReplyAdapter(Context aContext, ArrayList<?> aData) {
			super(aContext, aData);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BusinessReplyItemView itemView = convertView == null ? new BusinessReplyItemView(mContext)
					: (BusinessReplyItemView) convertView;
			// Each element of this list must be a BusinessReply or the cast throws
			// ClassCastException.
			BusinessReply reply = (BusinessReply) mData.get(position);
			itemView.mTxtBusinessContent.setText(reply.getmBusinessContent());
			itemView.mTxtButinessDate.setText(reply.getmBusinessDate());
			return itemView;
		}
	}
}
