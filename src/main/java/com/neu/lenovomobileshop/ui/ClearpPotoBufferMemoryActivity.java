/*
 * Shows the photo-cache clearing layout on top of BaseActivity. Back finishes only this screen
 * instead of opening BaseActivity's exit prompt.
 */
package com.neu.lenovomobileshop.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.neu.lenovomobileshop.R;

public class ClearpPotoBufferMemoryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clear_photobuffermemory);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Other keys go on to BaseActivity.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
