/*
 * Shows the orders just committed, taken from the CommitOrderResponse instance: a list of
 * OrderSubmitReturn rows and an HTML intro from the first one. A footer holds a pay button and two
 * buttons that return to the home tab. Paying opens PaymentActivity for the first order's code.
 * When payment is confirmed there, the static complete flag makes this screen finish on its next
 * resume.
 */
package com.neu.lenovomobileshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.model.OrderSubmitReturn;
import com.neu.lenovomobileshop.model.response.CommitOrderResponse;
import com.neu.lenovomobileshop.ui.adapters.OrderSubmittedAdapter;

import java.util.ArrayList;

public class OrdersSubmittedActivity extends BaseActivity{
	private LayoutInflater mLayoutInflater;
	private ListView mLstOrders;
	private CommitOrderResponse mCommitOrderResponse = CommitOrderResponse.getCommitOrderInstance();
	/**
	 * Set true when the user leaves through either home button.
	 */
	public static boolean isClicked = false;
	public static boolean complete = false;
	private OrderSubmittedAdapter mOrderSubmittedAdapter;
	private TextView txtOrderIntro;
	/**
	 * Captured when the activity object is constructed, before onCreate runs.
	 */
	private ArrayList<OrderSubmitReturn> mOrderSubmitReturns=  mCommitOrderResponse.
			getOrderSubmitReturns();
	public static boolean isOpen = false;
	private Button knowButton;
	private Button mBtnEliminatedAfterSettlement;
	private Button mBtnImmediatelyPay;
	private LinearLayout payButtonll,knowButtonll,foot;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orders_submitted_activity);
		isOpen = true;
		// Cleared on creation so a flag left over from an earlier payment does not close this new
		// screen at once.
		complete = false;
		mLayoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		setupViews();
		initViews();
		initEvent();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(complete){
			complete =false;
			finish();
		}
	}
	@Override
	protected void setupViews() {
		super.setupViews();
		setBtnVisibility(View.INVISIBLE, View.INVISIBLE);
		setTitleText(R.string.orders_txt_order_submitted_success);
		setBtnText(R.string.title_btn_left,R.string.title_btn_right);
	}
	
	private void initViews() {
		// Inflated with a null parent, so the footer root's own layout_ attributes are not
		// applied. The footer is added to the list before setAdapter, which older platform
		// versions require.
		foot = (LinearLayout)mLayoutInflater.inflate(R.layout.order_submitted_footer, null);
		payButtonll = (LinearLayout)foot.findViewById(R.id.payButtonll);
		knowButtonll = (LinearLayout)foot.findViewById(R.id.knowButtonll);
		knowButton = (Button)foot.findViewById(R.id.knowButton);
		
		txtOrderIntro = (TextView) findViewById(R.id.txtOrderIntro);
		// Only the first return's intro is shown; with no returns the intro view is hidden.
		if(mOrderSubmitReturns!=null&&mOrderSubmitReturns.size()>0)
		txtOrderIntro.setText(Html.fromHtml(mOrderSubmitReturns.get(0).getOrderIntro()));
		else
			txtOrderIntro.setVisibility(View.GONE);
		mBtnEliminatedAfterSettlement = (Button) foot.findViewById(R.id.btnEliminatedAfterSettlement);
		mBtnImmediatelyPay = (Button) foot.findViewById(R.id.btnImmediatelyPay);
		mLstOrders = (ListView) findViewById(R.id.lstOrders);
		mLstOrders.addFooterView(foot);
		mOrderSubmittedAdapter = new OrderSubmittedAdapter(this, mOrderSubmitReturns);
		mLstOrders.setAdapter(mOrderSubmittedAdapter);
	}
	
	private void initEvent() {
		knowButton.setOnClickListener(this);
		mBtnEliminatedAfterSettlement.setOnClickListener(this);
		mBtnImmediatelyPay.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnImmediatelyPay:
			// Pays only for the first returned order.
			if(mOrderSubmitReturns!=null&&mOrderSubmitReturns.size()>0){
				startActivity(new Intent(this,PaymentActivity.class)
				.putExtra("OrderID",mOrderSubmitReturns.get(0).getOrderCode()));
			}
			
			
			break;
		case R.id.btnEliminatedAfterSettlement:
			// Both home buttons do the same thing: flag the click, switch the tab bar to its home
			// page, and close.
			isClicked = true;	TabBarActivity.setHomePage();
			finish();
			
			break;
		case R.id.knowButton : 
			isClicked = true;	TabBarActivity.setHomePage();
			finish();

			
			break;
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen and is reported as consumed; other keys get the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
