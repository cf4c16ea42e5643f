/*
 * Splash screen: sets up the app's static helpers, starts copying the database and the push
 * service, shows the saved launch picture, asks the server for a newer one, and after a fixed
 * delay goes on to login or the main tabs.
 */
package com.neu.lenovomobileshop.ui;

import java.util.HashMap;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.common.Config;
import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.model.jsonparser.JsonParser;
import com.neu.lenovomobileshop.model.response.LaunchResponse;
import com.neu.lenovomobileshop.service.PushService;
import com.neu.lenovomobileshop.tools.image.ImageBank;
import com.neu.lenovomobileshop.utils.DeviceInfo;
import com.neu.lenovomobileshop.utils.FlowRateRecord;
import com.neu.lenovomobileshop.utils.MyFavoriteUtil;
import com.neu.lenovomobileshop.utils.NetUtil;
import com.neu.lenovomobileshop.utils.ResourceUtils;
import com.neu.lenovomobileshop.utils.ShoppingCarUtil;
import com.neu.lenovomobileshop.utils.StaticImageResolveUtil;

/**
 * 启动页：初始化共享的静态环境，显示启动图片，然后进入主界面
 */
public class WelcomeActivity extends BaseActivity {
	/**
	 * Set only when the splash sends an unsigned EPP user to the login screen.
	 */
	public static boolean welcomeNoLogin = false;
	/**
	 * How long the splash stays, in milliseconds.
	 */
	private static final int SHOW_TIME = 2000;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only a successful reply is used; any other code is ignored and the splash continues
			// as normal.
			if (msg.what == Commons.RESPONSE_SUCCESS) {
				LaunchResponse launch = LaunchResponse.getInstantce();
				JsonParser.parserLaunchResponse(launch, (String) msg.obj);
				// The picture is refreshed only when the server answers 201 and its update time
				// differs from the saved one, so an unchanged picture is not downloaded again.
				if (launch.mCode == 201 && !launch.getPicUpdateTime().equals(StaticImageResolveUtil.getLauncherImgUpdateTime())) {
					StaticImageResolveUtil.refreshLaunchImage(launch.getPicUpdateTime(), launch.getPicUrl(), Commons.DeviceWidth);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		DeviceInfo.detectDeviceType(this);
		// Config must come before ImageBank, which reads the cache clean time from it.
		Config.setContext(this);
		ResourceUtils.setContext(this);
		DeviceInfo.setContext(this);
		ImageBank.getInstance().setContext(this);
		ShoppingCarUtil.setContext(this);
		StaticImageResolveUtil.setContext(this);
		MyFavoriteUtil.setContext(this);
		FlowRateRecord.load(this);
		// The database copy runs on its own thread so onCreate is not blocked by the file copy.
		new Thread() {
			public void run() {
				// 浏览历史和省市区数据都在这个数据库中
				ResourceUtils.copyDBFile(getApplicationContext(), Commons.DATABASE_FILENAME, Commons.DATABASE_PATH_MEMORY);
			}
		}.start();
		// The push service is started on every launch of this screen.
		startService(new Intent(this, PushService.class));

		// 上次保存的启动图片，没有时显示默认图片
		String url = StaticImageResolveUtil.getLauncherImageUrl();
		// An empty saved URL means none was stored, so the layout's default picture stays.
		if (!url.equals("")) {
			ImageView imgLaunch = new ImageView(this);
			imgLaunch.setScaleType(ImageView.ScaleType.FIT_XY);
			((RelativeLayout) findViewById(R.id.rlLaunch)).addView(imgLaunch, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			ImageBank.getInstance().setImage(url, imgLaunch, url, Commons.DeviceWidth, 0, 0);
		}
		// Without a network the server is not asked and the saved picture is kept.
		if (NetUtil.isNetworkConnected(this)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ShopType", "0");
			NetUtil.getNetInfoByPost(Commons.LAUNCH_URL, params, mHandler);
		}
		// Runs on the same handler after SHOW_TIME whether or not the server has answered.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				gotoNextPage();
			}
		}, SHOW_TIME);
	}

	private void gotoNextPage() {
		// On the EPP store an unsigned user must log in first; the extra tells the login screen to
		// go on to the tabs afterwards.
		if (Commons.APP_OR_EPP == Commons.EPP_STORE && User.getInstance(this).getLoginStatus() == Commons.SHOW_LOGIN_STATUS_NOT) {
			welcomeNoLogin = true;
			startActivity(new Intent(this, LoginActivity.class).putExtra("loginCode", Commons.SHOW_TAB_ACTIVITY_RESULTCODE));
		} else {
			// The launch intent's action is passed on to the tab screen.
			startActivity(new Intent(this, TabBarActivity.class).setAction(getIntent().getAction()));
		}
		// Finished so Back from the next screen does not return to the splash.
		finish();
	}
}
