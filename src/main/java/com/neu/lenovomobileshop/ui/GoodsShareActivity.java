/*
 * Offers sharing to two social accounts plus a cancel button, with the authorization flow
 * delegated to an OauthTools helper. Before sharing, each button reads that account's stored token
 * through AccessTokenKeeper. If the token, user id or expiry is null or empty, it starts
 * authorization first, then calls the share method in either case. The helper's QQ receivers are
 * registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
 */
package com.neu.lenovomobileshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.share.AccessTokenKeeper;
import com.neu.lenovomobileshop.share.AuthData;
import com.neu.lenovomobileshop.share.OauthTools;

/**
 * 商品分享Activity
 * 
 * Activity.onActivityResult函数是新浪授权的回调函数
 */
public class GoodsShareActivity extends BaseActivity {

	/** 分享到新浪微博按钮 */
    private Button mShareToSina;
    /** 分享到腾讯按钮 */
    private Button mShareToTencent;
    /** 取消按钮 */
    private Button mCancel;
    /** 微博认证帮助类 */
    private OauthTools mOauthTools;
    
	/**
	 * Empty handler that is only passed to OauthTools. Any message the helper sends here is
	 * ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	/**
	 * 在子Activity中调用 startActivityForResult函数回掉用
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result is forwarded to authSinaCallBack, without filtering on
		// requestCode.
		super.onActivityResult(requestCode, resultCode, data);
		//新浪的回掉
		mOauthTools.authSinaCallBack(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_share);
		mShareToSina = (Button) findViewById(R.id.share_to_sina);
		mShareToTencent = (Button) findViewById(R.id.share_to_tencent);
		mCancel = (Button) findViewById(R.id.cancel);
		mOauthTools = new OauthTools(GoodsShareActivity.this, mHandler);
		// Registered here and unregistered in onDestroy. Moving one without the other leaves the
		// registration unbalanced.
		mOauthTools.registerQQIntentReceivers();
	}

	@Override
	protected void onDestroy() {
		mOauthTools.unRegisterQQIntentReceivers();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		AuthData mAccessData;
		switch (v.getId()) {
			//分享到新浪微博
			case R.id.share_to_sina:
				// The stored token counts as missing when any one of its three fields is null or
				// an empty string.
				mAccessData = AccessTokenKeeper.readSinaAccessToken(this);
				if(mAccessData.accessToken==null||"".equals(mAccessData.accessToken)
						||mAccessData.userId==null||"".equals(mAccessData.userId)
						||mAccessData.expiresTime==null||"".equals(mAccessData.expiresTime)){
					
					//未授权时先进行授权
					mOauthTools.authorizeSina();
					//用户验证后的回调函数在 onActivityResult中
				
				}
				//调用函数分享数据到新浪微博
				mOauthTools.shareToSina("abcd");
				break;
			// 分享到QQ
			case R.id.share_to_tencent:
				mAccessData = AccessTokenKeeper.readQQAccessToken(this);
				if(mAccessData.accessToken==null||"".equals(mAccessData.accessToken)
						||mAccessData.userId==null||"".equals(mAccessData.userId)
						||mAccessData.expiresTime==null||"".equals(mAccessData.expiresTime)){
					
					//未授权时先进行授权
					mOauthTools.authQQ();
					
				}
				//调用函数分享数据到QQ
				mOauthTools.shareToQQ("www.tencent.com");
				break;
			//取消操作
			case R.id.cancel:
				this.finish();
				break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){	// 返回键
			finish();
		}
		// Returns true for the back key, which consumes it after finish(). All other keys go to
		// the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}
