/*
 * Runs the two sign-in flows and the sharing that follows them. In each flow the token is saved
 * with AccessTokenKeeper first, then a second SDK call fetches the user's name and only that
 * success posts a message to the handler, so any failure anywhere ends without a message. The
 * share methods read the saved token back and do nothing while it is empty.
 */
package com.neu.lenovomobileshop.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.neu.lenovomobileshop.utils.LoginUtil;
import com.tencent.tauth.TAuthView;
import com.tencent.tauth.TencentOpenAPI;
import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.bean.UserInfo;
import com.tencent.tauth.http.Callback;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Sign-in with Sina Weibo (SSO, answered through authSinaCallBack) and QQ (TAuthView, answered by
 * broadcast), reported to the handler as 2001 and 2002 with the Strings "expiredate", "username"
 * and "userid"; and sharing with the tokens got.
 */
public class OauthTools {

	/**
	 * The app credentials given to the two SDKs.
	 */
	private static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
	private static final String SINA_REDIRECT_URL = "YOUR_SINA_REDIRECT_URL";
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private static final String QQ_SCOPE = "get_user_info,add_topic";
	private static final String QQ_CALLBACK = "YOUR_QQ_CALLBACK";

	private final Activity mActivity;
	private final Handler mHandler;
	/**
	 * Kept between authorizeSina and authSinaCallBack, because the SSO answer arrives through the
	 * activity result.
	 */
	private SsoHandler mSsoHandler;

	public OauthTools(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
	}

	public void authorizeSina() {
		// A new SsoHandler is built on each call, replacing the one authSinaCallBack would forward
		// to.
		mSsoHandler = new SsoHandler(mActivity, Weibo.getInstance(SINA_APP_KEY, SINA_REDIRECT_URL));
		mSsoHandler.authorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				// newAuthData turns the relative expires_in into an absolute time before it is
				// saved.
				final AuthData data = newAuthData(values.getString("access_token"), values.getString("expires_in"));
				data.userId = values.getString("uid");
				// Saved before the user lookup, so the token can be used for sharing even if the
				// name lookup fails.
				AccessTokenKeeper.keepSinaAccessToken(mActivity, data);
				Oauth2AccessToken token = new Oauth2AccessToken();
				token.setToken(data.accessToken);
				// The expiry stored as text is parsed back to milliseconds for the Weibo token
				// object.
				token.setExpiresTime(Long.parseLong(data.expiresTime));
				new UsersAPI(token).show(Long.parseLong(data.userId), new RequestListener() {
					@Override
					public void onComplete(String response) {
						try {
							// A response that is not JSON or has no screen_name throws
							// JSONException, which is dropped, so no message is sent.
							sendResult(2001, data, new JSONObject(response).getString("screen_name"));
						} catch (JSONException e) {
						}
					}

					// Request errors are dropped as well; the handler never learns of them.
					@Override
					public void onError(WeiboException e) {
					}

					@Override
					public void onIOException(IOException e) {
					}
				});
			}

			// Dialog errors, exceptions and cancels likewise send nothing to the handler.
			@Override
			public void onError(WeiboDialogError e) {
			}

