/*
 * Shows the check-new-version layout, registers the screen with the activity stack helper and
 * closes on Back. It extends Activity directly, so it has none of BaseActivity's statistics, title
 * bar or exit prompt.
 */
package com.neu.lenovomobileshop.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.utils.ActivityStackUtil;

public class ChecknewversionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStackUtil.getScreenManager().pushActivity(this);
		setContentView(R.layout.check_newversion);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Back just closes the screen; other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
