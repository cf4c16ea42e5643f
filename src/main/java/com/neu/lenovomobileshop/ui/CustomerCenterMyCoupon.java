/*
 * Shows the signed-in user's coupons in two lists, one for unused coupons and one for used ones.
 * onCreate finds the views and calls getCouponInfos(0). That method posts the shop type, the
 * user's e-mail and the apply flag through NetUtil, with mMyCouponHandler as the callback. The
 * handler switches on msg.what: for 200 it has JsonParser fill mMyCouponsResponse, then binds each
 * non-empty list to a MyCouponAdapter or reveals that list's empty-state text. For 404, 500 and
 * 1000 it closes the waiting dialog and shows a toast. isApply carries the request's flag over to
 * the parser.
 */
package com.neu.lenovomobileshop.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.model.jsonparser.JsonParser;
import com.neu.lenovomobileshop.model.response.MyCouponsResponse;
import com.neu.lenovomobileshop.ui.adapters.MyCouponAdapter;
import com.neu.lenovomobileshop.utils.NetUtil;

import org.apache.http.HttpStatus;

import java.util.HashMap;

/**
 * <em>我的优惠券</em>Activity
 * 
 */
public class CustomerCenterMyCoupon extends BaseActivity {

	/**
	 * Obtained in onCreate and filled in place by JsonParser; the handler reads both coupon lists
	 * from it after parsing.
	 */
	private MyCouponsResponse mMyCouponsResponse;
	/**
	 * 未使用优惠券ListView
	 */
	private ListView lv_coupon_notused = null;
	/**
	 * 已使用优惠券ListView
	 */
	private ListView lv_coupon_used = null;
	/**
	 * 未使用优惠券ListView适配器
	 */
	MyCouponAdapter listcoupon_notused_aa = null;
	/**
	 * 已使用优惠券ListView适配器
	 */
	MyCouponAdapter listcoupon_used_aa = null;
	/**
	 * 分割线
	 */
	private View image_split_line1;
	private View image_split_line2;
	/**
	 * 空信息加载
	 */
	private TextView noUnusedText;
	private TextView noUsedText;
	/**
	 * 优惠券是否可用
	 */
	private int isApply;

	/**
	 * 我的优惠券数据解析完毕后与界面交互
	 */
	private Handler mMyCouponHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what holds the HTTP status, or 1000 for a timeout; the 0 sent from several
			// branches falls through to default and does nothing.
			switch (msg.what) {
			case HttpStatus.SC_OK:// 200
				if (JsonParser.parserObtainCouponsResponse(mMyCouponsResponse,
						(String) msg.obj, getApplicationContext(), isApply)) {
					Log.d("ZHLS", "我的优惠券返回：" + (String) msg.obj);
					// The lists are updated only when the parsed code equals 201; any other code
					// just closes the dialog below.
					if (mMyCouponsResponse.mCode == 201) {
						if (mMyCouponsResponse.getUnusedCoupons().size() == 0) {
							noUnusedText.setVisibility(View.VISIBLE);
						} else {
							image_split_line1.setVisibility(View.VISIBLE);
						}

						if (mMyCouponsResponse.getUsedCoupons().size() == 0) {
							noUsedText.setVisibility(View.VISIBLE);
						} else {
							image_split_line2.setVisibility(View.VISIBLE);
						}

						// Adapters are built only for non-empty lists; the last argument, 0 here
						// and 1 below, distinguishes the unused list from the used one.
						if (mMyCouponsResponse.getUnusedCoupons().size() != 0) {
							listcoupon_notused_aa = new MyCouponAdapter(
									CustomerCenterMyCoupon.this,
									mMyCouponsResponse.getUnusedCoupons(), 0);
							lv_coupon_notused
									.setAdapter(listcoupon_notused_aa);
						}
						if (mMyCouponsResponse.getUsedCoupons().size() != 0) {
							listcoupon_used_aa = new MyCouponAdapter(
									CustomerCenterMyCoupon.this,
									mMyCouponsResponse.getUsedCoupons(), 1);
							lv_coupon_used.setAdapter(listcoupon_used_aa);
						}
					}
					dismissWaitingDialog();
				} else {
					// When parsing fails the dialog is closed without any toast.
					dismissWaitingDialog();
					mMyCouponHandler.sendEmptyMessage(0);
				}
				break;
			case HttpStatus.SC_NOT_FOUND:// 404
				dismissWaitingDialog();
				showToast(R.string.url_not_exist);
				mMyCouponHandler.sendEmptyMessage(0);
				break;
			case HttpStatus.SC_INTERNAL_SERVER_ERROR:// 500
				dismissWaitingDialog();
				showToast(R.string.os_internal_error);
				mMyCouponHandler.sendEmptyMessage(0);
				break;
			case 1000:// 超时
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(),
						getString(R.string.time_out), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_center_activity_mycoupon);
		// This must be set before initDatas, because the handler passes it to the parser as soon
		// as a reply arrives.
		mMyCouponsResponse = MyCouponsResponse.getMyCouponsInstance();
		setupViews();
		// The views are looked up before the request is started, because the handler writes to
		// them.
		initViews();
		initDatas();
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		setBtnVisibility(View.VISIBLE, View.INVISIBLE);
		setTitleText(R.string.customer_center_text_myCoupon);
		setBtnText(R.string.title_btn_left, R.string.title_btn_right);
	}

	private void initViews() {
		lv_coupon_notused = (ListView) findViewById(R.id.customercenter_lv_coupon_notused);
		lv_coupon_used = (ListView) findViewById(R.id.customercenter_lv_coupon_used);
		image_split_line1 = (View) findViewById(R.id.image_split_line1);
		image_split_line2 = (View) findViewById(R.id.image_split_line2);
		noUnusedText = (TextView) findViewById(R.id.noUnusedText);// 未使用内容空
		noUsedText = (TextView) findViewById(R.id.noUsedText);// 已经使用内容空
	}

	private void initDatas() {
		getCouponInfos(0);
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		onExit();
	}

	/**
	 * 请求<em>我的优惠券</em>
	 * 
	 * @param apply
	 *            优惠券是否可用
	 */
	private void getCouponInfos(int apply) {
		// Without a connection only a toast is shown, and the waiting dialog is never opened.
		if (NetUtil.isNetworkConnected(this)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ShopType", "0");
			params.put("Mail", User.getInstance(getApplicationContext())
					.getEmail());
			params.put("IsApply", apply + "");
			params.put("IsMaxReturn", "0");

			// The flag is stored before sending so that the handler hands the same value to the
			// parser when the reply comes back.
			isApply = apply;
			showWaitingDialog(R.string.append_loading);
			NetUtil.getNetInfoByPost("http://mall.example/index.php/openapi/mobile.member.member/get_member_coupons",
					params, mMyCouponHandler);
			Log.d("ZHLS", "我的优惠券入参：" + params.toString());
		} else {
			showToast(R.string.network_unavailable);
			mMyCouponHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * 退出activity
	 */
	private void onExit() {
		// finish is called first; overridePendingTransition then sets the animation used for this
		// close.
		finish();
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly, without the slide animation that onExit adds.
		// Returning true for back consumes the key, while other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
