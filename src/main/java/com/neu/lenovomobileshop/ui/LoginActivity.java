/*
 * Runs the shop's login screen: it picks a layout from APP_type and the "loginCode" extra, fills
 * in saved credentials, and sends either a password login or a third-party authorization to the
 * server. Password logins post through NetUtil and reply to authHandler. OauthTools also reports
 * provider authorizations to authHandler, which forwards them through thirdAccountLog2Server,
 * whose replies arrive on mHandler. On response code 201 either handler fills the User singleton
 * and calls saveLoginInfo, which stores preferences, replaces the local cart and favorites with
 * the server's copies, and routes onward. onClick sets username, password, isRemeberPassword and
 * loginType, and the handlers read them later, so they must be set before a request goes out.
 */
package com.neu.lenovomobileshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.helpers.PreferencesService;
import com.neu.lenovomobileshop.model.Product;
import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.model.jsonparser.JsonParser;
import com.neu.lenovomobileshop.model.response.RegisterOrLoginResponse;
import com.neu.lenovomobileshop.model.response.ThirdPartLoginResponse;
import com.neu.lenovomobileshop.share.OauthTools;
import com.neu.lenovomobileshop.utils.MyFavoriteUtil;
import com.neu.lenovomobileshop.utils.NetUtil;
import com.neu.lenovomobileshop.utils.ShoppingCarUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用户登录模块
 *
 */
public class LoginActivity extends BaseActivity {
	private static final int SHOPPING_CART_PRODUCTS = 0;
	private static final int COLLECTION_PRODUCTS = 1;
	/**
	 * Static, so it is shared across instances. This class only sets it to true, in authHandler's
	 * default branch, and nothing here resets it.
	 */
	public static boolean isLoginFalse = false;
	private Button loginBtn = null;
	private EditText edtUserName = null;
	private EditText edtPassword = null;
	private CheckBox remeberPasswordCheckBox = null;
	private RelativeLayout login_rlSinaLogin = null;
	private RelativeLayout login_rlQQLogin = null;
	private RelativeLayout login_rlalipayLogin = null;
	private RelativeLayout login_registefree_rl = null;
	private TextView forgetPassword = null;// 忘记密码控件
	private RegisterOrLoginResponse mLoginResponse;
	private OauthTools oauthTools = null;
	/**
	 * Read from the "loginCode" extra. It chooses the layout, the title, which register control
	 * exists, the setResult code and where finishPage navigates.
	 */
	private int requestCode = 0;

	// EPP登录控件
	private EditText epp_edtUserName = null;
	private EditText epp_edtPassword = null;
	private CheckBox epp_remeberPassword = null;
	private TextView epp_forgetpassword = null;
	private Button epp_registerfree = null;
	private Button epp_btn = null;
	private Button epp_visitorlogin = null;
	// 注册按钮
	private Button login_btn_registerfree;
	private String TAG_SHOW = "SHOW";
	/**
	 * Fixed to Commons.APP_STORE here. It decides between initLogin and initLoginEPP, and whether
	 * onDestroy unregisters receivers; oauthTools is created only on the initLogin path.
	 */
	int APP_type = Commons.APP_STORE;// APP版本的类型，default:0,EPP:1
	/**
	 * username, password and isRemeberPassword are captured when the login button is clicked.
	 * authHandler copies them into User only after the reply arrives.
	 */
	private String username = "";
	private String password = "";
	private String isRemeberPassword;
	/**
	 * A shared instance. mHandler's parser fills it in place, and
	 * recoverLocalCollectionNShoppingCart reads its cart and collection for third-party logins.
	 */
	private ThirdPartLoginResponse mThirdPartLoginResponse = ThirdPartLoginResponse.getThirdPartLoginInstance();
	/**
	 * Stays -1 until a provider row is clicked. mHandler's switches only match SINA or QQ, so with
	 * -1 neither the login status is set nor saveLoginInfo called.
	 */
	private int loginType = -1;// 1:新浪登录 2:QQ登录

