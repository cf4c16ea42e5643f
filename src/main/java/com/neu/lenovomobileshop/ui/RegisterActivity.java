/*
 * Collects email, password, repeated password and phone for a new account, checks them in order,
 * and posts them together with the locally held cart and favorites to the register endpoint.
 * NetUtil carries out the post, and its reply arrives as a Message on mHandler, which has it
 * parsed into the shared RegisterOrLoginResponse. On response code 201, the reply and the entered
 * email and password are copied into the User singleton, and RegSuccessActivity is started with
 * the returned mail. The agreement checkbox must be ticked before any request is sent.
 */
package com.neu.lenovomobileshop.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.model.jsonparser.JsonParser;
import com.neu.lenovomobileshop.model.response.RegisterOrLoginResponse;
import com.neu.lenovomobileshop.utils.MyFavoriteUtil;
import com.neu.lenovomobileshop.utils.NetUtil;
import com.neu.lenovomobileshop.utils.ShoppingCarUtil;

import java.util.HashMap;

/**
 * 注册
 * 
 */
public class RegisterActivity extends BaseActivity {

	private static final int SHOPPING_CART_PRODUCTS = 0;
	private static final int COLLECTION_PRODUCTS = 1;

	private LayoutInflater inflater;
	private TextView txtTerm;
	private TextView txtEmail;
	private Dialog agreementDialog;

	/**
	 * Shared instance from getRegisterInstance; the handler passes it to the parser and reads its
	 * fields afterwards.
	 */
	private RegisterOrLoginResponse mRegisterResponse;

	private EditText register_et_email = null;
	private EditText register_et_password = null;
	private EditText register_et_repassword = null;
	private EditText register_et_phone = null;
	private CheckBox agreeregister = null;
	private Button register_button = null;

	private String TAG_SHOW = "SHOW";

