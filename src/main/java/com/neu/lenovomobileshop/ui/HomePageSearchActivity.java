/*
 * Shows a search screen that reads saved search history from preferences, requests hot keywords
 * from the server and shows both in a KeywordsFlow keyword cloud. getKeywords posts a request
 * whose reply reaches mHandler, which parses it into the shared HotSearchTermResponse.
 * toShowKeywords then rebuilds mAryKeywords from the hot terms, appends the history and feeds the
 * result to the flow. Searching from the button or a tapped keyword opens
 * HomePageSearchResultActivity and puts new keywords at the front of the history. The history is
 * written back, comma-joined, only when the left title button or back key closes the screen;
 * clearing it empties both the list and the stored value.
 */
package com.neu.lenovomobileshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.helpers.PreferencesService;
import com.neu.lenovomobileshop.model.HotSearchTerm;
import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.model.jsonparser.JsonParser;
import com.neu.lenovomobileshop.model.response.HotSearchTermResponse;
import com.neu.lenovomobileshop.ui.widgets.KeywordsFlow;
import com.neu.lenovomobileshop.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class HomePageSearchActivity extends BaseActivity {
	private Button btnSearch;
	private ImageButton mClearSearchBox;
	private Button mBtnClear;
	private EditText mEdtSearch;
	private KeywordsFlow mKeywordsFlow;
	/**
	 * Set to 0 in onCreate and changed nowhere shown, so setupViews always takes the app_name
	 * title branch.
	 */
	private int mStoreType;
	/**
	 * Newest first; each search addition trims it to mMaxHistory entries, but entries loaded from
	 * preferences are not trimmed.
	 */
	private ArrayList<String> mAryHistory = new ArrayList<String>();
	/**
	 * Rebuilt on each toShowKeywords: the hot keywords, then, if there is history, a label entry
	 * followed by the history entries.
	 */
	private ArrayList<String> mAryKeywords = new ArrayList<String>();
	private int mMaxHistory = 5;
	private HotSearchTermResponse mSearchTermResponse;
	private final String historyKey = "SearchHistories";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);

		mStoreType = 0;
		// Parsed into by mHandler and read again by toShowKeywords, so the last hot-keyword reply
		// is reused when the cloud is redrawn after a search or a clear.
		mSearchTermResponse = HotSearchTermResponse.getHotSearchTermInstance();
		// Must run before setupViews, which sets the clear button's visibility from the size of
		// mAryHistory.
		getSearchHistory();// read search history from pref
		setupViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// OrdersSubmittedActivity.isClicked is a static flag; while it is set, this screen closes
		// itself whenever it returns to the foreground.
		if (OrdersSubmittedActivity.isClicked)
			finish();
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		// The request only starts here; its reply is handled later by mHandler, which uses
		// mKeywordsFlow assigned further down in this method.
		getKeywords();// get keywords from internet
		setBtnVisibility(View.VISIBLE, View.INVISIBLE);

		if (mStoreType == 0) {
			setTitleText(R.string.app_name);
		} else {
			setTitleText(R.string.homepage_shop_epp);
		}

		setBtnText(R.string.title_btn_left, R.string.title_btn_right);

		mEdtSearch = (EditText) findViewById(R.id.edtSearch);
		mBtnClear = (Button) findViewById(R.id.btnClear);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		mClearSearchBox = (ImageButton) findViewById(R.id.imBtnDelete);
		mEdtSearch.setBackgroundDrawable(null);
		mEdtSearch.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// The small delete button is visible only while the box holds text.
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					mClearSearchBox.setVisibility(View.VISIBLE);
				} else {
					mClearSearchBox.setVisibility(View.INVISIBLE);
				}
			}
		});

		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
				case R.id.btnSearch:
					if (NetUtil.isNetworkConnected(HomePageSearchActivity.this)) {
						String edtContent = mEdtSearch.getText().toString();
						search(edtContent);
					} else
						Toast.makeText(HomePageSearchActivity.this,
										getString(R.string.network_unavailable),
										Toast.LENGTH_LONG).show();
					break;
				case R.id.btnClear:
					// Does nothing when there is no history, so a redundant clear neither redraws
					// the cloud nor writes the preference.
					if (mAryHistory.size() != 0) {
						mKeywordsFlow.clearKeywords();
						mKeywordsFlow.removeAllViews();
						clearHistory();
					}
					break;
				case R.id.imBtnDelete:
					mEdtSearch.setText("");
					break;
				default:
					break;
				}
			}
		};
		mBtnClear.setOnClickListener(onClickListener);
		mClearSearchBox.setOnClickListener(onClickListener);
		btnSearch.setOnClickListener(onClickListener);

		mKeywordsFlow = (KeywordsFlow) findViewById(R.id.kfKeywords);
		mKeywordsFlow.setOnItemClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TextView textView = (TextView) v;
				String keyString = textView.getText().toString();
				mEdtSearch.setText(keyString);
				// Puts the cursor after the copied keyword before searching for it.
				mEdtSearch.setSelection(keyString.length());
				search(keyString);

			}
		});

		if (mAryHistory.size() != 0)
			mBtnClear.setVisibility(View.VISIBLE);
		else
			mBtnClear.setVisibility(View.INVISIBLE);
	}
	/**
	 * Shows a waiting dialog that every mHandler branch except default dismisses; sends the
	 * current user's email as the Mail parameter.
	 */
	private void getKeywords() {
		this.showWaitingDialog(R.string.append_loading);
		HashMap<String, String> obj = new HashMap<String, String>();
		obj.put("Mail", User
				.getInstance(getApplicationContext())
				.getEmail());
		NetUtil.getNetInfoByPost(
				"http://store.example/index.php/openapi/mobile.product.product/get_product_hotkeys", obj, mHandler);
	}

	/**
	 * History is emptied before toShowKeywords so the rebuilt cloud holds only hot keywords with
	 * no label entry.
	 */
	private void clearHistory() {
		mAryHistory.clear();
		toShowKeywords();
		mBtnClear.setVisibility(View.INVISIBLE);
		clearSearchHistory();
	}

	/**
	 * The list is cleared first, so a null or empty term list leaves it empty instead of keeping
	 * old keywords.
	 */
	private void fillData2Keywords(ArrayList<HotSearchTerm> aHotSearchTerms) {
		mAryKeywords.clear();
		if (null == aHotSearchTerms)
			return;
		int keywordsCount = aHotSearchTerms.size();
		if (keywordsCount == 0)
			return;
		for (int i = 0; i < keywordsCount; i++) {
			HotSearchTerm hotSearchTerm = aHotSearchTerms.get(i);
			mAryKeywords.add(hotSearchTerm.getKeyword());
		}
	}

	/**
	 * The result screen always opens. History changes only if the keyword is in neither the
	 * history nor the displayed list. Example: history [a,b,c,d,e] and search f gives
	 * [f,a,b,c,d,e], size 6 > 5, index 5 removed, leaving [f,a,b,c,d]; the cloud is then rebuilt.
	 */
	private void search(String aKeyword) {
		Intent intent = new Intent();
		intent.setClass(this, HomePageSearchResultActivity.class);
		intent.putExtra("keyword", aKeyword);
		this.startActivity(intent);
		if (!mAryHistory.contains(aKeyword) && !mAryKeywords.contains(aKeyword)) {
			mAryHistory.add(0, aKeyword);
			if (mAryHistory.size() > mMaxHistory)
				mAryHistory.remove(mMaxHistory);
			mKeywordsFlow.clearKeywords();
			mKeywordsFlow.removeAllViews();
			toShowKeywords();
			mBtnClear.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Order matters: fill hot keywords, merge history and feed the flow, then enable and show it.
	 */
	private void toShowKeywords() {
		fillData2Keywords(mSearchTermResponse.getmHotSearchTerms());
		feedKeywordsFlow(mKeywordsFlow, mAryKeywords);
		mKeywordsFlow.mEnableShow = true;
		mKeywordsFlow.show();
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		// History is saved only on this exit and on the back key.
		saveSearchHistory();
		this.finish();
	}

	/**
	 * Callers pass mAryKeywords itself, so the merge below grows aArraList and the loop feeds the
	 * merged list. If the hot list alone exceeds KeywordsFlow.MAX, nothing is fed, history
	 * included.
	 */
	private void feedKeywordsFlow(KeywordsFlow aKeywordsFlow,
			ArrayList<String> aArraList) {

		int keywordsNum = aArraList.size();
		if (keywordsNum > KeywordsFlow.MAX)
			return;
		int historyNum = mAryHistory.size();
		// merge arrayList
		mergeArrayList(historyNum);
		int keywordsNumNew = mAryKeywords.size();
		for (int i = 0; i < keywordsNumNew; i++) {
			aKeywordsFlow.fillKeyword(aArraList.get(i));
		}
	}

	/**
	 * With history present, a label entry is added and the history follows it. Without history,
	 * only the entry at index 5 is dropped: 7 hot keywords become 6, and 5 or fewer stay as they
	 * are.
	 */
	private void mergeArrayList(int aHistoryNum) {
		if (mAryHistory.size() > 0)
			mAryKeywords.add("历史搜索"); // 作为分隔栏
		else if (mAryKeywords.size() > 5)
			mAryKeywords.remove(5);
		for (int i = 0; i < aHistoryNum; i++) {
			mAryKeywords.add(mAryHistory.get(i));
		}
	}

	/**
	 * Joins entries with commas, e.g. [f,a,b] becomes "f,a,b". An empty list writes nothing,
	 * leaving any stored value unchanged.
	 */
	private void saveSearchHistory() {
		int historyNum = mAryHistory.size();
		if (historyNum == 0)
			return;
		PreferencesService aService = PreferencesService
				.getInstance(getApplicationContext());
		StringBuilder strBuilder = new StringBuilder();
		for (int i = 0; i < historyNum; i++) {
			strBuilder.append(mAryHistory.get(i));
			if (i != historyNum - 1) {
				strBuilder.append(",");
			}
		}
		aService.setString(historyKey, strBuilder.toString());
	}

	/**
	 * An empty stored value means no history; otherwise the value is split on commas in saved
	 * order.
	 */
	private void getSearchHistory() {
		String historyString = PreferencesService.getInstance(
				getApplicationContext()).getString(historyKey);
		if ("".equals(historyString)) {
			return;
		}
		String[] histories = historyString.split(",");
		int num = histories.length;
		for (int i = 0; i < num; i++) {
			mAryHistory.add(histories[i]);
		}
	}

	private void clearSearchHistory() {
		PreferencesService.getInstance(getApplicationContext()).setString(
				historyKey, "");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Saves history and finishes, returning true so the back event is consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.saveSearchHistory();
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created on the main thread, so replies posted to it update views there.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Commons.RESPONSE_SUCCESS:
				JsonParser.parserHotSearchTerm(
						mSearchTermResponse, (String) msg.obj);
				dismissWaitingDialog();
				// Only code 201 draws the keywords; any other code shows the server's
				// mResponseMsg.
				if (201 == mSearchTermResponse.mCode) {
					Log.d("KEYWORDS:", (String) msg.obj);
					toShowKeywords();
				} else
					Toast.makeText(getApplicationContext(),
							mSearchTermResponse.mResponseMsg,
							Toast.LENGTH_LONG).show();
				break;

			case Commons.OS_INTERNAL_ERROR:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(),
						HomePageSearchActivity.this.getString(R.string.os_internal_error),
						Toast.LENGTH_LONG).show();
				break;

			case Commons.URL_NOT_EXIST:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(),
						HomePageSearchActivity.this.getString(R.string.url_not_exist),
						Toast.LENGTH_LONG).show();
				break;

			// This code is handled by showing the time-out message.
			case 1000:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(), HomePageSearchActivity.this.getString(R.string.time_out), Toast.LENGTH_LONG)
						.show();
				break;

			default:
				break;
			}
		}
	};
}
