/*
 * Shows subject rows with an image, content and summary. The first three positions get the tags
 * New, Hot and Flash, and StaticImageResolveUtil.need2Refresh decides from the tag, refresh time
 * and subject URL whether to load the subject's own image or the URL resolved for the tag.
 */
package com.neu.lenovomobileshop.ui.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.neu.lenovomobileshop.model.Subject;
import com.neu.lenovomobileshop.tools.image.ImageBank;
import com.neu.lenovomobileshop.ui.itemviews.HomePageSubjectItemView;
import com.neu.lenovomobileshop.utils.StaticImageResolveUtil;

import java.util.ArrayList;

public class SubjectAdapter extends ListBaseAdapter {

	private HomePageSubjectItemView mRecommendItemView;

	public SubjectAdapter(Context aContext, ArrayList<?> aData, Handler aHandler) {
		super(aContext, aData, aHandler);
	}

	public SubjectAdapter(Context aContext, ArrayList<?> aData) {
		super(aContext, aData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mRecommendItemView = new HomePageSubjectItemView(mContext);
		} else {
			mRecommendItemView = (HomePageSubjectItemView) convertView;
		}

		Subject mBean = (Subject) mData.get(position);

		String tag = "";
		// Positions from 3 onward keep the empty tag.
		switch (position) {
		case 0:
			tag = "New";
			break;
		case 1:
			tag = "Hot";
			break;
		case 2:
			tag = "Flash";
			break;
		}

		// Refresh process
		if (!StaticImageResolveUtil.need2Refresh(tag, "",
				mBean.getmRefreshTime(), mBean.getmSubjectImgUrl(), 66)) {

			// When need2Refresh returns false, the picture comes from the URL resolved for the
			// tag, not from the subject's own URL.
			ImageBank.getInstance().setImage(StaticImageResolveUtil.getURL(tag),
					mRecommendItemView.mImgIcon, String.valueOf(position), 145,
					110, 5, 0);

		} else {

			ImageBank.getInstance().setImage(mBean.getmSubjectImgUrl(),
					mRecommendItemView.mImgIcon, String.valueOf(position), 145,
					110, 5, 0);
		}

		mRecommendItemView.mTxtContent.setText(mBean.mSubjectContent);
		mRecommendItemView.mTxtSummary.setText(mBean.getmSummary());
		return mRecommendItemView;
	}
}