	/**
	 * Trimmed input saved by register(); the handler later reads these fields rather than the text
	 * boxes, so the stored account matches what was sent.
	 */
	private String email = "";
	private String password = "";
	private String phone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		// The inflater must exist before init, which inflates the agreement layout with it.
		inflater =  LayoutInflater.from(this);
		mRegisterResponse = RegisterOrLoginResponse.getRegisterInstance();
		// init looks views up by id, so it must follow setContentView.
		init();
		setupViews();
	}

	/**
	 * 初始化
	 */
	public void init() {
		// The agreement page loads from the app's assets into a WebView inside a dialog that is
		// created once and shown only when txtTerm is tapped.
		LinearLayout outView = (LinearLayout) inflater.inflate(
				R.layout.agreement, null);
		WebView outWebView = (WebView) outView
				.findViewById(R.id.agreementWebView);
		loadurl(outWebView, "file:///android_asset/agreement.html");
		agreementDialog = new AlertDialog.Builder(this).setTitle("用户协议")
				.setView(outView).create();

		register_button = (Button) findViewById(R.id.register_button);
		register_button.setOnClickListener(this);
		register_et_email = (EditText) findViewById(R.id.register_et_email);
		register_et_password = (EditText) findViewById(R.id.register_et_password);
		register_et_repassword = (EditText) findViewById(R.id.register_et_repassword);
		register_et_phone = (EditText) findViewById(R.id.register_et_phone);
		agreeregister = (CheckBox) findViewById(R.id.aregister_cb_agreeregister);
		txtEmail = (TextView) findViewById(R.id.register_tv_email);
		txtTerm = (TextView) findViewById(R.id.txtTerm);
		txtTerm.setText(Html.fromHtml("<u>" + getString(R.string.register_agree_checkbox) + "</u>"));
		txtTerm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				agreementDialog.show();				
			}
		});

	}

	/**
	 * 在WebView中加载指定地址
	 */
	private void loadurl(final WebView view, final String path) {
		// A null view or path makes this a no-op; exceptions thrown while loading are caught and
		// dropped, so init still creates the dialog.
		if (view != null && path != null) {
			try {
				view.clearCache(true);
				view.loadUrl(path);
				System.out.println("URL" + path);

			} catch (final Exception e) {

			}
		}
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		setTitleText(R.string.registe_for_free);
		// Unlike on the success screen, the left title button is visible here and finishes the
		// activity.
		setBtnVisibility(View.VISIBLE, View.INVISIBLE);
		setBtnText(R.string.title_btn_left, R.string.title_btn_right);
		mLeftBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.register_button:
			Log.i(TAG_SHOW, "LoginDemoActivity-->你点击了注册按钮");
			register();
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * Checks run in a fixed order, and only the first failure is toasted; e.g. with the box
	 * unticked and every field empty, only the agreement message appears. Values are trimmed
	 * first, so input made only of spaces counts as empty.
	 */
	public void register() {
		email = register_et_email.getText().toString().trim();
		password = register_et_password.getText().toString().trim();
		String re_password = register_et_repassword.getText().toString()
				.trim();
		phone = register_et_phone.getText().toString().trim();
		if (!agreeregister.isChecked()) {
			showToast("请勾选注册协议！");
		} else if (email == null || email.equals("")) {
			showToast("帐号为空，请填写!");
		} else if (password == null || password.equals("")) {
			showToast("密码为空，请填写！");
		} else if ("".equals(re_password)) {
			showToast("确认密码为空，请检查填写！");
		} else if (!(password.equals(re_password))) {
			showToast("两次密码填写不一致，请检查填写！");
		} else if (phone == null || phone.equals("")) {
			showToast("手机号码为空，请填写！");
		} else {
			sendRegisterRequest();
		}
	}

	private void sendRegisterRequest() {
		// Without a connection, nothing is posted and only a toast is shown.
		if (NetUtil.isNetworkConnected(getApplicationContext())) {
			// 提交注册
			HashMap<String, String> mHashMap = new HashMap<String, String>();
			// Besides the account data, the form carries the current cart and favorites as JSON,
			// so they are sent in the same request.
			mHashMap.put("ShopType", "0");
			mHashMap.put("Mail", email);
			mHashMap.put("Password", password);
			mHashMap.put("PhoneNum", phone);
			// 注册 加入购物车和收藏
			mHashMap.put("ShoppingCart", ShoppingCarUtil.getShoppingCartJSON());// 购物车商品信息
			mHashMap.put("Collection", MyFavoriteUtil.getCollectionsJSON());// 收藏商品信息

			NetUtil.getNetInfoByPost("https://shop.lenovo.com.cn/index.php/openapi/mobile.member.member/register_member/",
					mHashMap, mHandler);
			// The handler cases below dismiss this waiting dialog.
			showWaitingDialog(R.string.append_loading);
		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.network_unavailable), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Read by RegSuccessActivity, and set to false by its quick-login path; while true, that
	 * screen clears the cart along with the favorites.
	 */
	public static boolean shouldClear = true;

	/**
	 * Created during activity construction with the no-argument Handler constructor, so it handles
	 * messages on that thread's looper, the main thread, where it may touch views and toasts.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 1000 is handled as a request timeout.
			case 1000:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(),
						getString(R.string.time_out), Toast.LENGTH_LONG).show();
				break;
			case Commons.RESPONSE_SUCCESS:
				// 调JsonParser解析数据
				JsonParser.parserRegisterOrLoginResponse(mRegisterResponse, (String) msg.obj, getApplicationContext());
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(), 
						mRegisterResponse.mResponseMsg, 
						Toast.LENGTH_LONG).show();
				if (mRegisterResponse.mCode == 201) {
					// The email and password come from the fields saved in register(), and the
					// rest comes from the parsed reply.
					User user = User.getInstance(getApplicationContext());
					
					user.setEmail(email);
					user.setUserPassword(password);
					user.setScore(String.valueOf(mRegisterResponse.getScore()));
					user.setUserName(mRegisterResponse.getmUserName());
					user.setLastLoginTime(mRegisterResponse.getmLastLoginTime());
					
					user.setOrderNum(mRegisterResponse.getmOrderNum());
					user.setCollectionNum(mRegisterResponse
							.getmCollectionNum());
					user.setInnerAmount(mRegisterResponse
								.getInnerAmount());
					
					// The returned mail is passed as the "Mail" extra, which RegSuccessActivity
					// reads into mailString.
					Bundle bundle = new Bundle();
					bundle.putString("Mail", mRegisterResponse.getmMail());
					startActivity(RegSuccessActivity.class, bundle);
					// Finishing here removes the form, so leaving the success screen does not
					// return to it.
					finish();
				}
				break;

			case Commons.OS_INTERNAL_ERROR:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(),
						getString(R.string.os_internal_error),
						Toast.LENGTH_LONG).show();
				break;
			case Commons.URL_NOT_EXIST:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(),
						getString(R.string.url_not_exist), Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Back finishes the activity and reports the key as handled; other keys go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
