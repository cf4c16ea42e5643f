/*
 * Base screen for the shop's activities. On creation it installs a process-wide uncaught exception
 * handler, registers the activity with the activity stack helper and records the screen width in
 * Commons, and on resume and pause it reports to the Baidu statistics service. setupViews binds a
 * shared title bar whose two buttons call the overridable onLeftBtnClick and onRightBtnClick
 * hooks. It lazily creates one waiting dialog and one exit prompt and reuses each until it is
 * dismissed. Unless a subclass sets mHandleBackButton, Back opens the exit prompt, and its confirm
 * button finishes the screen.
 */
package com.neu.lenovomobileshop.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.ui.widgets.CustomProgressDialog;
import com.neu.lenovomobileshop.ui.widgets.UpdateDialog;
import com.neu.lenovomobileshop.utils.ActivityStackUtil;

public class BaseActivity extends Activity implements OnClickListener {
	protected static final String TAG = "LENOVO_SHOP";
	protected static BaseActivity mBaseActivity;
	/**
	 * When true, onKeyDown swallows Back without showing the exit prompt. onCreate resets it to
	 * false, so a subclass must set it after calling super.onCreate.
	 */
	protected boolean mHandleBackButton;
	private CustomProgressDialog mWaitingDialog;
	protected Button mLeftBtn, mRightBtn;
	protected TextView mTitle;
	protected ImageView mImgClock;
	protected TextView txtProductCounts;
	private UpdateDialog updateDialog;

	/**
	 * Codes that showUpdateDialog stores in actionType.
	 */
	private static final int DOWN_LOAD_APK = 0, LOG_OUT = 1, QUIT = 2;
	private int actionType;

	public static BaseActivity getActivity() {
		return mBaseActivity;
	}

	/**
	 * When no dialog exists, this returns a new one without storing it, so each such call gives a
	 * different instance that dismissWaitingDialog cannot reach.
	 */
	public CustomProgressDialog getmWaitingDialog() {
		return mWaitingDialog != null ? mWaitingDialog : CustomProgressDialog
				.createDialog(this);
	}

	public void setmWaitingDialog(CustomProgressDialog mWaitingDialog) {
		this.mWaitingDialog = mWaitingDialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The default handler is global to the process, so each subclass's onCreate replaces it
		// and the most recently created screen owns it.
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler(
				this));
		// Registers the screen so that onFinish can pop every registered activity at once.
		ActivityStackUtil.getScreenManager().pushActivity(this);
		mHandleBackButton = false;
		DisplayMetrics dm = getApplicationContext().getResources()
				.getDisplayMetrics();
		// A shared static value that every created screen overwrites with the current display
		// width.
		Commons.DeviceWidth = dm.widthPixels;
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handledKeyEvent;