	/**
	 * Static guard so the visitor button starts TabBarActivity at most once while it stays true.
	 */
	public static boolean isEPPLoginOpened = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoginResponse = RegisterOrLoginResponse.getRegisterInstance();
		Intent intent = getIntent();
		// The launching intent must carry extras. A missing "loginCode" key reads as 0 and takes
		// the default title, layout and result paths.
		requestCode = intent.getExtras().getInt("loginCode");
		if (APP_type == Commons.APP_STORE) {
			// The customer-center layout holds login_btn_registerfree, while the other layout
			// holds login_registefree_rl; initLogin binds whichever matches this same check.
			if (requestCode == Commons.SHOW_CUSTOMERCENTER_ACTIVITY_REQUESTCODE) {
				setContentView(R.layout.login_new);
			} else
				setContentView(R.layout.login);
			initLogin();
		} else {
			setContentView(R.layout.login_epp);
			initLoginEPP();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After a successful registration the flag makes this screen close as soon as it returns
		// to the foreground.
		if (RegSuccessActivity.fromRegSuccessActivity)
			finish();
	}

	/**
	 * 初始化EPP登录
	 */
	public void initLoginEPP() {
		Intent intent = getIntent();
		// Reads the same extra as onCreate, so requestCode keeps its value.
		requestCode = intent.getExtras().getInt("loginCode");
		setupViews();
		// Three title variants: customer center, the tab entry (both title buttons hidden), and
		// any other caller, which also gets button texts.
		if (requestCode == Commons.SHOW_CUSTOMERCENTER_ACTIVITY_REQUESTCODE) {
			setBtnVisibility(View.VISIBLE, View.INVISIBLE);
			setTitleText(R.string.login_title);
		} else if (requestCode == Commons.SHOW_TAB_ACTIVITY_RESULTCODE) {
			setBtnVisibility(View.INVISIBLE, View.INVISIBLE);
			setTitleText(R.string.login_EPP_welcom_title);
		} else {
			setTitleText(R.string.login_title1);
			setBtnVisibility(View.VISIBLE, View.INVISIBLE);
			setBtnText(R.string.title_btn_left, R.string.title_btn_right);
		}
		mLeftBtn.setOnClickListener(this);
		epp_edtUserName = (EditText) findViewById(R.id.epp_login_edtUserName);
		epp_edtPassword = (EditText) findViewById(R.id.epp_login_edtPassword);
		epp_remeberPassword = (CheckBox) findViewById(R.id.epp_login_remeberPasswordCheckBox);
		epp_forgetpassword = (TextView) findViewById(R.id.epp_login_tv_forgetpassword);
		epp_forgetpassword.setOnClickListener(this);
		epp_registerfree = (Button) findViewById(R.id.epp_login_btn_registerfree);
		epp_registerfree.setOnClickListener(this);
		epp_btn = (Button) findViewById(R.id.epp_login_btn_login);
		epp_btn.setOnClickListener(this);
		epp_visitorlogin = (Button) findViewById(R.id.epp_login_btn_visitorlogin);
		epp_visitorlogin.setOnClickListener(this);

		PreferencesService preferencesService = PreferencesService.getInstance(getApplicationContext());// 获取用户账号信息、以及是否记忆密码的信息
		String usernameinfo = preferencesService.getString("email");
		String passwordinfo = preferencesService.getString("password");
		String isRemeberPassword = preferencesService.getString("isRemeberPassword");
		epp_edtUserName.setText(usernameinfo);
		// setSelection moves the cursor to the end. length() and equals() are called directly on
		// the stored values, so they must be non-null.
		epp_edtUserName.setSelection(usernameinfo.length());
		// Only "1" restores the password. Any other value clears the field, and the ternary in the
		// else branch always yields false.
		if (isRemeberPassword.equals("1")) {
			epp_edtPassword.setText(passwordinfo);
			epp_remeberPassword.setChecked(isRemeberPassword.equals("1"));
		} else {
			epp_edtPassword.setText("");
			epp_remeberPassword.setChecked(isRemeberPassword.equals("1") ? true : false);
		}
	}

