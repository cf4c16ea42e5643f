/*
 * Lists the gifts of a Product passed in the Intent and lets the user put that product in the
 * cart. The buy button posts message 11 to mAdd2CartHandler, which calls addToCart. addToCart
 * checks login and network, then posts the add-to-cart request, whose reply returns to the same
 * handler. A parsed success, or a user who is not logged in, leads to showDialog, which records
 * the product locally and shows the confirmation dialog.
 */
package com.neu.lenovomobileshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.model.Product;
import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.model.jsonparser.JsonParser;
import com.neu.lenovomobileshop.model.response.AddToShoppingCart;
import com.neu.lenovomobileshop.ui.adapters.GiftListAdapter;
import com.neu.lenovomobileshop.ui.widgets.Add2CarDialog;
import com.neu.lenovomobileshop.utils.NetUtil;
import com.neu.lenovomobileshop.utils.ShoppingCarUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class GiftListActivity extends BaseActivity {

	private ListView mGiftList;
	private GiftListAdapter mGiftListAdapter;
	private TextView mTxtGift;

	private ArrayList<Product> gifts;
	private Product product;
	private Button mBtnBuy;
	/**
	 * Static flag read once in onCreate. false hides the buy button and resets the flag to true,
	 * so it affects only the next instance created.
	 */
	public static boolean showBtn = true;
	private Add2CarDialog add2CarDialog;
	/**
	 * The shared AddToShoppingCart instance, filled by JsonParser on each RESPONSE_SUCCESS reply.
	 */
	private AddToShoppingCart mAddToShoppingCart=AddToShoppingCart.getAdd2ShoppinCartInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_list);
		setupViews();
		mGiftList = (ListView) findViewById(R.id.giftList);
		mTxtGift = (TextView) findViewById(R.id.txtGift);
		mBtnBuy = (Button) findViewById(R.id.btnBuy);
		if (!showBtn) {
			mBtnBuy.setVisibility(View.GONE);
			showBtn = true;
		}

		mBtnBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes through the handler instead of calling addToCart directly; case 11 runs it
				// on the handler's thread.
				mAdd2CartHandler.sendEmptyMessage(11);

			}
		});
		initData();
		mGiftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Sends the clicked gift under the "Product" key that GiftDetailsActivity reads.
				startActivity(new Intent(GiftListActivity.this, GiftDetailsActivity.class).putExtra("Product", gifts.get(position)));
			}
		});
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		setTitleText(R.string.product_gift_list);
		setBtnVisibility(View.VISIBLE, View.INVISIBLE);
		setBtnText(R.string.title_btn_left,R.string.title_btn_right);
	}
	
	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}

	/**
	 * Expects Intent extras with a non-null "Product". Its gift list feeds the adapter, and its
	 * name is shown in orange inside the HTML banner text.
	 */
	private void initData() {
		product = (Product) getIntent().getExtras().getSerializable("Product");
		gifts = product.getGifts();
		mGiftListAdapter = new GiftListAdapter(this, gifts);
		mGiftList.setAdapter(mGiftListAdapter);
		mTxtGift.setText(Html
				.fromHtml("现在购买 <font color=\"#F48108\">" + product.getProductName()
						+ " </font>可免费获得以上赠品"));
	}
	/**
	 * A user whose status equals Commons.SHOW_LOGIN_STATUS_NOT goes straight to showDialog and no
	 * request is sent. Otherwise, when online, it posts the email, the product ID and the
	 * product's own quantity.
	 */
	private void addToCart(Product mProduct) {
		if(User.getInstance(getApplicationContext()).getLoginStatus()==Commons.SHOW_LOGIN_STATUS_NOT){
			showDialog();
		}else if (!NetUtil.isNetworkConnected(this)) {
			showToast(R.string.network_unavailable);
		} else {
			showWaitingDialog(R.string.append_loading);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("Mail", User.getInstance(getApplicationContext()).getEmail());
			hashMap.put("ProductID", String.valueOf(mProduct.getProductID()));
			hashMap.put("Quantity", String.valueOf(mProduct.getProductNumber()));
			NetUtil.getNetInfoByPost("http://shop.example/index.php/openapi/mobile.cart.cart/add_cart", hashMap, mAdd2CartHandler);
			Log.d("ZHLS", "赠品列表添加购物车入参："+hashMap.toString());
		}
	}
	private Handler mAdd2CartHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Commons.RESPONSE_SUCCESS:
				dismissWaitingDialog();
				Log.d("ZHLS", "赠品列表添加购物车返回："+(String) msg.obj);
				// The dialog appears only when the parser reports success. Otherwise the waiting
				// dialog closes with no message.
				if (JsonParser.parserAdd2CartResponse(mAddToShoppingCart, (String) msg.obj)) {
					showDialog();
				} 
				break;
			case Commons.URL_NOT_EXIST:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(), getString(R.string.url_not_exist), Toast.LENGTH_LONG).show();
				break;
			case Commons.OS_INTERNAL_ERROR:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(), getString(R.string.os_internal_error), Toast.LENGTH_LONG).show();
				break;
			case 1000:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(), getString(R.string.time_out), Toast.LENGTH_LONG).show();
				break;
			case 11:
				addToCart(product);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Adds the product, with its quantity, to the local cart before showing the dialog, on both
	 * the login path and the reply path.
	 */
	private void showDialog(){
		ShoppingCarUtil.addShoppingCar(product, product.getProductNumber());
		showAlertDialog();
	}
	/**
	 * The dialog is built once and reused. Dismissing it resets the field to null, so the next
	 * call builds a new one.
	 */
	private void showAlertDialog() {
		if (add2CarDialog == null) {
			add2CarDialog = Add2CarDialog.createDialog(this);
			add2CarDialog.setCancelable(false);
			add2CarDialog.setMessage("加入购物车成功！");
			add2CarDialog.setBtnOnClickListener(onClickListener);
		}
		
		add2CarDialog.show();
	}
	
	private View.OnClickListener onClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.gotoCar:
				Intent intent = new Intent(GiftListActivity.this,ShoppingCarActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		dismissAdd2CarDialogDialog();
		}
	};
	private void dismissAdd2CarDialogDialog() {
		// An IllegalArgumentException from dismiss is caught and ignored, and in that case the
		// field keeps its dialog.
		try{
			if (add2CarDialog != null && add2CarDialog.isShowing()) {
				add2CarDialog.dismiss();
				add2CarDialog = null;
			}
		}catch(IllegalArgumentException e){
			
		}
	}
	/**
	 * Back finishes the list and returns true; other keys fall through to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();

		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
