package com.neu.lenovomobileshop.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.utils.ActivityStackUtil;

/**
 * Pushed onto the shared stack so popAllActivity also closes this screen.
 */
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
		// All keys are consumed; back just closes the screen.
		return true;
	}
}