	/**
	 * 初始化登录页面
	 */
	public void initLogin() {
		setupViews();
		mLeftBtn.setOnClickListener(this);
		setBtnVisibility(View.VISIBLE, View.INVISIBLE);
		if (requestCode == Commons.SHOW_CUSTOMERCENTER_ACTIVITY_REQUESTCODE)
			setTitleText(R.string.login_title);
		else
			setTitleText(R.string.login_title1);
		setBtnText(R.string.title_btn_left, R.string.title_btn_right);

		Log.i(TAG_SHOW, "loginActivity-->1111111111111111111");

		// Reads the account data that saveLoginInfo wrote on the last successful login.
		PreferencesService preferencesService = PreferencesService.getInstance(getApplicationContext());// 获取用户账号信息、以及是否记忆密码的信息
		String usernameinfo = preferencesService.getString("email");
		String passwordinfo = preferencesService.getString("password");
		String isRemeberPassword = preferencesService.getString("isRemeberPassword");
		// 登陆按钮
		loginBtn = (Button) findViewById(R.id.login_btn);
		if (requestCode == Commons.SHOW_CUSTOMERCENTER_ACTIVITY_REQUESTCODE)
			// 登录标志
			loginBtn.setText(R.string.login_btn);
		else
			loginBtn.setText(R.string.login_btn1);

		loginBtn.setOnClickListener(this);

		edtUserName = (EditText) findViewById(R.id.login_edtUserName);// 用户名编辑框
		edtPassword = (EditText) findViewById(R.id.login_edtPassword);// 密码编辑框
		remeberPasswordCheckBox = (CheckBox) findViewById(R.id.login_remeberPasswordCheckBox);// 记住密码复选框

		// 当邮箱值不为空，且包含@的时候切光标置于末尾
		if (usernameinfo.contains("@")) {
			edtUserName.setText(usernameinfo);
			edtUserName.setSelection(usernameinfo.length());
		}
		if (isRemeberPassword.equals("1")) {
			edtPassword.setText(passwordinfo);
			remeberPasswordCheckBox.setChecked(isRemeberPassword.equals("1"));
		} else {
			edtPassword.setText("");
			remeberPasswordCheckBox.setChecked(isRemeberPassword.equals("1") ? true : false);
		}

		// authHandler is passed in so provider results arrive as messages 2001 and 2002.
		// oauthTools must exist before registerQQIntentReceivers below and before any
		// onActivityResult.
		oauthTools = new OauthTools(LoginActivity.this, authHandler);
		login_rlSinaLogin = (RelativeLayout) findViewById(R.id.login_rlSinaLogin);
		login_rlSinaLogin.setOnClickListener(this);

		login_rlQQLogin = (RelativeLayout) findViewById(R.id.login_rlQQLogin);
		login_rlQQLogin.setOnClickListener(this);
		login_rlalipayLogin = (RelativeLayout) findViewById(R.id.login_rlalipayLogin);
		login_rlalipayLogin.setOnClickListener(this);

		// The register control's id depends on which layout onCreate inflated.
		if (requestCode == Commons.SHOW_CUSTOMERCENTER_ACTIVITY_REQUESTCODE) {
			login_btn_registerfree = (Button) findViewById(R.id.login_btn_registerfree);
			login_btn_registerfree.setOnClickListener(this);
		} else {
			login_registefree_rl = (RelativeLayout) findViewById(R.id.login_registefree_rl);
			login_registefree_rl.setOnClickListener(this);
		}
		forgetPassword = (TextView) findViewById(R.id.login_forgetPassword);
		forgetPassword.setOnClickListener(this);
		// Balanced by unRegisterQQIntentReceivers in onDestroy, under the same APP_type condition
		// that ran this method.
		oauthTools.registerQQIntentReceivers();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result goes to authSinaCallBack, whatever its requestCode. oauthTools
		// exists only on the APP_STORE path.
		oauthTools.authSinaCallBack(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		if (APP_type == Commons.APP_STORE) {
			oauthTools.unRegisterQQIntentReceivers();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		// One listener serves both layouts' ids. super.onClick(v) runs after the switch unless a
		// case returns early: empty-field validation and the center-button visitor path both
		// return.
		switch (v.getId()) {
			case R.id.login_forgetPassword:
				Intent intent2 = new Intent(this, ForgetPasswordActivity.class);
				startActivity(intent2);
				break;
			case R.id.login_btn:// 登陆
				// Trimmed here, while the EPP branch does not trim, so spaces count as input
				// there.
				username = edtUserName.getText().toString().trim();
				password = edtPassword.getText().toString().trim();
				// Kept as the string "1" or "0" because saveLoginInfo and the prefill code compare
				// it with "1".
				isRemeberPassword = remeberPasswordCheckBox.isChecked() ? "1" : "0";// 是否记住密码

				Log.i(TAG_SHOW, "LoginDemoActivity-->你点击了登录按钮，username：" + username);
				if (username == null || username.equals("")) {
					showToast("帐号为空，请填写!");
					return;
				}
				if (password == null || password.equals("")) {
					showToast("密码为空，请填写！");
					return;
				}
				login(username, password);

				break;
			case R.id.login_rlSinaLogin:
				// Set before authorizing so that mHandler later knows which login status to store.
				loginType = Commons.SHOW_LOGIN_STATUS_SINA;
				oauthTools.authorizeSina();
				break;

			case R.id.login_rlQQLogin:
				loginType = Commons.SHOW_LOGIN_STATUS_QQ;
				oauthTools.authQQ();
				break;

			case R.id.login_registefree_rl:
				Intent intent = new Intent(this, RegisterActivity.class);
				startActivity(intent);
				// Passes this screen's request code to RegSuccessActivity through its static
				// field.
				RegSuccessActivity.requestCode = requestCode;
				break;
			// EPP版本所有事件
			case R.id.epp_login_tv_forgetpassword:
				startActivity(new Intent(this, ForgetPasswordActivity.class));
				break;
			case R.id.epp_login_btn_registerfree:
				startActivity(new Intent(this, RegisterActivity.class));
				break;
			case R.id.epp_login_btn_login:
				username = epp_edtUserName.getText().toString(); // 获取输入的账号和密码
				password = epp_edtPassword.getText().toString();
				isRemeberPassword = epp_remeberPassword.isChecked() ? "1" : "0";
				if (username == null || username.equals("")) {
					showToast("帐号不能为空");
					return;
				} else if (password == null || password.equals("")) {
					showToast("密码不能为空");
					return;
				}
				login(username, password);
				break;
			case R.id.epp_login_btn_visitorlogin:
				// When opened from the tab bar's center button, the visitor button just closes
				// this screen and clears that flag.
				if (TabBarActivity.isCenterBtnClicked) {
					this.finish();
					TabBarActivity.isCenterBtnClicked = false;
					return;
				} else {
					if (!isEPPLoginOpened) {
						startActivity(new Intent(this, TabBarActivity.class));
						// Inside the !isEPPLoginOpened branch the ternary always yields true.
						isEPPLoginOpened = isEPPLoginOpened ? false : true;
					}
					this.finish();
				}
				break;
			// 新版登录页面注册
			case R.id.login_btn_registerfree:
				Intent intent1 = new Intent(this, RegisterActivity.class);
				startActivity(intent1);
				RegSuccessActivity.requestCode = requestCode;
				break;
			case R.id.title_btn_left:
				finish();
				break;
		}
		// Runs after every case that reaches break, including the navigation cases.
		super.onClick(v);
	}

	/**
	 * 通过HTTP提交账号密码登录
	 */
	private void login(String mail, String password) {
		// When offline only a toast is shown; no request is made and no dialog opens.
		if (!NetUtil.isNetworkConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
		} else {
			// 获得用户添加提交的参数
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ShopType", "0");
			params.put("Mail", mail);
			params.put("Password", password);
			// equals is called on lastRegMail, so it must be non-null. A match sends empty cart
			// and collection instead of the local JSON.
			if (RegSuccessActivity.lastRegMail.equals(mail)) {
				params.put("ShoppingCart", "");
				params.put("Collection", "");
			} else {
				params.put("ShoppingCart", ShoppingCarUtil.getShoppingCartJSON());
				params.put("Collection", MyFavoriteUtil.getCollectionsJSON());
			}
			// Reset to "-1" before posting, so only the first login attempt after registration
			// takes the empty-parameter path.
			RegSuccessActivity.lastRegMail = "-1";
			// The reply comes back to authHandler as Commons.RESPONSE_SUCCESS or one of the error
			// codes.
			NetUtil.getNetInfoByPost("https://shop.example/index.php/openapi/mobile.member.login/login/", params, authHandler);
			// Each result and error branch in authHandler dismisses this dialog; the default
			// branch does not.
			showWaitingDialog(R.string.append_loading);
			Log.d("ZHLS", "登录入参：" + mail);
		}
	}

	/**
	 * 异步结果回调
	 */
	private Handler authHandler = new Handler() {
		// Handles both provider authorizations (2001, 2002) and password-login replies.
		public void handleMessage(Message msg) {
			Log.i("LoginActivity", "msg.what = " + msg.what);
			Bundle bundle = msg.getData();
			switch (msg.what) {
				case 2001:
					String sinaExpires = bundle.getString("expiredate");
					String sinaUserName = bundle.getString("username");
					String sinaUID = bundle.getString("userid");
					Log.d("LoginActivity", "expires-->" + sinaExpires);
					Log.d("LoginActivity", "uid-->" + sinaUID);
					// 获得授权成功~~
					Log.d("LoginActivity", "sina登录成功");
					showToast("新浪登录成功");
					Log.d("LoginActivity", "sina登录成功");
					// A 2001 message is reported to the server with accountType 1.
					thirdAccountLog2Server(1, sinaUID, sinaUserName);
					break;
				// 2002 reuses the sina-named locals for its bundle and reports accountType 0.
				case 2002:
					sinaExpires = bundle.getString("expiredate");
					sinaUserName = bundle.getString("username");
					sinaUID = bundle.getString("userid");
					Log.d("LoginActivity", "expires-->" + sinaExpires);
					Log.d("LoginActivity", "uid-->" + sinaUID);

					showToast("QQ登录成功");
					Log.d("LoginActivity", "QQ登录成功");
					thirdAccountLog2Server(0, sinaUID, sinaUserName);
					break;
				// 获取登录信息
				case Commons.RESPONSE_SUCCESS:
					// The parser fills the shared mLoginResponse in place, and mCode 201 is
					// treated as success.
					JsonParser.parserRegisterOrLoginResponse(mLoginResponse, (String) msg.obj, getApplicationContext());
					Log.d("ZHLS", "登录成功返回：" + (String) msg.obj);
					if (mLoginResponse.mCode == 201) {
						RegSuccessActivity.lastRegMail = "-1";
						User user = User.getInstance(getApplicationContext());
						user.setEmail(username);
						user.setUserPassword(password);
						user.setIsRemeberPassword(isRemeberPassword);
						user.setLoginStatus(Commons.SHOW_LOGIN_STATUS_LOGIN);
						user.setUserName(mLoginResponse.getmUserName());
						user.setLastLoginTime(mLoginResponse.getmLastLoginTime());
						// Concatenation turns the score into a string, for example 120 becomes
						// "120".
						user.setScore(mLoginResponse.getScore() + "");
						user.setOrderNum(mLoginResponse.getmOrderNum());
						user.setCollectionNum(mLoginResponse.getmCollectionNum());
						user.setInnerAmount(mLoginResponse.getInnerAmount());
						saveLoginInfo(user, Commons.SHOW_LOGIN_STATUS_LOGIN);
					}

					// The server message is shown on success and failure alike. The toast uses the
					// application context, so it still appears if saveLoginInfo has already
					// finished the activity.
					dismissWaitingDialog();
					Toast.makeText(getApplicationContext(), mLoginResponse.mResponseMsg, Toast.LENGTH_LONG).show();
					break;
				case Commons.URL_NOT_EXIST:
					dismissWaitingDialog();
					Toast.makeText(getApplicationContext(), getString(R.string.url_not_exist), Toast.LENGTH_LONG).show();
					break;
				case Commons.OS_INTERNAL_ERROR:
					dismissWaitingDialog();
					Toast.makeText(getApplicationContext(), getString(R.string.os_internal_error), Toast.LENGTH_LONG).show();
					break;
				case 1000:
					dismissWaitingDialog();
					Toast.makeText(getApplicationContext(), getString(R.string.time_out), Toast.LENGTH_LONG).show();
					break;
				default:
					// Any unlisted message code only sets the static flag; the waiting dialog
					// stays open.
					isLoginFalse = true;
					break;
			}
		};
	};
	/**
	 * Receives the replies to thirdAccountLog2Server.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case Commons.RESPONSE_SUCCESS:
					JsonParser.parserThirdPartyLoginResponse(mThirdPartLoginResponse, (String) msg.obj, getApplicationContext());
					Log.d("ZHLS", "第三方登录返回：" + (String) msg.obj);
					if (mThirdPartLoginResponse.mCode == 201) {
						User user = User.getInstance(getApplicationContext());
						user.setUserName(mThirdPartLoginResponse.getUserName());
						// Takes whatever the last password-login click stored in the field.
						user.setIsRemeberPassword(isRemeberPassword);
						// Both switches branch on loginType, so the stored status and the type
						// passed to saveLoginInfo match the provider row last clicked.
						switch (loginType) {
							case Commons.SHOW_LOGIN_STATUS_SINA:
								user.setLoginStatus(Commons.SHOW_LOGIN_STATUS_SINA);
								break;
							case Commons.SHOW_LOGIN_STATUS_QQ:
								user.setLoginStatus(Commons.SHOW_LOGIN_STATUS_QQ);
								break;
						}
						user.setEmail(mThirdPartLoginResponse.getMail());
						user.setLastLoginTime(mThirdPartLoginResponse.getLastLoginTime());
						user.setScore(mThirdPartLoginResponse.getScore() + "");
						user.setOrderNum(mThirdPartLoginResponse.getOrderNum());
						user.setCollectionNum(mThirdPartLoginResponse.getCollectionNum());
						switch (loginType) {
							case Commons.SHOW_LOGIN_STATUS_SINA:
								saveLoginInfo(user, Commons.SHOW_LOGIN_STATUS_SINA);
								break;
							case Commons.SHOW_LOGIN_STATUS_QQ:
								saveLoginInfo(user, Commons.SHOW_LOGIN_STATUS_QQ);
								break;
						}
					}
					// Dismissed after saveLoginInfo, which may already have started another page.
					dismissWaitingDialog();
					Toast.makeText(getApplicationContext(), mThirdPartLoginResponse.mResponseMsg, Toast.LENGTH_LONG).show();
					break;
				case Commons.URL_NOT_EXIST:
					dismissWaitingDialog();
					Toast.makeText(getApplicationContext(), getString(R.string.url_not_exist), Toast.LENGTH_LONG).show();
					break;
				case Commons.OS_INTERNAL_ERROR:
					dismissWaitingDialog();
					Toast.makeText(getApplicationContext(), getString(R.string.os_internal_error), Toast.LENGTH_LONG).show();
					break;
				case 1000:
					dismissWaitingDialog();
					Toast.makeText(getApplicationContext(), getString(R.string.time_out), Toast.LENGTH_LONG).show();
					break;
			}
		};
	};

	/**
	 *
	 * saveLoginInfo:保存账号信息<br>
	 *
	 */
	public void saveLoginInfo(User user, int type) {
		// Only the shopping-car and customer-center callers get a result code here. finishPage may
		// overwrite it, because the last setResult before finish wins.
		if (requestCode == Commons.SHOW_SHOPPINGCAR_ACTIVITY_REQUESTCODE)
			setResult(Commons.SHOW_SHOPPINGCAR_ACTIVITY_RESULTCODE);
		else if (requestCode == Commons.SHOW_CUSTOMERCENTER_ACTIVITY_REQUESTCODE)
			setResult(Commons.SHOW_CUSTOMERCENTER_ACTIVITY_RESULTCODE);
		PreferencesService preferencesService = PreferencesService.getInstance(LoginActivity.this);
		// Only password logins store a username; third-party logins blank it.
		if (type == Commons.SHOW_LOGIN_STATUS_LOGIN) {// 本网登录
			preferencesService.setString("username", user.getUserName());
		} else
			preferencesService.setString("username", "");
		// The password is kept only when the flag is "1". "1".equals(...) also treats a null flag
		// as not remembered.
		preferencesService.setString("password", "1".equals(user.getIsRemeberPassword()) ? user.getUserPassword() : "");
		preferencesService.setString("isRemeberPassword", user.getIsRemeberPassword());
		preferencesService.setString("isAutoLogin", user.getIsAutoLogin());
		preferencesService.setInt("loginStatus", user.getLoginStatus());
		preferencesService.setString("email", user.getEmail());
		// Stored as text, for example 12.5 becomes "12.5".
		preferencesService.setString("InnerAmount", String.valueOf(user.getInnerAmount()));
		preferencesService.setString("LastLoginTime", user.getLastLoginTime());
		Log.i(TAG_SHOW, "保存用户信息");

		// The local cart and favorites are replaced before navigating, so the next page sees the
		// server's copies.
		recoverLocalCollectionNShoppingCart(type);

		// A missing LOGIN_N_GOTO reads as 0 and, unless a GOTO constant equals 0, falls through to
		// finishPage.
		int gotoWhichPage = getIntent().getIntExtra("LOGIN_N_GOTO", 0);
		if (gotoWhichPage == Commons.GOTO_MY_ORDERS) {
			startActivity(new Intent(this, MyOrdersActivity.class));
			finish();
		} else if (gotoWhichPage == Commons.GOTO_MY_FAVORITE) {
			startActivity(new Intent(this, CustomerCenterMyFavoriteActivity.class));
			finish();
		} else if (gotoWhichPage == Commons.GOTO_MY_COUPONS) {
			startActivity(new Intent(this, CustomerCenterMyCoupon.class));
			finish();
		} else {
			finishPage();
		}
	}

	/**
	 * type chooses the response source: the password-login response for SHOW_LOGIN_STATUS_LOGIN,
	 * otherwise the third-party one. Favorites are cleared before the server collection is saved.
	 */
	private void recoverLocalCollectionNShoppingCart(int type) {
		MyFavoriteUtil.clear();
		ArrayList<Product> shoppingCart = null;
		ArrayList<Product> collection = null;
		if (type == Commons.SHOW_LOGIN_STATUS_LOGIN) {
			shoppingCart = mLoginResponse.getShoppingCart();
			collection = mLoginResponse.getCollection();
		} else {
			shoppingCart = mThirdPartLoginResponse.getShoppingCart();
			collection = mThirdPartLoginResponse.getCollection();
		}
		recoverLocalShoppingCart(shoppingCart);
		MyFavoriteUtil.saveCollectionsJSON(collection);
	}

	/**
	 * recoverLocalShoppingCar:(把从网络获取到的购物车同步到本地) <br/>
	 */

	private void recoverLocalShoppingCart(ArrayList<Product> aProducts) {
		// Always cleared first, so a null or empty list leaves the local cart empty. Each product
		// is then added with its own getProductNumber as the quantity; three products give three
		// addShoppingCar calls.
		ShoppingCarUtil.clear();
		if (aProducts != null) {
			int length = aProducts.size();
			if (length > 0) {
				for (int i = 0; i < length; i++) {
					ShoppingCarUtil.addShoppingCar(aProducts.get(i), aProducts.get(i).getProductNumber());
				}
			}
		}
	}

	/**
	 * Sends the provider type (1 or 0 from authHandler), the id, the name, and the current local
	 * cart and collection. The reply goes to mHandler.
	 */
	private void thirdAccountLog2Server(int accountType, String userId, String userName) {
		showWaitingDialog(R.string.append_loading);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ShopType", "0");
		params.put("Type", accountType + "");
		params.put("UserId", userId);
		params.put("UserName", userName);
		params.put("ShoppingCart", ShoppingCarUtil.getShoppingCartJSON());
		params.put("Collection", MyFavoriteUtil.getCollectionsJSON());
		NetUtil.getNetInfoByPost("http://shop.example/index.php/openapi/mobile.member.thirdparty/login", params, mHandler);
		Log.d("ZHLS", "第三方登录入参：" + params.toString());
	}

	/**
	 * Same request without the UserName parameter.
	 */
	private void thirdAccountLog2Server(int accountType, String userId) {
		showWaitingDialog(R.string.append_loading);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ShopType", "0");
		params.put("Type", accountType + "");
		params.put("UserId", userId);
		params.put("ShoppingCart", ShoppingCarUtil.getShoppingCartJSON());
		params.put("Collection", MyFavoriteUtil.getCollectionsJSON());
		NetUtil.getNetInfoByPost("http://shop.example/index.php/openapi/mobile.member.thirdparty/login", params, mHandler);
		Log.d("ZHLS", "第三方登录入参：" + params.toString());
	}

	/**
	 *
	 * onKeyDown:点击返回按钮时关闭登录页面<br>
	 *
	 * @param keyCode
	 * @param event
	 * @return boolean<br>
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen when any one clause holds. With APP_type fixed to APP_STORE, the
		// first clause alone already holds for every back press.
		if (((keyCode == KeyEvent.KEYCODE_BACK) && (APP_type == Commons.APP_STORE)) || (keyCode == KeyEvent.KEYCODE_BACK && !WelcomeActivity.welcomeNoLogin) || (keyCode == KeyEvent.KEYCODE_BACK && (requestCode == Commons.SHOW_CUSTOMERCENTER_ACTIVITY_REQUESTCODE))
				|| (keyCode == KeyEvent.KEYCODE_BACK && (requestCode == Commons.SHOW_SHOPPINGCAR_ACTIVITY_REQUESTCODE))) {
			finish();
			return true;
		}
		// Any other key, or a back press no clause matches, gets the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 *
	 * finishPage:结束当前页面的跳转.<br>
	 */
	private void finishPage() {
		// requestCode is compared with the tab result constant, the same value initLoginEPP uses
		// for its tab-entry title.
		if (requestCode == Commons.SHOW_TAB_ACTIVITY_RESULTCODE) {
			startActivity(new Intent(LoginActivity.this, TabBarActivity.class));
			finish();
		} else {
			if (requestCode == Commons.SHOW_CUSTOMERCENTER_ACTIVITY_REQUESTCODE) {
				// Replaces the customer-center result set in saveLoginInfo with 0 and switches the
				// tab bar to its center page.
				setResult(0);
				TabBarActivity.setCenterPage();
			} else
				setResult(Commons.SHOW_SHOPPINGCAR_ACTIVITY_RESULTCODE);
			this.finish();
		}
	}
}