			@Override
			public void onWeiboException(WeiboException e) {
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * Call from the activity's onActivityResult; does nothing before authorizeSina.
	 */
	public void authSinaCallBack(int requestCode, int resultCode, Intent data) {
		// Without this check a result arriving before any authorizeSina call would hit a null
		// handler.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * The content is not used: LoginUtil posts its own.
	 */
	public void shareToSina(String content) {
		AuthData data = AccessTokenKeeper.readSinaAccessToken(mActivity);
		// "" is what AccessTokenKeeper returns when nothing was saved, so sharing is skipped until
		// sign-in succeeded.
		if (!"".equals(data.accessToken)) {
			// The saved expiry must be numeric text, otherwise Long.parseLong throws
			// NumberFormatException.
			new LoginUtil(mActivity).shareToSina(data.accessToken, Long.parseLong(data.expiresTime));
		}
	}

	/**
	 * The answer comes by broadcast, so registerQQIntentReceivers must have been called.
	 */
	public void authQQ() {
		Intent intent = new Intent(mActivity, TAuthView.class);
		intent.putExtra(TAuthView.CLIENT_ID, QQ_APP_ID);
		intent.putExtra(TAuthView.SCOPE, QQ_SCOPE);
		intent.putExtra(TAuthView.TARGET, "_self");
		intent.putExtra(TAuthView.CALLBACK, QQ_CALLBACK);
		// Only starts the QQ screen; the token comes back later as a broadcast to mQQReceiver.
		mActivity.startActivity(intent);
	}

	/**
	 * The content is not used: LoginUtil posts its own.
	 */
	public void shareToQQ(String content) {
		AuthData data = AccessTokenKeeper.readQQAccessToken(mActivity);
		if (!"".equals(data.accessToken)) {
			new LoginUtil(mActivity).shareToQQSpace(data.accessToken, data.userId);
		}
	}

	public void registerQQIntentReceivers() {
		// The same receiver object is registered and unregistered, so the two calls match.
		mActivity.registerReceiver(mQQReceiver, new IntentFilter(TAuthView.AUTH_BROADCAST));
	}

	/**
	 * Safe to call when nothing is registered.
	 */
	public void unRegisterQQIntentReceivers() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; catching it makes repeated or early calls harmless.
		try {
			mActivity.unregisterReceiver(mQQReceiver);
		} catch (IllegalArgumentException e) {
		}
	}

	/**
	 * Built with the object, so it exists before registerQQIntentReceivers uses it.
	 */
	private final BroadcastReceiver mQQReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String accessToken = intent.getStringExtra(TAuthView.ACCESS_TOKEN);
			// A broadcast without a token, such as a failed or cancelled sign-in, is ignored.
			if (accessToken == null) {
				return;
			}
			final AuthData data = newAuthData(accessToken, intent.getStringExtra(TAuthView.EXPIRES_IN));
			// The OpenID is fetched first because the token is saved under it and userInfo needs
			// it.
			TencentOpenAPI.openid(accessToken, new Callback() {
				@Override
				public void onSuccess(Object obj) {
					data.userId = ((OpenId) obj).getOpenId();
					// Saved once the OpenID is known, before the nickname request, so sharing can
					// work without it.
					AccessTokenKeeper.keepQQAccessToken(mActivity, data);
					TencentOpenAPI.userInfo(data.accessToken, QQ_APP_ID, data.userId, new Callback() {
						@Override
						public void onSuccess(Object obj) {
							// The nickname is reported as message 2002; a failure in either call
							// sends nothing.
							sendResult(2002, data, ((UserInfo) obj).getNickName());
						}

						@Override
						public void onFail(int ret, String msg) {
						}
					});
				}

				@Override
				public void onFail(int ret, String msg) {
				}
			});
		}
	};

	/**
	 * @param expiresIn seconds from now, as the SDKs give it
	 */
	private static AuthData newAuthData(String accessToken, String expiresIn) {
		AuthData data = new AuthData();
		data.accessToken = accessToken;
		// Example: expires_in "3600" at 1,000,000 ms now gives 1,000,000 + 3,600 × 1,000 =
		// 4,600,000. A null or non-numeric expiresIn throws NumberFormatException.
		data.expiresTime = String.valueOf(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
		return data;
	}

	private void sendResult(int what, AuthData data, String userName) {
		// obtainMessage sets mHandler as target, so sendToTarget delivers on the handler's own
		// thread even when the SDK callback runs on another.
		Message msg = mHandler.obtainMessage(what);
		Bundle bundle = new Bundle();
		bundle.putString("expiredate", data.expiresTime);
		bundle.putString("username", userName);
		bundle.putString("userid", data.userId);
		msg.setData(bundle);
		msg.sendToTarget();
	}
}
