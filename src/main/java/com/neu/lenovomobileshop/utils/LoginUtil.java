/*
 * Sends login and registration requests to a server as form-encoded HTTP POSTs on a pool thread,
 * and shares a fixed text to QQ Zone or Sina Weibo. login_post and register_post each build a
 * username/password map and hand it to getNetInfoByPost with their own Handler. The worker thread
 * posts the HTTP status as msg.what, plus the body for 200 or 201, back to that Handler. The
 * Handler then switches screens through the BaseActivity held in a static field, which every
 * instance overwrites.
 */
package com.neu.lenovomobileshop.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.neu.lenovomobileshop.helpers.JsonHelper;
import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.ui.BaseActivity;
import com.neu.lenovomobileshop.ui.LoginActivity;
import com.neu.lenovomobileshop.ui.WelcomeActivity;
import com.tencent.tauth.TencentOpenAPI;
import com.tencent.tauth.http.Callback;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class LoginUtil {

	private String TAG_SHOW = "SHOW";
	
	//登录,注册时候用
	private static Context mContext;
	
	//基类BaseActivity
	private static BaseActivity mBaseActivity;

	/**
	 * The cast throws ClassCastException unless the activity extends BaseActivity, so only
	 * BaseActivity subclasses can be passed in.
	 */
	public LoginUtil(Activity activity) {
		mBaseActivity = (BaseActivity) activity;
	}
	
	/**
	 * Returns true once the request has been queued, not when the server accepts the credentials;
	 * the outcome arrives later in mLoginHandler.
	 */
	public boolean login_post( User userBean) {
		boolean isRight = false;
		String LOGIN_URL = "";
		try {
			Log.i(TAG_SHOW, "向服务器发送请求");
			LOGIN_URL = "http://10.57.41.169:8080/carpooling/androidlogin_post.do";
			HashMap<String, String> postInfo = new HashMap<String, String>();
			String username = userBean.getUserName();
			String password = userBean.getUserPassword();
			postInfo.put("username", username);
			postInfo.put("password", password);
			getNetInfoByPost(mContext, LOGIN_URL, postInfo, mLoginHandler, null);
			// Only reached if building the map and submitting did not throw. A URL that HttpPost
			// rejects fails here, so the method returns false.
			isRight = true;
		} catch (Exception e) {
		}
		
		return isRight;
	}
	
	public boolean register_post(User userBean) {
		boolean isRight = false;
		String LOGIN_URL = "";
		try {
			Log.i(TAG_SHOW, "向服务器发送请求");
			LOGIN_URL = "http://10.57.41.169:8080/carpooling/androidlogin_post.do";
			HashMap<String, String> postInfo = new HashMap<String, String>();
			// The email, not the user name, goes under the "username" key, and the reply goes to
			// registerHandler instead of mLoginHandler.
			String username = userBean.getEmail();
			String password = userBean.getUserPassword();
			postInfo.put("username", username);
			postInfo.put("password", password);
			getNetInfoByPost(mContext, LOGIN_URL, postInfo, registerHandler, null);
			isRight = true;
		} catch (Exception e) {
		}
		
		return isRight;
	}
	
	//登陆的Handler
	private Handler mLoginHandler = new Handler() {

		// Handler() binds to the Looper of the thread that constructs LoginUtil, so this runs on
		// that thread even though the POST replies from a pool thread.
		@Override
		public void handleMessage(Message msg) {
			Log.d("mLoginHandler", "what:" + msg.what);
			Log.d("mLoginHandler", "obj:" + (msg.obj != null ? "***" : null));
			switch (msg.what) {
				// Only 201 carries user data to the next screen. A 200, any other status, or the
				// 404 sent when the request throws all open WelcomeActivity with no extras.
				case HttpStatus.SC_CREATED:
					String sObj = (String) msg.obj;
					User userBean = parseUserBean(sObj);
					//进入welcome界面
					Bundle bundle = new Bundle();
					bundle.putString("username", userBean.getUserName());
					bundle.putString("password", userBean.getUserPassword());
					mBaseActivity.startActivity(WelcomeActivity.class, bundle);
					break;
				default:
					mBaseActivity.startActivity(WelcomeActivity.class, null);
					break;
			}
			super.handleMessage(msg);
		}

		// Fills the shared User instance from the reply JSON's "username" and "password" keys, so
		// other holders of that instance see the new values.
		private User parseUserBean(String sobj) {
			User userBean = User.getInstance(mContext);
			JSONObject jsonObject = JsonHelper.loadJSON(sobj);
			userBean.setUserName(JsonHelper.getString(jsonObject,"username"));
			userBean.setUserPassword(JsonHelper.getString(jsonObject,"password"));
			return userBean;
		}
	};
	
	//注册的Handler
	private Handler registerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Log.d("mLoginHandler", "what:" + msg.what);
			Log.d("mLoginHandler", "obj:" + (msg.obj != null ? "***" : null));
			switch (msg.what) {
				// On 201 the current screen closes. Any other code, including the 404 sent on an
				// exception, opens LoginActivity instead.
				case HttpStatus.SC_CREATED:
					String sObj = (String) msg.obj;
					User userBean = parseUserBean(sObj);
					Bundle bundle = new Bundle();
					bundle.putString("username", userBean.getUserName());
					bundle.putString("password", userBean.getUserPassword());
					//注册成功，关闭当前界面
					mBaseActivity.finish();
					break;
				default:
					mBaseActivity.startActivity(LoginActivity.class, null);
					break;
			}
			super.handleMessage(msg);
		}

		private User parseUserBean(String sobj) {
			User userBean = User.getInstance(mContext);
			JSONObject jsonObject = JsonHelper.loadJSON(sobj);
			// The registration reply is read from its "email" key, which is stored as the user
			// name.
			userBean.setUserName(JsonHelper.getString(jsonObject,"email"));
			userBean.setUserPassword(JsonHelper.getString(jsonObject,"password"));
			return userBean;
		}
	};


	/**
	 * 通过Post方式获取网络信息
	 * 
	 * @param context
	 *            上下文
	 * @param strUrl
	 *            请求地址
	 * @param postInfo
	 *            请求参数
	 * @param handler
	 *            处理请求
	 * @param jsonInfo
	 *            JSON请求体，不为空时代替请求参数发送
	 * @return void
	 */
	public void getNetInfoByPost(final Context context, final String strUrl,
			final HashMap<String, String> postInfo, final Handler handler, final String jsonInfo) {
		// 验证URL是否有效
		parseUrl(strUrl);
		// The anonymous Runnable's field initializers run on the calling thread, so new
		// HttpPost(strUrl) throws back to the caller before anything is queued.
		ThreadUtil.getTheadPool(true).submit(new Runnable() {
			private HttpPost mHttpPost = new HttpPost(strUrl);
			// 存放Http请求参数
			private HttpParams mHttpParameters = new BasicHttpParams();
			
			private DefaultHttpClient mHttpClient = new DefaultHttpClient(
					mHttpParameters);
			
			@Override
			public void run() {
				try {
					Log.i(TAG_SHOW, "向服务器发送请求。。。。");
					// 设置连接超时和 Socket 超时
					HttpConnectionParams.setConnectionTimeout(mHttpParameters,
							15000);
					// Connect timeout is 15 s and read timeout is 30 s. A timeout ends in the
					// catch below and reaches the handler as 404.
					HttpConnectionParams.setSoTimeout(mHttpParameters, 30000);

					mHttpPost.setParams(mHttpParameters);
					List<NameValuePair> nvps = new ArrayList<NameValuePair>();
					// 传参数
					if (postInfo != null && jsonInfo == null) {
						Set<String> keys = postInfo.keySet();
						for (String key : keys) {
							nvps.add(new BasicNameValuePair(key, postInfo
									.get(key)));
						}
						UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
								nvps, HTTP.UTF_8);
						mHttpPost.setEntity(entity);
					}else if (jsonInfo != null ) {
						StringEntity entity = new StringEntity(jsonInfo,HTTP.UTF_8);
						mHttpPost.setEntity(entity);
					}
					HttpResponse response = mHttpClient.execute(mHttpPost);
					int statusCode = response.getStatusLine().getStatusCode();
					Log.i("zzl", "statusCode =" + statusCode);
					Log.i("zzl", "HttpStatus.SC_OK =" + HttpStatus.SC_OK);

					Message message = handler.obtainMessage();
					Log.i(TAG_SHOW, "服务器返回的状态码为：" + statusCode);
					// 处理返回的数据
					if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_CREATED) {
						String backStr = EntityUtils.toString(response
								.getEntity());
						Log.i(TAG_SHOW, "服务器返回的内容为" + (backStr != null ? "***" : null));
						message.obj = backStr;
					}
					
					message.what = statusCode;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, such as a timeout, I/O error or bad response, is reported as
					// what 404. Handlers therefore cannot tell it apart from a real 404 reply.
					handler.sendEmptyMessage(404);
				}
			}
		});

	}

	/**
	 * 验证URL是否有效
	 * 
	 * @param strUrl
	 * @return true 有效 false 无效
	 */
	private boolean parseUrl(String strUrl) {
		// Returns true only for a non-null string that java.net.URL accepts. A malformed URL is
		// just logged.
		Log.i(TAG_SHOW, "URL有效性验证");
		boolean ret = false;
		if (strUrl != null) {
			try {
				URL url = new URL(strUrl);
				ret = true;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * 使用腾讯的accessToken和OpenId分享到QQ空间
	 * @param accesstoken
	 * @param openId
	 */
	public void shareToQQSpace(String accesstoken, String openId) {
		Log.i(TAG_SHOW, "准备分享到QQ空间");
		mBaseActivity.showToast("准备分享到QQ空间");
		Bundle params = new Bundle();
		//分享的内容
		params.putString("con", "联想官方商城分享");
		Log.i("SHOW", "accessToken-->" + (accesstoken != null ? "***" : null));
		Log.i("SHOW", "mOpenId-->" + openId);
		// addTopic runs with a callback that only logs success or failure. Nothing is reported
		// back to the caller or the screen beyond the earlier toast.
		TencentOpenAPI.addTopic(accesstoken, "YOUR_QQ_APP_ID",
				openId, params, new Callback() {

					@Override
					public void onSuccess(Object obj) {
						Log.i("SHOW", "分享到QQ空间成功");
					}

					@Override
					public void onFail(int ret, String msg) {
						Log.i("SHOW", "分享到QQ空间失败");
					}
		});
	}
	
	/**
	 * 分享到新浪微博时调用的函数
	 * accesstoken 授权令牌
	 * expiresTime 令牌过期时间
	 */
	public void shareToSina(String accesstoken, long expiresTime) {
		String aContent = "联想官方商城分享";
		Log.d("OauthTools", "start shareToSina");
		// The token and its expiry time are wrapped into the Weibo SDK's token object that
		// StatusesAPI needs.
		Oauth2AccessToken mAccessToken = new Oauth2AccessToken();
		mAccessToken.setToken(accesstoken);
		mAccessToken.setExpiresTime(expiresTime);
		Log.d("OauthTools", "aContent:" + aContent);
        StatusesAPI statusesAPI= new StatusesAPI(mAccessToken); 
	    // Posts the fixed text as a status with empty second and third arguments. As with QQ, the
	    // listener only logs the result.
	    statusesAPI.update(aContent, "", "", new RequestListener() {
			@Override
			public void onComplete(String content) {
				Log.d("OauthTools","share to sina Complete");
			}
			@Override
			public void onError(WeiboException error) {
				Log.d("OauthTools","share to sina onError"+error);
			}
			@Override
			public void onIOException(IOException exception) {
				Log.d("OauthTools","share to sina onIOException"+exception);
			}
		});
	 }

}
