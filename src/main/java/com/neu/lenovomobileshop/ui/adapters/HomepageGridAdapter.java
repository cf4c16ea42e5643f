/*
 * Feeds the home-page product grid: each cell shows a product's image, name, price and rush badge,
 * and tapping the image opens the product detail screen. getView inflates one of two cell layouts
 * by device width, caches the child views in a GridHolder stored as the view tag, and rebinds that
 * holder on recycled cells. Clicks read and then set the static SlidingLayout flags, so opening
 * details depends on sliding state shared with that widget.
 */
package com.neu.lenovomobileshop.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.model.Product;
import com.neu.lenovomobileshop.tools.image.ImageBank;
import com.neu.lenovomobileshop.ui.GoodsDetailsActivity;
import com.neu.lenovomobileshop.ui.widgets.SlidingLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页商品列表视图适配器
 * 
 */
public class HomepageGridAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * The list passed in by the caller, read directly; getCount, getItem and the click handler all
	 * index into it.
	 */
	private List<Product> mProducts;

	public HomepageGridAdapter(Context aContext, ArrayList<Product> products) {
		context = aContext;
		mProducts = products;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mProducts.size();
	}

	@Override
	public Object getItem(int index) {
		return mProducts.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	/**
	 * 视图容器，用以存取实例化的视图
	 */
	private class GridHolder {

		ImageView productImage;
		TextView productName;
		TextView productPrice;
		ImageView imageRob;
	}

	@Override
	public View getView(int index, View aConvertView, ViewGroup aParent) {
		GridHolder holder = null;
		if (aConvertView == null) {
			// A DeviceWidth of 480 or less selects the compact cell layout.
			if (Commons.DeviceWidth <= 480) {
				aConvertView = mInflater.inflate(R.layout.grid_item_480, null);
			} else {
				aConvertView = mInflater.inflate(R.layout.grid_item, null);
			}
			holder = new GridHolder();
			holder.productImage = (ImageView) aConvertView
					.findViewById(R.id.image);
			holder.productName = (TextView) aConvertView
					.findViewById(R.id.txtName);
			holder.productPrice = (TextView) aConvertView
					.findViewById(R.id.txtPrice);
			holder.imageRob = (ImageView) aConvertView
					.findViewById(R.id.imageRob);
			aConvertView.setTag(holder);
		} else {
			// A recycled cell already carries its holder, so the findViewById lookups are not
			// repeated.
			holder = (GridHolder) aConvertView.getTag();
		}
		Product product = mProducts.get(index);
		if (product != null) {
			holder.productName.setText(product.getProductName());
			holder.productPrice.setText("￥" + product.getHotPrice());
			// INVISIBLE rather than GONE keeps the badge's space, so cells line up whether or not
			// a product is on rush sale; only an isRush value of "1" shows it.
			holder.imageRob
					.setVisibility(product.getIsRush().equals("1") ? View.VISIBLE
							: View.INVISIBLE);
			ImageBank.getInstance().setImage(product.getProductPicUrl(),
					holder.productImage, String.valueOf(index), 145, 110, 5, 0);
		}

		/**
		 * 详情页
		 */
		holder.productImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// While isSliding is true the tap is ignored; launching details sets it true, and
				// this adapter never clears it.
				if (!SlidingLayout.isSliding) {
					context.startActivity(new Intent(context, GoodsDetailsActivity.class).putExtra("Product",
							mProducts.get(index)));
					SlidingLayout.isSliding = true;
					SlidingLayout.isDragging = false;
				}

			}
		});
		return aConvertView;
	}

}
