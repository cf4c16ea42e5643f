/*
 * Pays for one order inside a WebView. The order code from the "OrderID" extra is POSTed with
 * pay_app_id wapalipay and the user's email to the shop's payment page. Page start and finish
 * events show and hide the waiting dialog through mHandler. The right title button, labelled as
 * payment success, sets OrdersSubmittedActivity.complete before closing, so the order screens that
 * check that flag on resume close too; back and the left button just close.
 */
package com.neu.lenovomobileshop.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.model.response.CommitOrderResponse;

import java.io.UnsupportedEncodingException;

public class PaymentActivity  extends BaseActivity{
	
	private WebView mPayWebView;
	private String orderId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_activity);
		setupViews();
		initViews();
	}
	
	@Override
	protected void setupViews() {
		super.setupViews();
		setTitleText(R.string.orders_txt_alipay_payment);
		setBtnVisibility(View.VISIBLE, View.VISIBLE);
		setBtnBackground(R.drawable.payment_right_button_selector);
		// The right button gets its own background selector, its own text colour and the
		// pay_success label.
		mRightBtn.setTextColor(getResources().getColor(R.color.title_button_color));
		setBtnText(R.string.title_btn_left,R.string.pay_success);
		
	}
	
	private void initViews() {
		
		orderId = getIntent().getStringExtra("OrderID");
		mPayWebView = (WebView) findViewById(R.id.payWebView);
		// JavaScript stays on for every page loaded in this view, including pages the payment page
		// navigates to.
		mPayWebView.getSettings().setJavaScriptEnabled(true);
		mPayWebView.setEnabled(true);
		mPayWebView.setWebViewClient(new WebViewClient(){

			
			// Callbacks post messages rather than touching the dialog directly. Each started page
			// shows the dialog, and each finished page dismisses it.
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mHandler.sendEmptyMessage(Commons.SHOW_LOADING_DIALOG);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Log.d("ZHLS","ERRORcode:"+errorCode+"  description:"+description+"   failingURL:"+failingUrl);
			}
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// The default WebViewClient behaviour cancels the load on an SSL error; besides
				// that, the error is only logged.
				super.onReceivedSslError(view, handler, error);
				Log.d("ZHLS","SSLERROE:"+error.getPrimaryError());
			}
		});
		postURL(mPayWebView,"https://shop.example/index.php/wappay-dopayment.html");
		
	}
	
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(), getString(R.string.time_out), Toast.LENGTH_LONG).show();
				break;
			case Commons.DISMISS_LOADING_DIALOG:
				dismissWaitingDialog();
				break;
			case Commons.SHOW_LOADING_DIALOG:
				showWaitingDialog(R.string.append_loading);
				break;
			
			}
		}
		
	};
	
	private void postURL(WebView webView,String url){
		CommitOrderResponse.getCommitOrderInstance();
		String params = "order_id="+orderId+"&pay_app_id=wapalipay&mail="+User.getInstance(getApplicationContext()).getEmail();
		// The Java platform always supports UTF-8, so the catch only prints a stack trace.
		try {
			webView.postUrl(url, params.getBytes("UTF-8"));
			Log.d("ZHLS", "支付入参："+params);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back is consumed after closing; other keys get the default handling.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onFinish() {
		super.onFinish();
		// Closes the screen after BaseActivity's own onFinish handling.
		finish();
	}
	
	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}
	
	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();
		// OrderDetailActivity and OrdersSubmittedActivity read this flag in onResume, and each one
		// that sees it finishes and clears it.
		OrdersSubmittedActivity.complete = true;
		finish();
	}
}
