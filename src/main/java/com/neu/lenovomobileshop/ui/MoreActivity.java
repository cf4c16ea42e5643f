/*
 * Runs the "more" settings screen: it shows the app version and a service phone number, and routes
 * row taps to clearing the image cache, checking for updates, opening two other screens, dialing
 * or logging out. Network replies arrive as Messages on one of two Handlers, which parse the JSON
 * into long-lived response objects and update the UI. Logout first goes through a confirmation
 * UpdateDialog, whose button listener reads actionType to choose the action. So showUpdateDialog
 * must set actionType before the button is tapped, and the dialog object lives until
 * dismissUpdateDialog clears it.
 */
package com.neu.lenovomobileshop.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.helpers.PreferencesService;
import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.model.jsonparser.JsonParser;
import com.neu.lenovomobileshop.model.response.CheckNewVersionResponse;
import com.neu.lenovomobileshop.model.response.HomePageResponse;
import com.neu.lenovomobileshop.model.response.LogoutResponse;
import com.neu.lenovomobileshop.tools.image.ImageBank;
import com.neu.lenovomobileshop.ui.widgets.UpdateDialog;
import com.neu.lenovomobileshop.utils.MyFavoriteUtil;
import com.neu.lenovomobileshop.utils.NetUtil;
import com.neu.lenovomobileshop.utils.ResourceUtils;
import com.neu.lenovomobileshop.utils.ShoppingCarUtil;
import com.neu.lenovomobileshop.utils.Update;
import com.neu.lenovomobileshop.utils.Update.OnUpdateListener;

import java.util.HashMap;

/*
 *@Description:more 
 */
