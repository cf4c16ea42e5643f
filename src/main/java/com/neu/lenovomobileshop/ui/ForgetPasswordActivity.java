/*
 * Lets a user ask the server to mail a password reset for an entered address. onCreate loads the
 * forgetpassword layout, wires the submit button through init, then sets up the title bar with
 * only the left button visible. A submit click checks that the trimmed email is not empty and
 * calls retrievePassword, which posts it with ShopType 0 and shows a waiting dialog. mHandler then
 * parses the reply into the shared RetrievePasswordResponse, closes the dialog and toasts the
 * result.
 */
package com.neu.lenovomobileshop.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.model.jsonparser.JsonParser;
import com.neu.lenovomobileshop.model.response.RetrievePasswordResponse;
import com.neu.lenovomobileshop.utils.NetUtil;

import java.util.HashMap;

/**
 * 类说明： 忘记密码, email
 * 
 */
public class ForgetPasswordActivity extends BaseActivity {

	private EditText forgetpwd_email = null; // 邮箱输入框
	private Button forgetpwd_btn = null; // 提交按钮

	private EditText epp_forgetpwd_email = null; // EPP邮箱输入框
	private Button epp_forgetpwd_btn = null; // EPP提交按钮

	/**
	 * Shared response instance that the parser refills for each reply.
	 */
	private RetrievePasswordResponse mPasswordResponse;

	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPasswordResponse = RetrievePasswordResponse.getRetrievePasswordInstance();
		int app_type = 0;
		if (app_type == 0) {
			setContentView(R.layout.forgetpassword);
			init();
		} else {
			setContentView(R.layout.forgetpassword_epp);
			initEPP();
		}
		setupViews();
		setTitleText(R.string.forgetpassword_title);
		setBtnVisibility(View.VISIBLE, View.INVISIBLE);
		setBtnText(R.string.title_btn_left, R.string.title_btn_right);
	}

	public void initEPP() {
		epp_forgetpwd_email = (EditText) findViewById(R.id.epp_forgetpwd_et_email);
		epp_forgetpwd_btn = (Button) findViewById(R.id.epp_forgetpwd_btn_submit);
		epp_forgetpwd_btn.setOnClickListener(this);
	}

	public void init() {
		forgetpwd_email = (EditText) findViewById(R.id.forgetpwd_et_email);
		forgetpwd_btn = (Button) findViewById(R.id.forgetpwd_btn_submit);
		forgetpwd_btn.setOnClickListener(this);
	}

	/**
	 * Empty input shows a toast and returns before any request; the title bar's left button closes
	 * the screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.forgetpwd_btn_submit: // 提交
			String email = forgetpwd_email.getText().toString().trim();
			if (email == null || email.equals("")) {
				showToast("电子邮箱为空，请填写！");
				return;
			}
			retrievePassword();
			break;
		case R.id.epp_forgetpwd_btn_submit: // 提交
			String epp_email = epp_forgetpwd_email.getText().toString().trim();
			if (epp_email == null || epp_email.equals("")) {
				showToast("电子邮箱为空，请填写！");
				return;
			}
			retrievePasswordEPP();
			break;
		case R.id.title_btn_left:
			this.finish();
			break;
		}
	}

	/**
	 * Handles the outcome of the posted request. Each handled case closes the waiting dialog
	 * before its toast; on success the toast shows the server's message whatever its code. 1000 is
	 * answered with the time_out text, and other codes are ignored.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Commons.RESPONSE_SUCCESS:
				JsonParser.parserRetrievePassword(mPasswordResponse, (String) msg.obj);
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(), mPasswordResponse.mResponseMsg, Toast.LENGTH_LONG).show();
				break;
			case Commons.OS_INTERNAL_ERROR:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(), getString(R.string.os_internal_error), Toast.LENGTH_LONG).show();
				break;
			case Commons.URL_NOT_EXIST:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(), getString(R.string.url_not_exist), Toast.LENGTH_LONG).show();
				break;
			case 1000:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(), getString(R.string.time_out), Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Same request as retrievePassword, but it reads the EPP email field.
	 */
	private void retrievePasswordEPP() {
		if (NetUtil.isNetworkConnected(getApplicationContext())) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ShopType", "0");
			params.put("Mail", this.epp_forgetpwd_email.getText().toString()
					.trim());
			NetUtil.getNetInfoByPost("http://shop.example/index.php/openapi/mobile.member.member/forgot_password", params,
					mHandler);
			showWaitingDialog(R.string.append_loading);
		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.network_unavailable), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Reads the field again instead of using the value checked in onClick, trimming it the same
	 * way. The dialog is shown only when a request was posted, so the offline branch has nothing
	 * to dismiss.
	 */
	private void retrievePassword() {
		if (NetUtil.isNetworkConnected(getApplicationContext())) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ShopType", "0");
			params.put("Mail", this.forgetpwd_email.getText().toString().trim());
			NetUtil.getNetInfoByPost("http://shop.example/index.php/openapi/mobile.member.member/forgot_password", params, mHandler);
			showWaitingDialog(R.string.append_loading);
		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.network_unavailable), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Back finishes the activity and the event is reported as handled with true; other keys go to
	 * the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
