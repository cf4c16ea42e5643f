/*
 * Feedback screen: the submit button checks the text and the network, posts the form through
 * NetUtil, and the handler closes the waiting dialog and turns the reply code into a toast,
 * closing the screen only when the server accepts the feedback.
 */
package com.neu.lenovomobileshop.ui;

import java.util.HashMap;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.model.jsonparser.JsonParser;
import com.neu.lenovomobileshop.model.response.FeedBackResponse;
import com.neu.lenovomobileshop.utils.NetUtil;

/**
 * 意见反馈
 */
public class UsingreflectActivity extends BaseActivity {
	private EditText mEdtContent;

	/**
	 * Every reply first removes the waiting dialog that submit opened; a code not listed below
	 * leaves the screen as it was with no toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			dismissWaitingDialog();
			switch (msg.what) {
			case Commons.RESPONSE_SUCCESS:
				FeedBackResponse response = FeedBackResponse.getFeedBackInstance();
				// The parser fills the shared response object and returns false when the server
				// rejects the feedback, in which case its own message is shown.
				if (JsonParser.parserFeedBackResponse(response, (String) msg.obj)) {
					showToast(R.string.more_feedback_success);
					finish();
				} else {
					showToast(response.mResponseMsg);
				}
				break;
			case Commons.URL_NOT_EXIST:
				showToast(R.string.url_not_exist);
				break;
			case Commons.OS_INTERNAL_ERROR:
				showToast(R.string.os_internal_error);
				break;
			// 1000 is a plain literal here, handled by showing the time-out text.
			case 1000:
				showToast(R.string.time_out);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.using_reflect);
		setupViews();
		setTitleText(R.string.more_feedback);
		setBtnVisibility(View.VISIBLE, View.INVISIBLE);
		setBtnText(R.string.title_btn_left, R.string.title_btn_right);
		mEdtContent = (EditText) findViewById(R.id.edtContent);
		findViewById(R.id.btnSubmit).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		// Trimmed first, so text made only of spaces counts as empty and is rejected.
		String content = mEdtContent.getText().toString().trim();
		if (content.length() == 0) {
			showToast(R.string.more_no_words);
		} else if (!NetUtil.isNetworkConnected(getApplicationContext())) {
			showToast(R.string.network_unavailable);
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ShopType", "0");
			// The signed-in user's email goes with the feedback.
			params.put("Mail", User.getInstance(this).getEmail());
			params.put("Content", content);
			// The request runs in the background and answers through mHandler, which dismisses the
			// dialog shown on the next line.
			NetUtil.getNetInfoByPost(Commons.FEED_BACK_URL, params, mHandler);
			showWaitingDialog(R.string.append_loading);
		}
	}

	@Override
	protected void onLeftBtnClick() {
		// The left title button closes the screen.
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Back is consumed here after finishing; every other key goes to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