		// With mHandleBackButton unset, Back shows the exit prompt and is consumed, so the screen
		// stays until the prompt is answered.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mHandleBackButton) {
				handledKeyEvent = true;
			} else {
				showUpdateDialog("确定退出应用商城？", QUIT, R.string.yes);
				handledKeyEvent = true;
			}
		} else {
			handledKeyEvent = super.onKeyDown(keyCode, event);
		}

		return handledKeyEvent;
	}

	public void startActivity(Class<?> aTargetClass, Bundle aBundle) {
		Intent it = new Intent(this, aTargetClass);
		if (aBundle != null) {
			it.putExtras(aBundle);
		}

		startActivity(it);
	}

	/**
	 * Does nothing while finishing, so no dialog is attached to a closing window. Back can cancel
	 * the dialog but an outside touch cannot. If it is already showing, the new message is
	 * ignored; use updateWaitingDialogText to change it.
	 */
	public void showWaitingDialog(String aMessage) {
		if (!isFinishing()) {
			if (mWaitingDialog == null) {
				mWaitingDialog = CustomProgressDialog.createDialog(this);
				mWaitingDialog.setCancelable(true);
				mWaitingDialog.setCanceledOnTouchOutside(false);
			}

			if (!mWaitingDialog.isShowing()) {
				mWaitingDialog.setMessage(aMessage);
				mWaitingDialog.show();
			}
		}
	}

	/**
	 * With isUpdate true, aMessage is ignored and the text starts at "0%", ready for progress
	 * values sent later through updateWaitingDialogText.
	 */
	public void showWaitingDialog(String aMessage, boolean isUpdate) {
		if (!isFinishing()) {
			if (mWaitingDialog == null) {
				mWaitingDialog = CustomProgressDialog.createDialog(this);
				mWaitingDialog.setCancelable(true);
				mWaitingDialog.setCanceledOnTouchOutside(false);
			}

			if (!mWaitingDialog.isShowing()) {
				if (isUpdate) {
					mWaitingDialog.setMessage("0%");
				} else {
					mWaitingDialog.setMessage(aMessage);
				}
				mWaitingDialog.show();
			}
		}
	}

	public void updateWaitingDialogText(String textString) {
		if (mWaitingDialog != null)
			mWaitingDialog.setMessage(textString);
	}

	public void showWaitingDialog(int resId) {
		showWaitingDialog(getString(resId));
	}

	/**
	 * Nulling the field makes the next show build a fresh dialog. A dialog that exists but is not
	 * showing is kept and reused. An IllegalArgumentException, which the platform throws when the
	 * dialog's window is already detached, is swallowed.
	 */
	public void dismissWaitingDialog() {
		try {
			if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
				mWaitingDialog.dismiss();
				mWaitingDialog = null;
			}
		} catch (IllegalArgumentException e) {
		}
	}

	public void showToast(String aMessage) {
		Toast.makeText(this, aMessage, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Call this after setContentView. The layout must contain both title buttons, or setting their
	 * listeners throws a NullPointerException.
	 */
	protected void setupViews() {
		mTitle = (TextView) findViewById(R.id.title);
		mLeftBtn = (Button) findViewById(R.id.title_btn_left);
		mRightBtn = (Button) findViewById(R.id.title_btn_right);
		txtProductCounts = (TextView) findViewById(R.id.txtProductCounts);
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		mImgClock = (ImageView) findViewById(R.id.imgClock);
	}

	protected void onLeftBtnClick() {
	}

	protected void onRightBtnClick() {
	}

	/**
	 * Dispatches by object identity, so only the two bound title buttons reach the hooks.
	 */
	@Override
	public void onClick(View v) {
		if (v == mLeftBtn) {
			onLeftBtnClick();
		} else if (v == mRightBtn) {
			onRightBtnClick();
		}
	}

	public void setTitleText(String title) {
		if (mTitle != null) {
			mTitle.setText(title);
		}
	}

	public void setBtnVisibility(int leftVisibility, int rightVisibility) {
		if (mLeftBtn != null) {
			mLeftBtn.setVisibility(leftVisibility);
		}
		if (mRightBtn != null) {
			mRightBtn.setVisibility(rightVisibility);
		}
	}

	public void setBtnText(int leftText, int rightText) {
		if (mLeftBtn != null) {
			mLeftBtn.setText(leftText);
		}
		if (mRightBtn != null) {
			mRightBtn.setText(rightText);
		}
	}

	public void setBtnBackground(int rightBackgroundId) {
		if (mRightBtn != null) {
			mRightBtn.setBackgroundResource(rightBackgroundId);
		}
	}

	public void setRightButtonAttr(String name, int textColor) {
		if (mRightBtn != null) {
			mRightBtn.setText(name);
			mRightBtn.setTextColor(textColor);
		}
	}

	public void setTitleText(int titleId) {
		if (mTitle != null) {
			mTitle.setText(titleId);
		}
	}

	@Override
	public void setTitleColor(int titleId) {
		if (mTitle != null) {
			mTitle.setTextColor(titleId);
		}
	}

	public void onFinish() {
		ActivityStackUtil.getScreenManager().popAllActivity();
	}

	/**
	 * The message, the button text and the listener are applied only when the dialog is first
	 * built. A later call with other text shows the old dialog until dismissUpdateDialog clears
	 * it. When textResource is 0, the dialog keeps its own right-button text.
	 */
	private void showUpdateDialog(String aMessage, int actionType,
			int textResource) {
		if (!isFinishing()) {
			this.actionType = actionType;
			if (updateDialog == null) {
				updateDialog = UpdateDialog.createDialog(this);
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
	 * The btnUpdate button clears LoginActivity.isEPPLoginOpened and finishes this screen. Any
	 * other button only closes the prompt, which is dismissed in both cases.
	 */
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnUpdate:
				LoginActivity.isEPPLoginOpened = false;

				finish();
				break;
			default:
				break;
			}
			dismissUpdateDialog();
		}
	};
}
