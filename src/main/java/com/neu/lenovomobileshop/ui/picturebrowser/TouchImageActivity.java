/*
 * Shows a list of picture URLs as pages of a ViewPager, each a new ImageViewTouch filled by
 * ImageBank, with a row of dots below that marks the current page. onCreate reads the list,
 * publishes a fresh handler in a static field, raises the static showLargePic flag, builds one dot
 * per URL and then wires the pager. The title button and the back key both go through finish,
 * which lowers the flag again. showDot keeps exactly one dot lit by remembering the last lit index
 * in mDotPosition.
 */
package com.neu.lenovomobileshop.ui.picturebrowser;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.tools.image.ImageBank;
import com.neu.lenovomobileshop.ui.BaseActivity;

import java.util.ArrayList;

/**
 * Large pictures ("ImangesURL", starting at "whichPicClicked"), one zoomable page each. Until it
 * finishes, showLargePic makes the image loader report to getPicHandler: -10 while a picture is
 * fetched, 1 or 100 when it is shown.
 */
public class TouchImageActivity extends BaseActivity {

	/**
	 * Static, so shared by every instance and readable from other classes; true from onCreate
	 * until finish.
	 */
	public static boolean showLargePic;
	/**
	 * Replaced on each onCreate; the Handler is built on the thread running onCreate, so its
	 * messages are handled there.
	 */
	public static Handler getPicHandler;

	private ArrayList<String> mImages;
	private ImageView[] mImgDots;
	private int mDotPosition;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_browser);
		// The extra must be present, because mImages.size() is called below with no null check.
		mImages = (ArrayList<String>) getIntent().getSerializableExtra("ImangesURL");
		getPicHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Any other what value closes the waiting dialog, so every code except
				// SHOW_LOADING_DIALOG hides it.
				if (msg.what == Commons.SHOW_LOADING_DIALOG) {
					showWaitingDialog(R.string.append_loading);
				} else {
					dismissWaitingDialog();
				}
			}
		};
		showLargePic = true;
		findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		LinearLayout layDots = (LinearLayout) findViewById(R.id.layDots);
		// One dot per picture; an empty list gives no dots, which showDot checks before indexing.
		mImgDots = new ImageView[mImages.size()];
		for (int i = 0; i < mImgDots.length; i++) {
			mImgDots[i] = new ImageView(this);
			mImgDots[i].setBackgroundResource(R.drawable.banner_tab_unselected);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, not density-independent units.
			layoutParams.setMargins(10, 3, 10, 10);
			layDots.addView(mImgDots[i], layoutParams);
		}

		ViewPager viewPager = (ViewPager) findViewById(R.id.largeViewPager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mImages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the view itself as the page key, so identity comparison
				// is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages are never reused: each visit builds a new view and asks ImageBank again
				// for its picture, passing the position as text and the device width.
				ImageViewTouch imageView = new ImageViewTouch(TouchImageActivity.this);
				container.addView(imageView);
				ImageBank.getInstance().setLargePicImage(mImages.get(position), imageView,
						String.valueOf(position), Commons.DeviceWidth, 0, 0, 0);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Only detaches the view; nothing is cached, so a page scrolled back into range is
				// loaded again.
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
		// The modulo keeps the start within range, e.g. 5 pictures and whichPicClicked 7 start at
		// page 2; an empty list skips it and so avoids dividing by zero.
		int first = mImages.isEmpty() ? 0 : getIntent().getIntExtra("whichPicClicked", 0) % mImages.size();
		viewPager.setCurrentItem(first);
		// Lights the starting dot directly instead of relying on the pager to report its first
		// page.
		showDot(first);
	}

	@Override
	public void finish() {
		// Lowered before finishing, so the title button and the back key both clear it.
		showLargePic = false;
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so it takes the same path as the title button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * mDotPosition starts at 0, so the first call unlights dot 0; position must be below the dot
	 * count.
	 */
	private void showDot(int position) {
		if (mImgDots.length > 0) {
			mImgDots[mDotPosition].setBackgroundResource(R.drawable.banner_tab_unselected);
			mImgDots[position].setBackgroundResource(R.drawable.banner_tab_selected);
			mDotPosition = position;
		}
	}
}
