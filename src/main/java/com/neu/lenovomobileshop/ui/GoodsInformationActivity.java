/*
 * Hosts a product's three detail screens as tabs for features, specification and consultation,
 * each launched with the incoming ProductID. The title bar shows the ProductName extra, and its
 * left button closes the screen. composeLayout builds each tab indicator, and every tab change
 * repaints all indicators so that only the current one uses the pressed background. The
 * consultation tab label embeds the count read from GoodsDetailsActivity when this activity is
 * constructed, and its TextView is published through the static ConsultTextView.
 */
package com.neu.lenovomobileshop.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.utils.ActivityStackUtil;

public class GoodsInformationActivity extends TabActivity {
	private TextView titleTextView;
	private Button buttonLeft;
	private Button buttonRight;
	/**
	 * Static reference to the consultation tab's label TextView, set by composeLayout.
	 */
	public static TextView ConsultTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with the shared activity stack before the layout is built.
		ActivityStackUtil.getScreenManager().pushActivity(this);
		setContentView(R.layout.product_features);
		titleTextView = (TextView) findViewById(R.id.title);
		
		Intent intent = getIntent();
		// Holds -1 when the extra is absent, and is passed on unchanged to each tab.
		long productID = intent.getLongExtra("ProductID", -1);

		String productNameString = intent.getStringExtra("ProductName");
		titleTextView.setText(productNameString);
		
		
		final TabHost tabHost;
		final TabWidget tabWidget;
		TabHost.TabSpec spec;

		tabHost = this.getTabHost();
		tabWidget = tabHost.getTabWidget();

		spec = tabHost.newTabSpec(TAB_ITEM_FEATURE);
		TabHost.TabSpec spec1 = tabHost.newTabSpec(TAB_ITEM_SPEC);
		TabHost.TabSpec spec2 = tabHost.newTabSpec(TAB_ITEM_CONSULT);

		spec.setIndicator(
				composeLayout(TAB_ITEM_FEATURE, R.drawable.image_product_detail_bg_normal))
				.setContent(
						new Intent(this, GoodsCharacteristicsActivity.class).putExtra("ProductID", productID));

		spec1.setIndicator(
				composeLayout(TAB_ITEM_SPEC, R.drawable.image_product_detail_bg_normal))
				.setContent(
						new Intent(this, GoodsSpecificationActivity.class).putExtra("ProductID", productID));
		
		spec2.setIndicator(
				composeLayout(TAB_ITEM_CONSULT, R.drawable.image_product_detail_bg_normal))
				.setContent(
						new Intent(this, GoodsConsultingActivity.class).putExtra("ProductID", productID));


		// Tabs are added in this order, so features is index 0, specification is 1 and
		// consultation is 2.
		tabHost.addTab(spec);
		tabHost.addTab(spec1);
		tabHost.addTab(spec2);

		// Initial paint: the tab that is current after adding gets the pressed background and the
		// others get the normal one.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			View v = tabWidget
					.getChildAt(i);
			if (tabHost.getCurrentTab() == i) {
				v.setBackgroundResource(R.drawable.image_product_detail_bg_pressed);
			} else {
				v.setBackgroundResource(R.drawable.image_product_detail_bg_normal);
			}
		}
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Repeats the same repaint on every change, so exactly the current index shows as
				// pressed.
				for (int i = 0; i < tabWidget.getChildCount(); i++) {
					View v = tabWidget
							.getChildAt(i);
					if (tabHost.getCurrentTab() == i) {
						v.setBackgroundResource(R.drawable.image_product_detail_bg_pressed);
					} else {
						v.setBackgroundResource(R.drawable.image_product_detail_bg_normal);
					}
				}
			}
		});
		
		buttonLeft = (Button) findViewById(R.id.title_btn_left);
		buttonRight = (Button) findViewById(R.id.title_btn_right);
		// INVISIBLE hides the right button but keeps its space in the title bar.
		buttonRight.setVisibility(View.INVISIBLE);
		buttonLeft.setText(R.string.title_btn_left);
		buttonLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				back();
			}
		});
	}

	public View composeLayout(String strText, int ImageId) {
		Log.e("Error", "composeLayout");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		TextView tv = new TextView(this);
		// The match is by label text, so only the label equal to TAB_ITEM_CONSULT as built at
		// construction is published.
		if(strText.equals(TAB_ITEM_CONSULT))
		{
			ConsultTextView = tv;
		}
		
		tv.setGravity(Gravity.CENTER);
		tv.setSingleLine(true);
		tv.setText(strText);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(18);
		 
		// The text and the image each fill the parent within the vertical layout.
		layout.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));  
		ImageView iv = new ImageView(this);
		iv.setImageResource(ImageId);
		layout.addView(iv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		return layout;
	}

	private void back() {
		GoodsInformationActivity.this.finish();
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			GoodsInformationActivity.this.finish();
		}
		// Only back is handled here; other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	private final String TAB_ITEM_FEATURE = "商品特性";
	private final String TAB_ITEM_SPEC = "商品规格";
	/**
	 * Evaluated once when the instance is created, before onCreate, so the label shows the value
	 * CounsultNum had at that moment.
	 */
	private final String TAB_ITEM_CONSULT = "商品咨询(" + GoodsDetailsActivity.CounsultNum + ")";
}
