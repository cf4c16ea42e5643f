/*
 * Drives the customer center home page inside the activity's ViewFlipper without being a view or
 * activity itself. The constructor finds the views in the flipper, registers itself as click
 * listener on the four menu rows and posts a member-info request. centerHandler handles the reply
 * and fills the texts through setNums, which reads from the User singleton. Row clicks start other
 * activities through the given Context, which must be a CustomerCenterActivity because the waiting
 * dialog is opened and closed through a cast to it.
 */
package com.neu.lenovomobileshop.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.model.jsonparser.JsonParser;
import com.neu.lenovomobileshop.model.response.CustomerCenterResponse;
import com.neu.lenovomobileshop.utils.NetUtil;
import com.neu.lenovomobileshop.utils.TimeUtils;

import java.util.HashMap;

/**
 * 客户中心主页
 */
public class CustomerCenterHome implements View.OnClickListener {

	private ViewFlipper mViewFlipper;
	private Context mContext;
	private Handler mHandler;

	/**
	 * 公司名称的LinearLayout
	 */
	private LinearLayout llCompanyName;
	/**
	 * 我的订单RelativeLayout
	 */
	private RelativeLayout mRlMyOrders;
	/**
	 * 我的收藏RelativeLayout
	 */
	private RelativeLayout mRlMyFavorite;
	/**
	 * 我的优惠券RelativeLayout
	 */
	private RelativeLayout mRlMyCoupon;
	/**
	 * 收货地址管理RelativeLayout
	 */
	private RelativeLayout mRlShippingAddress;
	/**
	 * 用户名TextView
	 */
	private TextView mTxtUserName;
	/**
	 * 上次登录时间TextView
	 */
	private TextView mTxtLastLoginTime;
	/**
	 * 公司名称TextView
	 */
	private TextView mTxtCompanyName;
	/**
	 * 积分TextView
	 */
	private TextView mTxtScore;
	/**
	 * 订单数目TextView
	 */
	private TextView mTxtOrderNum;
	/**
	 * 收藏数目TextView
	 */
	private TextView mTxtCollectionNum;

	public CustomerCenterHome(Context aContext, ViewFlipper aViewFlipper,
			Handler aHandler) {
		mContext = aContext;
		mViewFlipper = aViewFlipper;
		mHandler = aHandler;

		initViews();
		initEvent();

		// Runs after initViews so the reply handler finds the text views already bound.
		this.getData();
	}

	private void initViews() {
		llCompanyName = (LinearLayout) mViewFlipper
				.findViewById(R.id.llCompanyName);
		mRlMyOrders = (RelativeLayout) mViewFlipper
				.findViewById(R.id.rlMyOrders);
		mRlMyFavorite = (RelativeLayout) mViewFlipper
				.findViewById(R.id.rlMyFavorite);
		mRlMyCoupon = (RelativeLayout) mViewFlipper.findViewById(R.id.rlMyCoupon);
		mRlShippingAddress = (RelativeLayout) mViewFlipper
				.findViewById(R.id.rlShippingAddress);

		mTxtUserName = (TextView) mViewFlipper.findViewById(R.id.txtUserName);
		mTxtCompanyName = (TextView) mViewFlipper
				.findViewById(R.id.txtCompanyName);
		mTxtLastLoginTime = (TextView) mViewFlipper
				.findViewById(R.id.txtLoginTime);
		mTxtScore = (TextView) mViewFlipper.findViewById(R.id.txtIntegration);
		mTxtOrderNum = (TextView) mViewFlipper.findViewById(R.id.txtOrderNum);
		mTxtCollectionNum = (TextView) mViewFlipper
				.findViewById(R.id.txtCollectionNum);
	}

	private void initEvent() {
		mRlMyOrders.setOnClickListener(this);
		mRlMyFavorite.setOnClickListener(this);
		mRlMyCoupon.setOnClickListener(this);
		mRlShippingAddress.setOnClickListener(this);
	}

