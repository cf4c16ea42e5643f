/*
 * Shows the signed-in user's unused coupons and returns a chosen coupon to the screen that started
 * it. On create it fetches the coupon list with IsApply 0; mCouponHandler parses the reply, builds
 * a CouponAdapter from User's unused coupons and reveals outView. Tapping a row marks it selected
 * and copies its ID into the text field. The use button then posts that ID with the AddressID
 * extra, and useCouponHandler parses the reply into the shared UseCouponResponse before
 * toReduceCouponAmount either finishes with a result Intent or shows the server message. The apply
 * button re-fetches the list with IsApply 1.
 */
package com.neu.lenovomobileshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.model.Coupon;
import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.model.jsonparser.JsonParser;
import com.neu.lenovomobileshop.model.response.MyCouponsResponse;
import com.neu.lenovomobileshop.model.response.UseCouponResponse;
import com.neu.lenovomobileshop.ui.adapters.CouponAdapter;
import com.neu.lenovomobileshop.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the user's coupons and applies a selected or entered coupon.
 */
public class CouponActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private LinearLayout outView;
	private TextView txtLimittedInner, txtSelectedTitle;
	private View split1;

	private ListView mLstCoupon;

	private EditText mEdtCoupon;
	private Button btnUseCoupon, btnApplyCoupon;

	private CouponAdapter mCouponAdapter;
	private ArrayList<Coupon> mCoupons;

	private boolean mIsSelected = true;

	private Coupon mCoupon;

	/**
	 * Shared singleton holding whatever the last use_coupons reply parsed into it;
	 * toReduceCouponAmount reads it right after that parse.
	 */
	private UseCouponResponse useCouponResponse = UseCouponResponse.getUseCouponInstance();
	private MyCouponsResponse mMyCouponsResponse;

	/**
	 * Last value sent as IsApply, kept so the list reply is parsed with the same flag its request
	 * used.
	 */
	private int isApply = 0;
	private String orderNum = "";
	private String addressID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_activity);
		setupViews();
		initViews();
		initEvent();
		initDatas();
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		setBtnVisibility(View.VISIBLE, View.INVISIBLE);
		setTitleText(R.string.orders_txt_coupon);
		setBtnText(R.string.title_btn_left, R.string.title_btn_right);
	}

	private void initViews() {

		outView = (LinearLayout) this.findViewById(R.id.outView);

		mLstCoupon = (ListView) findViewById(R.id.lstCoupon);

		btnUseCoupon = (Button) findViewById(R.id.btnUseCoupon);

		mEdtCoupon = (EditText) findViewById(R.id.edtCouponNumber);

		btnApplyCoupon = (Button) findViewById(R.id.btnApplyCoupon);

		txtLimittedInner = (TextView) findViewById(R.id.txtLimittedInnerAmount);

		txtSelectedTitle = (TextView) findViewById(R.id.txtSelectedTitle);

		split1 = findViewById(R.id.split1);
	}

	private void initEvent() {
		mLstCoupon.setOnItemClickListener(this);
		btnUseCoupon.setOnClickListener(this);
		btnApplyCoupon.setOnClickListener(this);
	}

	private void initDatas() {
		
		// Null when the launching Intent lacks the "AddressID" extra; the value is sent as
		// AddressID when a coupon is used.
		addressID = getIntent().getStringExtra("AddressID");
		
		mMyCouponsResponse = MyCouponsResponse.getMyCouponsInstance();

		getCouponsFromServer(0);
	}

	private void getCouponsFromServer(int isApplay) {
		
		// Stored before posting because mCouponHandler runs later, on the reply, and parses with
		// this field.
		this.isApply = isApplay;

		// With no network nothing is sent, so the list and outView stay as they were.
		if (!NetUtil.isNetworkConnected(this)) {
			showToast(R.string.network_unavailable);
		} else {

			mCouponHandler.sendEmptyMessage(Commons.SHOW_LOADING_DIALOG);

			HashMap<String, String> hashMap = new HashMap<String, String>();

			hashMap.put("ShopType", "0");
			hashMap.put("Mail",
					User.getInstance(this.getApplicationContext()).getEmail());
			hashMap.put("IsApply", isApplay + "");
			// The max preferential amount parsed from this reply is shown in txtLimittedInner and
			// later caps the coupon value in toReduceCouponAmount.
			hashMap.put("IsMaxReturn", "1");

			NetUtil.getNetInfoByPost("http://shop.example/index.php/openapi/mobile.member.member/get_member_coupons", hashMap,
					mCouponHandler);
		}
	}

	Handler mCouponHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// For what 1000 the dialog is closed before the time-out toast so it does not stay up
			// after a failed request.
			case 1000:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(),
						getString(R.string.time_out), Toast.LENGTH_LONG).show();
				break;

			case Commons.SHOW_LOADING_DIALOG:
				showWaitingDialog(R.string.append_loading);
				break;

			case Commons.DISMISS_LOADING_DIALOG:
				dismissWaitingDialog();
				break;

			case Commons.RESPONSE_SUCCESS:

				Log.d("ZHLS", (String) msg.obj);

				// Parses into the shared MyCouponsResponse, while the adapter below is built from
				// User's unused list rather than from this object.
				JsonParser.parserObtainCouponsResponse(
						mMyCouponsResponse, (String) msg.obj,
						getApplicationContext(), isApply);

				mCouponAdapter = new CouponAdapter(CouponActivity.this,
						User.getInstance(getApplicationContext())
								.getMyCouponsUnused());

				mLstCoupon.setAdapter(mCouponAdapter);

				// With coupons the apply button is hidden; with none a toast appears and the apply
				// button is offered, which re-requests with IsApply 1.
				if (User.getInstance(getApplicationContext())
						.getMyCouponsUnused().size() > 0) {
					txtSelectedTitle
							.setText(String
									.format(getString(R.string.select_coupon_note_title)));
					btnApplyCoupon.setVisibility(View.GONE);
				} else {
					Toast.makeText(getApplicationContext(), "没有优惠券", Toast.LENGTH_SHORT).show(); 
					btnApplyCoupon.setVisibility(View.VISIBLE);
				}

				txtLimittedInner
						.setText(String.format(
								getString(R.string.limitted_inner_amount), ""
										+ mMyCouponsResponse
												.getMaxPeferentialAmount()));

				    // outView becomes visible only once a successful list reply has been handled.
				    outView.setVisibility(View.VISIBLE);

				dismissWaitingDialog();
				break;
			}
		}

	};

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		onExit();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v.getId() == R.id.btnUseCoupon) {

			// The code is trimmed first, so a field holding only spaces counts as empty and no
			// request is made.
			if (mEdtCoupon.getText().toString().trim().equals("")) {
				Toast.makeText(getApplicationContext(), "请输入优惠券代码", Toast.LENGTH_SHORT).show();
			} else if (!mEdtCoupon.getEditableText().toString().trim()
					.equals("")) {
				useCoupon();
			}
		} else if (v.getId() == R.id.btnApplyCoupon) {
			this.getCouponsFromServer(1);
		}
	}

	private void useCoupon() {

		if (!NetUtil.isNetworkConnected(this.getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
		} else {

			// Shown directly here rather than through a handler message; useCouponHandler closes
			// it on what 1000 or on a success reply.
			showWaitingDialog(R.string.append_loading);

			HashMap<String, String> params1 = new HashMap<String, String>();
			params1.put("ShopType", "0");
			params1.put("Mail",
					User.getInstance(getApplicationContext()).getEmail());
			// The typed or row-filled code is sent as CouponID; toReduceCouponAmount later matches
			// the list against the same trimmed text.
			params1.put("CouponID", mEdtCoupon.getEditableText().toString()
					.trim());
			params1.put("AddressID", addressID);

			NetUtil.getNetInfoByPost("http://shop.example/index.php/openapi/mobile.member.member/use_coupons", params1,
					useCouponHandler);

			Log.d("ZHLS", "使用优惠入参：" + params1.toString());
		}
	}

	private Handler useCouponHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1000:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(),
						getString(R.string.time_out), Toast.LENGTH_LONG).show();
				break;

			case Commons.SHOW_LOADING_DIALOG:
				showWaitingDialog(R.string.append_loading);
				break;

			case Commons.DISMISS_LOADING_DIALOG:
				dismissWaitingDialog();
				break;

			case Commons.RESPONSE_SUCCESS:

				Log.d("ZHLS", "使用优惠券返回：" + (String) msg.obj);

				JsonParser.parserUseCouponResponse(
						useCouponResponse, (String) msg.obj);

				// Closed before toReduceCouponAmount, which may finish the activity.
				dismissWaitingDialog();
				toReduceCouponAmount();

				break;
			}
		}
	};

	private void toReduceCouponAmount() {
		// getAvailable decides the outcome: true returns a result and finishes, false leaves the
		// screen open and toasts mResponseMsg.
		if (useCouponResponse.getAvailable()) {
			
			int couponAmount = 0;
			
			// Caps the discount at the list reply's maximum: preferential 150 with max 100 gives
			// 100, preferential 80 gives 80, and equal values take this branch with the same
			// number.
			if(useCouponResponse.getPreferentialAmount()>=
					mMyCouponsResponse.getMaxPeferentialAmount() ){
				couponAmount = mMyCouponsResponse.getMaxPeferentialAmount();
			}else{
				couponAmount = useCouponResponse.getPreferentialAmount();
			}

			// Null when the typed code matches no listed coupon, and then a null "fillInOrder"
			// extra is returned.
			mCoupon = getCurrectCoupon(mEdtCoupon.getEditableText().toString()
					.trim());

			// Returns the coupon, the capped amount and the use reply's order under these three
			// keys with the Commons result code.
			setResult(Commons.SHOW_FILLINORDER_ACTIVITY_TO_COUPON_RESULTCODE,
					new Intent().putExtra("fillInOrder", mCoupon).putExtra(
							"CouponAmount", couponAmount).putExtra("OrderNum",
							useCouponResponse.getOnWhichOrder()));
			finish();
	
		}else{
			Toast.makeText(getApplicationContext(), useCouponResponse.mResponseMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Linear scan of the list adapter by exact CouponID; returns the first match, or null when
	 * none matches or the list is empty.
	 */
	private Coupon getCurrectCoupon(String couponID) {

		ListAdapter la = mLstCoupon.getAdapter();
		for (int i = 0; i < mLstCoupon.getAdapter().getCount(); i++) {

			if (((Coupon) la.getItem(i)).getCouponID().equals(couponID)) {

				return (Coupon) la.getItem(i);
			}
		}
		return null;
	}

	private void onExit() {
		finish();
		// Called after finish() so the exit uses these slide animations.
		this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long arg3) {

		mCoupon = ((Coupon) mLstCoupon.getAdapter().getItem(position));
		txtSelectedTitle.setText(String.format(
				getString(R.string.selected_coupon_title), ""
						+ mCoupon.getCouponContent())
				+ " 代码 " + mCoupon.getCouponID());

		// Marks the tapped index true and every other index below length false in the adapter's
		// static map; length comes from MyCouponsResponse's unused list, not from the adapter.
		int length = mMyCouponsResponse.getUnusedCoupons().size();

		for (int i = 0; i < length; i++) {
			if (i == position) {
				CouponAdapter.getIsSelected().put(i, true);
			} else {
				CouponAdapter.getIsSelected().put(i, false);
			}
		}
		mCouponAdapter.notifyDataSetChanged();

		// Filling the field lets the use button send the selected coupon without typing.
		mEdtCoupon.setText(mCoupon.getCouponID());

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Back is consumed after finishing; other keys fall through to super.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}
