/*
 * Shows a product's images in a swipeable gallery with a row of dot indicators. The Product comes
 * from the launching intent's "Product" extra. refreshDatas builds the adapter and one dot per
 * image once, and the selection listener moves the highlighted dot as the gallery position
 * changes. The title back button or the device back key closes the screen.
 */
package com.neu.lenovomobileshop.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.model.Product;
import com.neu.lenovomobileshop.ui.adapters.CustomGalleryAdapter;
import com.neu.lenovomobileshop.ui.widgets.CustomGallery;

import java.util.ArrayList;

public class ShowGalleryPhotoActivity extends BaseActivity {

	private CustomGallery mCustomGallery;
	private CustomGalleryAdapter mGalleryAdapter;

	/**
	 * Starts empty and is replaced by the product's list in getPics; the selection listener
	 * divides by its size.
	 */
	private ArrayList<String> mImages;

	private LinearLayout layout;
	private ImageView[] mImgDots;
	/**
	 * mPreDotPosition remembers the lit dot so it can be dimmed when another is selected. Both
	 * start at 0, matching the dot lit first in refreshDatas.
	 */
	private int mDotPosition;
	private int mPreDotPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.show_big_photo);
		setupViews();

		mCustomGallery = (CustomGallery) findViewById(R.id.gPromotion);
		layout = (LinearLayout) findViewById(R.id.layDots);
		mImages = new ArrayList<String>();

		mCustomGallery
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

					}
				});

		mCustomGallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The modulo folds any gallery position onto the dot range, e.g. position
						// 7 with 3 images lights dot 1. The previous dot is dimmed only when it
						// differs, so reselecting the same image keeps it lit.
						mDotPosition = position % mImages.size();
						mImgDots[mDotPosition]
								.setBackgroundResource(R.drawable.banner_tab_selected);
						if (mDotPosition != mPreDotPosition) {
							mImgDots[mPreDotPosition]
									.setBackgroundResource(R.drawable.banner_tab_unselected);
						}
						mPreDotPosition = mDotPosition;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		getPics();
	}

	private void getPics() {
		Product product = (Product) getIntent().getSerializableExtra("Product");
		mImages = product.getImages();
		refreshDatas();
	}

	private void refreshDatas() {
		// A null or empty image list leaves the gallery without an adapter or dots. The adapter
		// and dots are created only on the first call; later calls only notify the adapter.
		if (mImages != null && mImages.size() != 0) {
			if (mGalleryAdapter == null) {
				mGalleryAdapter = new CustomGalleryAdapter(this, mImages);
				mCustomGallery.setAdapter(mGalleryAdapter);
			}
			if (mImgDots == null) {
				int length = mImages.size();
				if (length > 0) {
					mImgDots = new ImageView[length];
					for (int i = 0; i < length; i++) {
						if (mImgDots[i] == null) {
							mImgDots[i] = new ImageView(this);
						}
						mImgDots[i]
								.setBackgroundResource(R.drawable.banner_tab_unselected);
						// Each dot is 100/length + 1 pixels wide using integer division, e.g. 3
						// images give 34.
						layout.addView(mImgDots[i], new LinearLayout.LayoutParams(100
								/ length + 1, LinearLayout.LayoutParams.WRAP_CONTENT));
					}
					mImgDots[0]
							.setBackgroundResource(R.drawable.banner_tab_selected);
				}
			}

			mGalleryAdapter.notifyDataSetChanged();
		}
	}

	protected void setupViews() {
		super.setupViews();
		this.setBtnVisibility(View.VISIBLE, View.INVISIBLE);
		this.setBtnText(R.string.title_btn_left, R.string.title_btn_right);
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下的是返回键
			finish();
		}

		// The short-circuit keeps the back key from reaching super; other keys return the default
		// result.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

	}

}