	@Override
	public void onClick(View aView) {
		switch (aView.getId()) {
		case R.id.rlMyOrders:
			mContext.startActivity(new Intent(mContext, MyOrdersActivity.class));
			break;
		case R.id.rlMyFavorite:
			 // Favorites open only for a logged-in user; otherwise the tap does nothing.
			 if (User.getInstance(mContext).getLoginStatus() != Commons.SHOW_LOGIN_STATUS_NOT) {
				 mContext.startActivity(new Intent(mContext,
							CustomerCenterMyFavoriteActivity.class));
			}
			break;
		case R.id.rlMyCoupon:
			mContext.startActivity(new Intent(mContext,
					CustomerCenterMyCoupon.class));
			break;
		case R.id.rlShippingAddress:
			// Sets the shared static orderCode to "-1" and also passes it as the "OrderCode"
			// extra, so the address screen sees the same value either way.
			ShippingAddressActivity.orderCode = "-1";
			mContext.startActivity(new Intent(mContext,
					ShippingAddressActivity.class).putExtra("OrderCode",
					ShippingAddressActivity.orderCode));
			break;
		default:
			break;
		}
	}

	/**
	 * 设置数据
	 */
	public void setNums() {
		// 从User对象中取数据
		User user = User.getInstance(mContext);
		// An empty user name leaves the previous text in place, while score and both counts are
		// always set.
		if (!"".equals(user.getUserName()))
			mTxtUserName.setText(user.getUserName());
		String lastLoginTime = user.getLastLoginTime();
		// The stored time is whole seconds; multiplying by 1000 gives milliseconds, so "1500"
		// becomes 1500000 before formatting.
		if (lastLoginTime != null && !"".equals(lastLoginTime))
			mTxtLastLoginTime.setText(TimeUtils.getDetailDateTime(Long
					.valueOf(lastLoginTime) * 1000));
		mTxtScore.setText(user.getScore());
		mTxtOrderNum.setText(user.getOrderNum());
		mTxtCollectionNum.setText(user.getCollectionNum());
	}

	/**
	 * Field initializers run before the constructor body, so this is set before getData posts its
	 * request even though it is declared later.
	 */
	private CustomerCenterResponse centerResponse = CustomerCenterResponse
			.getInstance();

	private void getData() {

		// With no network no dialog opens and the texts keep what the layout or an earlier setNums
		// put there.
		if (!NetUtil.isNetworkConnected(mContext)) {
			Toast.makeText(mContext, mContext.getString(R.string.network_unavailable),
					Toast.LENGTH_SHORT).show();
		} else {
			((CustomerCenterActivity) mContext)
					.showWaitingDialog(R.string.append_loading);
			HashMap<String, String> params = new HashMap<String, String>();

			params.put("ShopType", "0");
			params.put("Mail",
					User.getInstance(mContext)
							.getEmail());

			NetUtil.getNetInfoByPost("http://shop.example/index.php/openapi/mobile.member.member/get_memberinfo",
					params, centerHandler);

			Log.d("ZHLS", "客户中心入参：" + params.toString());
		}
	}

	private Handler centerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Each error case closes the dialog and shows its own message, with what 1000 shown as
			// the time-out text.
			case 1000:

				((CustomerCenterActivity) mContext).dismissWaitingDialog();
				Toast.makeText(mContext,
						mContext.getString(R.string.time_out),
						Toast.LENGTH_LONG).show();
				break;

			case Commons.URL_NOT_EXIST:
				((CustomerCenterActivity) mContext).dismissWaitingDialog();
				Toast.makeText(mContext,
						mContext.getString(R.string.url_not_exist),
						Toast.LENGTH_LONG).show();
				break;

			case Commons.OS_INTERNAL_ERROR:
				((CustomerCenterActivity) mContext).dismissWaitingDialog();
				Toast.makeText(mContext,
						mContext.getString(R.string.os_internal_error),
						Toast.LENGTH_LONG).show();
				break;

			case Commons.RESPONSE_SUCCESS:
				Log.d("ZHLS", "客户中心返回：" + (String) msg.obj);
				// setNums runs only when the parser returns true, but the dialog is closed either
				// way.
				if (JsonParser.parserCustomerCenter(centerResponse, (String) msg.obj, mContext)) {
					setNums();
				}
				((CustomerCenterActivity) mContext).dismissWaitingDialog();
				break;

			}
		}

	};

}