public class MoreActivity extends BaseActivity {
	/**
	 * Message code sent from the cache-clearing thread to mHandler once the picture files are
	 * deleted.
	 */
	private static final int PICS_CLEAN_SUCCESS = -10;
	private TextView current_version;
	private RelativeLayout clear_photoinstore, check_newversion, using_help, call_customer_service_telephone, using_reflect;
	private Button btnLogout;
	private String phoneNum;
	private TextView textPhoneNum;
    /**
     * Reused for every logout reply; JsonParser fills its mCode and mResponseMsg, which mHandler
     * then reads.
     */
    private LogoutResponse mLogoutResponse = LogoutResponse.getUnregisterInstance();
    /**
     * Filled by JsonParser from each update-check reply before need2Update reads its version code.
     */
    private CheckNewVersionResponse mCheckNewVersionResponse = new CheckNewVersionResponse();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		// Order matters: initViews finds the views that initEvent attaches listeners to, so
		// swapping them would hit null fields.
		setupViews();
		initViews();
		initEvent();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // Only ever shows the button; it is hidden only by mHandler after a successful logout.
        if(User.getInstance(this).getLoginStatus() != Commons.SHOW_LOGIN_STATUS_NOT){
        	btnLogout.setVisibility(View.VISIBLE);
        }		
	}
	
	@Override
	protected void setupViews() {
		super.setupViews();
		setTitleText(R.string.append_more);
		setBtnVisibility(View.INVISIBLE, View.INVISIBLE);
	}
	
	private void initViews() {
		current_version = (TextView) findViewById(R.id.current_version);
		// Prefixes the package version name, so a version name of 1.2 is shown as v1.2.
		current_version.setText("v" + ResourceUtils.getVersionName(this));
		clear_photoinstore = (RelativeLayout) findViewById(R.id.clear_photobuffermemory);
		check_newversion = (RelativeLayout) findViewById(R.id.check_newversion);
		using_reflect = (RelativeLayout) findViewById(R.id.using_reflect);
		using_help = (RelativeLayout) findViewById(R.id.using_help);
		call_customer_service_telephone = (RelativeLayout) findViewById(R.id.call_customer_service_telephone);
		textPhoneNum = (TextView) findViewById(R.id.textPhoneNum);
		btnLogout = (Button) findViewById(R.id.btnLogout);
	}
	
	private void initEvent() {
		clear_photoinstore.setOnClickListener(mOnClickListener);
		check_newversion.setOnClickListener(mOnClickListener);
		using_reflect.setOnClickListener(mOnClickListener);
		using_help.setOnClickListener(mOnClickListener);
		call_customer_service_telephone.setOnClickListener(mOnClickListener);
		btnLogout.setOnClickListener(mOnClickListener);
		
		// Read once at creation from the HomePageResponse singleton; the same value is shown here
		// and later used for the dial intent.
		phoneNum = HomePageResponse.getHomePageInstance().getPhoneNum();
		textPhoneNum.setText(phoneNum);
		
	}
	
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.clear_photobuffermemory:
				// 清除缓存
				showWaitingDialog("正在清除缓存...");
				// Deletes files off the main thread; mHandler was created on the main thread, so
				// its reply runs there and can touch the UI.
				new Thread() {
					public void run() {
						ImageBank.getInstance().finish();
						// The maps are empty now, so clearAll only deletes the picture files, which
						// every cache keeps in the app's files folder.
						ImageBank.mBitmapImageCache.clearAll();
						mHandler.sendEmptyMessage(PICS_CLEAN_SUCCESS);
					};
				}.start();
				break;
			case R.id.check_newversion:
				// 检测新版本
				checkVersion();
				break;
			case R.id.using_reflect:
				Intent using_reflect = new Intent(MoreActivity.this, UsingreflectActivity.class);
				startActivity(using_reflect);
				break;
			case R.id.using_help:
				Intent using_help = new Intent(MoreActivity.this, HomePageViewHistoryActivity.class);
				startActivity(using_help);
				break;
			case R.id.call_customer_service_telephone:
				// ACTION_VIEW with a tel: URI opens the dialer with the number filled in, so the
				// user still has to start the call.
				Intent aIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"+phoneNum));
				startActivity(aIntent);
                break;
            case R.id.btnLogout:
                 // The confirmation dialog only appears while logged in, matching the button
                 // visibility set in onResume.
                 if(User.getInstance(MoreActivity.this).getLoginStatus() != Commons.SHOW_LOGIN_STATUS_NOT){
                 	// LOG_OUT is stored as actionType so the dialog's confirm button calls
                 	// logout().
                 	showUpdateDialog("确认注销当前登录账号", LOG_OUT, R.string.yes);
                 }
				break;
			}
		}
	};
	
    /**
     * Values for actionType, read by onClickListener when the dialog's confirm button is tapped.
     */
    private static final int LOG_OUT = 1;
    private static final int DOWN_LOAD_APK = 0;
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Handles the cache thread's message and the logout reply; each branch dismisses the
			// waiting dialog shown before the work started.
			switch (msg.what) {
			case PICS_CLEAN_SUCCESS:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(), "图片缓存清除成功", Toast.LENGTH_SHORT)
				     .show();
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
				
            case Commons.RESPONSE_SUCCESS:
                Log.d("ZHLS","注销返回：" + (String)msg.obj);
                JsonParser.parserLogoutResponse(mLogoutResponse, (String)msg.obj);
                // Only code 201 clears local login state: the User fields, the stored loginStatus
                // preference, the cart and favourite caches and the logout button.
                if(201 == mLogoutResponse.mCode){
                	User.getInstance(getApplicationContext()).setLoginStatus(Commons.SHOW_LOGIN_STATUS_NOT);
                	User.getInstance(getApplicationContext()).setEmail(""); 
					PreferencesService  mPreferencesService = PreferencesService.getInstance(getApplicationContext());
                	mPreferencesService.setInt("loginStatus", -1);
					CustomerCenterActivity.showLogin = 1;
					//清空购物车缓存
					ShoppingCarUtil.clear();
				//清空收藏缓存
					MyFavoriteUtil.clear();
                	
                    btnLogout.setVisibility(View.INVISIBLE);
				}
                // These lines run for every reply whatever its code, so the toast also shows the
                // server's message when logout fails.
                dismissWaitingDialog();
        		WelcomeActivity.welcomeNoLogin=false;
                Toast.makeText(getApplicationContext(), mLogoutResponse.mResponseMsg, Toast.LENGTH_LONG).show();
                break;
			}
		};
	};
	
    
	private Handler mCheckNewVersionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
            // Parses the reply and offers a download dialog only when need2Update reports the
            // server version as newer.
            case Commons.RESPONSE_SUCCESS:
                Log.d("ZHLS","检测更新返回：" + (String)msg.obj);
                JsonParser.parserCheckNewVersionResponse(mCheckNewVersionResponse, (String)msg.obj);
                if(need2Update(mCheckNewVersionResponse.getVersionCode())){
            		// Passing 0 as textResource keeps the dialog's default right button text.
            		showUpdateDialog("已检测到新版本，是否立即更新？", DOWN_LOAD_APK, 0);
                }else{
                	showToast("当前为最新版本！");
                }
        		dismissWaitingDialog();
                break;
				
			case Commons.URL_NOT_EXIST:
				dismissWaitingDialog();
				showToast(R.string.url_not_exist);
				break;
			case Commons.OS_INTERNAL_ERROR:
				dismissWaitingDialog();
				showToast(R.string.os_internal_error);
				break;
			case 1000:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(), getString(R.string.time_out), Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
    
	/**
	 * Hands checking and downloading to Update; the listener only shows and hides the waiting
	 * dialog around each phase, and OnUpdateFinish does nothing.
	 */
	private void checkVersion(){
		Update update = new Update(this);
		update.setOnFinishListener(new OnUpdateListener() {
			
			@Override
			public void OnUpdateFinish(int statusCode) {
			}
			
			@Override
			public void OnEndChecking() {
				dismissWaitingDialog();
			}
			
			@Override
			public void OnBeginChecking() {
				showWaitingDialog(R.string.app_checking);
			}

			@Override
			public void OnBeginDownload() {
				showWaitingDialog(R.string.app_setting_downloading);
			}
			
			@Override
			public void OnEndDownload() {
				dismissWaitingDialog();
			}
		});
		// Sends the current User and the package's integer versionCode, which is -1 if the package
		// lookup failed.
		update.checkVersion(User.getInstance(this), getAppVersionCode());
	}
	
	/**
	 * Posts the device type, shop type, email and version code as form fields; the reply goes to
	 * mCheckNewVersionHandler. Without a network only a toast is shown and no waiting dialog.
	 */
	private void checkNewVersion() {
        if(NetUtil.isNetworkConnected(getApplicationContext())){
        	showWaitingDialog(R.string.append_loading);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("PhoneType", "Android");
            params.put("ShopType", "0");
            params.put("Mail", User.getInstance(getApplicationContext()).getEmail());
            params.put("CurrentVersionNum", String.valueOf(getAppVersionCode()));
            NetUtil.getNetInfoByPost("https://store.example/index.php/openapi/mobile.system.system/auto_update",
                    params, mCheckNewVersionHandler);
            Log.d("ZHLS","检测更新入参：" + params.toString());
        }else{
        	Toast.makeText(this, getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
        }
	}	
	
    private UpdateDialog updateDialog;
    private int actionType;
    /**
     * On the confirm button, DOWN_LOAD_APK only shows a toast and any other actionType logs out;
     * every tap then dismisses the dialog and drops it.
     */
    private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			final int id = v.getId();
            switch (id) {
            case R.id.btnUpdate:
            	if(actionType == DOWN_LOAD_APK){
            		Toast.makeText(MoreActivity.this, "开启下载apk线程", Toast.LENGTH_SHORT).show();
            	}else{
            		logout();
            	}
                break;
             
            default:
                break;
            }
            dismissUpdateDialog();
		}
	};
    
    /**
     * Skips everything while the activity is finishing so no window is shown on a closing screen.
     */
    private void showUpdateDialog(String aMessage, int actionType, int textResource) {
        if (!isFinishing()) {
        	this.actionType = actionType;
            // Message, button text and listener are set only when a new dialog is built;
            // actionType is updated even when an existing one is reused.
            if(updateDialog == null){
            	updateDialog = UpdateDialog.createDialog(MoreActivity.this);
            	updateDialog.setCancelable(false);
                updateDialog.setMessage(aMessage);
                if (textResource != 0) {
					updateDialog.setBtnRightText(textResource);
				}
                updateDialog.setBtnOnClickListener(onClickListener);
            }
            updateDialog.show();
        }
    }
	
    /**
     * Equal strings return false without parsing. Otherwise both are compared as doubles: local
     * 1.2 against server 1.10 gives 1.2 < 1.1, false. A value such as 1.2.3, or a null
     * versionCode, throws inside the try and also yields false.
     */
    protected boolean need2Update(String versionCode) {
    	boolean result = false;
        String localVersionNameString = ResourceUtils.getVersionName(this);
        if(!localVersionNameString.equals(versionCode)){
        	try {
        		if(Double.parseDouble(localVersionNameString) < Double.parseDouble(versionCode)){
        			result = true;
        		}
			} catch (Exception e) {
				System.out.println("版本号格式错误！");
			}        	
        }
		return result;
	}
    
    /**
     * Nulls the field only when the dialog was showing, so the next showUpdateDialog builds a
     * fresh dialog with its new message.
     */
    private void dismissUpdateDialog() {
        try {
            if (updateDialog != null && updateDialog.isShowing()) {
                updateDialog.dismiss();
                updateDialog = null;
            }
        } catch (IllegalArgumentException e) {
        }
    }
	
	/**
	 * Returns the manifest versionCode, or -1 when the package manager cannot find this package.
	 */
	private int getAppVersionCode() {
		int appVersionCode = -1;
		PackageManager pm = this.getPackageManager();

		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(this.getPackageName(), 0);
			appVersionCode = pi.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return appVersionCode;
	}
	
	private String getDownApkFileUrl() {
		return "";
	}
    
    /**
     * Posts the shop type and the user's email; the reply is handled in mHandler's
     * RESPONSE_SUCCESS branch, which also closes the waiting dialog.
     */
    private void logout() {
        if(NetUtil.isNetworkConnected(getApplicationContext())){
        	showWaitingDialog(getString(R.string.append_loading));
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("ShopType", "0");
            params.put("Mail", User.getInstance(getApplicationContext()).getEmail());
            NetUtil.getNetInfoByPost("http://store.example/index.php/openapi/mobile.member.login/logout/",
                    params, mHandler);
            Log.d("ZHLS","注销入参：" + params.toString());
        }else{
        	Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable), Toast.LENGTH_LONG).show();
        }
	}
    
	@Override
	protected void onDestroy() {
		// Closes the dialog before the activity is torn down so its window is not left attached to
		// a destroyed activity.
		dismissUpdateDialog();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back switches to the home page tab; other keys go to the default handling
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Uses the static radio group of TabBarActivity to select the home page tab instead of
			// closing this screen.
			TabBarActivity.mRadioGroup.check(R.id.rdHomePage);
		}
		// Returning true for back consumes the key, so the default handling never finishes the
		// activity.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
}
