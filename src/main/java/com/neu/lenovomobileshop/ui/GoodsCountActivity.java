/*
 * Lets the user adjust a purchase quantity: it starts from the "buycount" string extra, the reduce
 * and add views change it by one, and ok returns it to the caller as a string extra with result
 * code 1234.
 */
package com.neu.lenovomobileshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.neu.lenovomobileshop.R;

public class GoodsCountActivity extends BaseActivity {
	private Button mOk;
	private EditText mBuyCount;
	private Button mAdd;
	private Button mReduce;
	private int mNum;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_count);
        intent=getIntent();
		String goods_count = intent.getStringExtra("buycount");


		mBuyCount = (EditText) findViewById(R.id.buycount);
		// The extra must be an integer string, since Integer.parseInt throws NumberFormatException
		// for null or non-numeric text.
		mNum=Integer.parseInt(goods_count);
		mBuyCount.setText(mNum+"");
		mOk = (Button) findViewById(R.id.ok);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.reduce) {

				// The count never drops below 0; pressing reduce at 0 changes nothing.
				if(mNum>0) {
					mNum--;
					mBuyCount.setText(""+mNum);
				}
		} else if (v.getId() == R.id.add) {
			mNum++;

			mBuyCount.setText(""+mNum);
		}else if(v.getId()==R.id.ok)
		{
			// Returns the incoming intent with "updateProductNum" added, holding the count as
			// changed by the buttons.
			GoodsCountActivity.this.setResult(1234,intent.putExtra("updateProductNum",mNum+""));
			GoodsCountActivity.this.finish();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			GoodsCountActivity.this.finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
