/*
 * Shows the using_help layout as a screen on the app's activity stack and closes it on the back
 * key.
 */
package com.neu.lenovomobileshop.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.utils.ActivityStackUtil;

public class UsinghelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//放入Activity栈中
		ActivityStackUtil.getScreenManager().pushActivity(this);
		setContentView(R.layout.using_help);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		// Returning true for back keeps super.onKeyDown from also handling that key.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
