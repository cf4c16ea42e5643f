/*
 * Shows the screen that follows a successful registration and turns the user's choice into public
 * static flags and login state before closing. Quick login marks the shared User as logged in,
 * writes its details to preferences and clears the locally held favorites. Returning home or
 * switching account records the registered email and marks the user logged out. The flags stay set
 * after finish, so code that runs later can read them.
 */
package com.neu.lenovomobileshop.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.helpers.PreferencesService;
import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.utils.MyFavoriteUtil;
import com.neu.lenovomobileshop.utils.ShoppingCarUtil;

public class RegSuccessActivity extends BaseActivity {

	private TextView textBack2MainPage;
	private TextView textChangeAcc;
	private Button quick_login;
	private TextView mailTextView;

	/**
	 * Filled from the "Mail" extra when the launching intent has extras; the header text shows the
	 * email from the User singleton instead.
	 */
	private String mailString = "";

	public static int requestCode = 0;
	/**
	 * These static flags outlive the activity, so the last click handler to run leaves its values
	 * for later readers; onCreate resets fromRegSuccessActivity and isQuickLogin, while
	 * isChangeAcc and isBack2Main are only ever set to true here.
	 */
	public static boolean fromRegSuccessActivity = false;
	public static boolean isQuickLogin = false;
	public static boolean isChangeAcc = false;
	public static boolean isBack2Main = false;
	/**
	 * Holds the registered email after the back-to-main or change-account choice; it starts as
	 * "-1".
	 */
	public static String lastRegMail = "-1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_success);
		initView();
		// Reset on every creation, so a new visit does not carry over the previous quick-login
		// result.
		fromRegSuccessActivity = false;
		isQuickLogin = false;
	}

	private void initView() {
		Bundle extra = this.getIntent().getExtras();
		if (extra != null) {
			mailString = (String) extra.get("Mail");
		}
		setupViews();

		mailTextView = (TextView) findViewById(R.id.mailTextView);
		// Read from the User singleton, which RegisterActivity filled before it started this
		// screen.
		mailTextView.setText("账号" + User.getInstance(this).getEmail());

		textBack2MainPage = (TextView) findViewById(R.id.textBack2MainPage);
		textBack2MainPage.setText(Html.fromHtml("<u>返回首页</u>"));
		textChangeAcc = (TextView) findViewById(R.id.textChangeAcc);
		textChangeAcc.setText(Html.fromHtml("<u>使用另个帐号登陆</u>"));

		quick_login = (Button) findViewById(R.id.quick_login);
		textBack2MainPage.setOnClickListener(this);
		textChangeAcc.setOnClickListener(this);
		quick_login.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void setupViews() {
		super.setupViews();
		setTitleText(R.string.registe_for_free);
		// Both title bar buttons are hidden, so the screen is left through the three links or the
		// back key.
		setBtnVisibility(View.INVISIBLE, View.INVISIBLE);
		setBtnText(R.string.title_btn_left, R.string.title_btn_right);
		mLeftBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.quick_login:
			// The flags and the shouldClear reset must come before
			// recoverLocalCollectionNShoppingCart, which reads shouldClear; with it false, only
			// favorites are cleared.
			fromRegSuccessActivity = true;
			isQuickLogin = true;
			RegisterActivity.shouldClear = false;
			// The status is set before saveLoginInfo, so the saved loginStatus is the logged-in
			// value.
			User.getInstance(this).setLoginStatus(Commons.SHOW_LOGIN_STATUS_LOGIN);
			saveLoginInfo(User.getInstance(this), 0);
			recoverLocalCollectionNShoppingCart();
			finish();
			break;
		case R.id.textBack2MainPage:
			fromRegSuccessActivity = true;
			isBack2Main = true;
			// The email is captured first, and then the user is left logged out.
			lastRegMail = User.getInstance(this).getEmail();
			User.getInstance(this).setLoginStatus(Commons.SHOW_LOGIN_STATUS_NOT);
			finish();
			break;
		case R.id.textChangeAcc:
			isChangeAcc = true;
			lastRegMail = User.getInstance(this).getEmail();
			User.getInstance(this).setLoginStatus(Commons.SHOW_LOGIN_STATUS_NOT);
			finish();
			break;
		default:
			break;
		}
		// The base class also receives every click, after this switch has run.
		super.onClick(v);
	}

	/**
	 * Copies the User fields into preferences under fixed keys; the password is written only when
	 * isRemeberPassword is "1", and otherwise an empty string is stored, e.g. "0" saves "".
	 */
	private void saveLoginInfo(User user, int loginStateLenovo) {
		PreferencesService mLoginService = PreferencesService
				.getInstance(RegSuccessActivity.this);
		mLoginService.setString("username", user.getUserName());
		mLoginService.setString("password", "1".equals(user.getIsRemeberPassword()) ? user.getUserPassword() : "");
		mLoginService.setString("isRemeberPassword",
				user.getIsRemeberPassword());
		mLoginService.setString("isAutoLogin", user.getIsAutoLogin());
		mLoginService.setInt("loginStatus", user.getLoginStatus());
		mLoginService.setString("email", user.getEmail());
		mLoginService
				.setString("InnerAmount", String.valueOf(user.getInnerAmount()));
		mLoginService.setString("LastLoginTime", user.getLastLoginTime());
	}

	/**
	 * Always clears the locally stored favorites, and clears the cart only while
	 * RegisterActivity.shouldClear is true.
	 */
	private void recoverLocalCollectionNShoppingCart() {
		// 清除本地暂存的收藏，需要时也清除购物车
		MyFavoriteUtil.clear();
		if (RegisterActivity.shouldClear) {
			ShoppingCarUtil.clear();
			RegisterActivity.shouldClear = true;
		}
	}

	/**
	 * Back finishes the activity and returns true, so the key is consumed; other keys go to the
	 * base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
