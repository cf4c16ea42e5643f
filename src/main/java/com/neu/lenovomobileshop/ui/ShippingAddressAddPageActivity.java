/*
 * Lets the user enter a shipping address, picking province, city and district from cascading lists
 * read from a bundled region database, and submits it as a new member address, an edit of an
 * existing one, or the address of the current order. The region lists load once on a worker thread
 * into static lists; mHandlerBuildResource then builds the name arrays, fills the form from an
 * "Address" extra if one was passed and switches type to edit mode. The confirm button validates
 * the form, builds AddressItem and posts it. The matching Handler parses the reply, updates the
 * user's address list or the Address object, and onExit hands the result back to the caller.
 */
package com.neu.lenovomobileshop.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.helpers.DBHelper;
import com.neu.lenovomobileshop.model.Address;
import com.neu.lenovomobileshop.model.City;
import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.model.jsonparser.JsonParser;
import com.neu.lenovomobileshop.model.response.AddAddressResponse;
import com.neu.lenovomobileshop.model.response.ModifyAddressResponse;
import com.neu.lenovomobileshop.model.response.ModifyOrderAddressResponse;
import com.neu.lenovomobileshop.utils.NetUtil;
import com.neu.lenovomobileshop.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
* @ClassName: ShippingAddressAddPageActivity
* @Description: 收货地址增加页面 
 */
public class ShippingAddressAddPageActivity extends BaseActivity implements OnClickListener {
	
	private EditText mEdtShippingName; // 收件人
	private EditText mEdtShippingMobile; // 收件号码
	private EditText mEdtPostCode; // 邮编
	private EditText mEdtShippingAddress; // 收货地址
	private Button mBtnDetermine; // 确定按钮

	/**
	 * Only initAddress4Modify sets this to 1, after the region lists have loaded, so a submit
	 * before that point takes the add path.
	 */
	private int type = 0;// 判断是新增地址，还是修改地址,0为新增，1为修改
	private TextView txtProvince, txtCity, txtArea;
	/**
	 * Keys for createDialog that choose which of the three region arrays backs the list dialog.
	 */
	private static final int PROVINCE_DIALOG = 0;
	private static final int CITY_DIALOG = 1;
	private static final int AREA_DIALOG = 2;

	private String[] provinceResource;
	private String[] cityResource;
	private String[] areaResource;
	
	/**
	 * Static, so once filled these lists are kept and reused by later openings of this screen, and
	 * initCitySelectText then skips the database load.
	 */
	private static ArrayList<City> province;// 省份
	private static ArrayList<City> cities;// 城市 
	private static ArrayList<City> area;// 区域 
	private DBHelper dbHelper;
	private Dialog dialog;
	private Address mAddress;

	/**
	 * Shared instance filled by JsonParser in mHandler; in add mode its address id becomes the new
	 * Address's ID.
	 */
	private AddAddressResponse mAddAddressResponse ;
	/**
	 * Request parameters for the latest submit, kept as a field so AddNewAddressToUserAddresses
	 * can rebuild the Address from the same values after the reply arrives.
	 */
	private HashMap<String, String> AddressItem;
	/**
	 * Read and cleared in onClick; while true it sends the confirm button down the member-address
	 * path even when an order code is set.
	 */
	public static boolean isNewAddress = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shipping_address_add_page_activity);
		mAddAddressResponse = AddAddressResponse.getAddAddressInstance();
		// The views must be looked up before initEvent attaches listeners and before
		// initCitySelectText writes default region names into them.
		setupViews();
		initViews();
		initEvent();
		initCitySelectText();
		// Read early so onExit has a value; initAddress4Modify reads the extra again once the
		// region lists are ready.
		mAddress = (Address) getIntent().getSerializableExtra("Address");
	}

	/**
	 * Handles taps on the three region fields; the activity itself handles the confirm button.
	 */
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.txtProvince:
				dialog = createDialog(PROVINCE_DIALOG);
				dialog.show();
				break;
			case R.id.txtCity:
				dialog = createDialog(CITY_DIALOG);
				dialog.show();
				break;
			case R.id.txtArea:
				// buildAreaResource copies the city text into the area field when the city has no
				// districts, so equal texts mean there is nothing to choose.
				if(txtCity.getText().equals(txtArea.getText())){
					Toast.makeText(getApplicationContext(), "已选择的市没有子区", Toast.LENGTH_SHORT).show();
				}else{
					dialog = createDialog(AREA_DIALOG);
					dialog.show();
				}
				
				break;

			}

		}

	};
/**
 * 将地址添加到用户的地址列表
 * 
 */
	private void AddNewAddressToUserAddresses() {
		mAddress = new Address();
		mAddress.setMobileNumber(AddressItem.get("PhoneNum"));
		mAddress.setName(AddressItem.get("UserName"));
		mAddress.setPostcode(AddressItem.get("PostCode"));
		mAddress.setProvince(AddressItem.get("Province"));
		mAddress.setCity(AddressItem.get("City"));
		mAddress.setArea(AddressItem.get("District"));
		mAddress.setAddressDetail(AddressItem.get("Address"));

		// 修改
		if (type != 0) {
			mAddress.setAddressID(String.valueOf(AddressItem.get("AddressID")));

			ArrayList<Address> addresses = User.getInstance(getApplicationContext()).getAddress();
			int i = 0;
			while (i < addresses.size()) {
				// AddressID相等
				if (mAddress.getAddressID().equals(addresses.get(i).getAddressID())) {
					addresses.remove(i);
					break;
				}
				i++;
			}
			addresses.add(0, mAddress);
			// 新增
		} else {
			// Add: the ID comes from the server reply parsed into mAddAddressResponse, so this
			// must run after that parse.
			mAddress.setAddressID(String.valueOf(mAddAddressResponse.getAddressId()));
			User.getInstance(getApplicationContext()).getAddress().add(0, mAddress);
		}
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		setBtnVisibility(View.VISIBLE, View.INVISIBLE);
		setTitleText(R.string.shipping_address_add);
		setBtnText(R.string.title_btn_left, R.string.title_btn_right);
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		// Leaving through the title button still reports a result, unlike the back key.
		onExit();
	}

	protected void initViews() {
		mEdtShippingName = (EditText) findViewById(R.id.edtShippingName);
		mEdtShippingMobile = (EditText) findViewById(R.id.edtShippingMobile);
		mEdtPostCode = (EditText) findViewById(R.id.edtPostCode);
		mEdtShippingAddress = (EditText) findViewById(R.id.edtShippingAddress);
		mBtnDetermine = (Button) findViewById(R.id.btnDetermine);

		txtProvince = (TextView) findViewById(R.id.txtProvince);
		txtCity = (TextView) findViewById(R.id.txtCity);
		txtArea = (TextView) findViewById(R.id.txtArea);
	}

	private void initEvent() {
		mBtnDetermine.setOnClickListener(this);
		txtProvince.setOnClickListener(onClickListener);
		txtCity.setOnClickListener(onClickListener);
		txtArea.setOnClickListener(onClickListener);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnDetermine:
			if (checkInput()) {
				// With no usable order code (null, empty or "-1"), or when a new address was
				// forced, the form goes to the member-address endpoints; otherwise it is applied
				// to the order.
				if (ShippingAddressActivity.orderCode == null
						|| ShippingAddressActivity.orderCode.equals("")
						|| ShippingAddressActivity.orderCode.equals("-1")
						|| isNewAddress) {
					isNewAddress = false;
					// 提交新地址到服务器
					submitNewAddress();
				} else {
					modifyAddressOfOrder();
				}
			}
			break;
		}
	}

	private boolean checkInput() {
		boolean checkPassed = false;
		// The name field is not checked; the first empty field among mobile, postcode and detail
		// shows its message and stops the submit.
		if (mEdtShippingMobile.getText().toString().length() == 0) {
			showToast(R.string.need_num);
		} else if (mEdtPostCode.getText().toString().length() == 0) {
			showToast(R.string.need_post);
		} else if (mEdtShippingAddress.getText().toString().length() == 0) {
			showToast(R.string.need_addressDetail);
		} else {
			checkPassed = true;
		}
		return checkPassed;
	}

	private void submitNewAddress() {
		// 无网络提示
		if (!NetUtil.isNetworkConnected(this)) {
			showToast(R.string.network_unavailable);

			// 有网络正常提交地址
		} else {
			showWaitingDialog(R.string.append_loading);

			// 获取用户填写的地址信息
			AddressItem = new HashMap<String, String>();
			if (type == 1) {
				// Edit mode sends the stored ID, falling back to "-1" when no Address was passed
				// in.
				AddressItem.put("AddressID", mAddress == null ? "-1" : mAddress.getAddressID());
			}
			AddressItem.put("ShopType", "0");
			AddressItem.put("UserName", mEdtShippingName.getText().toString().trim());
			AddressItem.put("PhoneNum", mEdtShippingMobile.getText().toString().trim());
			AddressItem.put("PostCode", mEdtPostCode.getText().toString().trim());
			AddressItem.put("Province", txtProvince.getText().toString());
			AddressItem.put("City", txtCity.getText().toString());
			AddressItem.put("District", txtArea.getText().toString());
			AddressItem.put("Address", mEdtShippingAddress.getText().toString().trim());
			AddressItem.put("Mail", User.getInstance(getApplicationContext()).getEmail());

			// 提交修改后的地址信息
			if (type == 0) {
				// Each endpoint is paired with its own Handler, so the reply is parsed by the
				// matching response type.
				NetUtil.getNetInfoByPost("http://shop.example/index.php/openapi/mobile.member.member/save_member_address", AddressItem, mHandler);
				Log.d("ZHLS", "新增收货地址入参：" + AddressItem.toString());
			} else {
				NetUtil.getNetInfoByPost("http://shop.example/index.php/openapi/mobile.member.member/modify_member_address", AddressItem, modifyHandler);
				Log.d("ZHLS", "修改收货地址入参：" + AddressItem.toString());
			}
		}
	}

	/**
	 * 退出
	 */
	private void onExit() {
		// 新增
		if (type == 0) {
			// The result code tells the caller whether to treat the extra as a new or a modified
			// address; in add mode mAddress is null until a save succeeds.
			setResult(Commons.SHOW_SHIPPING_ADDRESS_NEW_ADDRESS_RESULTCODE, new Intent().putExtra("addShippingAddress", mAddress));
			// 修改
		} else {
			setResult(Commons.SHOW_SHIPPING_ADDRESS_MODIFY_ADDRESS_RESULTCODE, new Intent().putExtra("ModifiedAddress", mAddress));
		}
		finish();
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 响应，获取返回值
			case Commons.RESPONSE_SUCCESS:
				Log.d("ZHLS", "新增收货地址返回：" + (String) msg.obj);
				JsonParser.parserAddAddressResponse(mAddAddressResponse, (String) msg.obj);
				dismissWaitingDialog();
				// Only a reply code of 201 counts as success; any other code shows the server's
				// message and keeps the form open.
				if (201 == mAddAddressResponse.mCode) {
					AddNewAddressToUserAddresses();
					onExit();
				} else {
					Toast.makeText(getApplicationContext(), mAddAddressResponse.mResponseMsg, Toast.LENGTH_LONG).show();
				}
				break;
			// 服务器访问不到
			case Commons.URL_NOT_EXIST:
				Toast.makeText(getApplicationContext(), getString(R.string.url_not_exist), Toast.LENGTH_LONG).show();
				dismissWaitingDialog();
				break;
			// 服务器内部错误
			case Commons.OS_INTERNAL_ERROR:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(), getString(R.string.os_internal_error), Toast.LENGTH_LONG).show();
				break;
			// 连接超时
			case 1000:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(), getString(R.string.time_out), Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * 初始化省、市、区信息
	 */
	private void initCitySelectText() {
		// The cached lists are reused only if they exist and the province list is not empty;
		// otherwise they are replaced by empty lists until the worker thread delivers the query
		// results.
		if (province != null && cities != null && area != null && !province.isEmpty()) {
			mHandlerBuildResource.sendEmptyMessage(0);
		} else {
			province = new ArrayList<City>();
			cities = new ArrayList<City>();
			area = new ArrayList<City>();
			showWaitingDialog(R.string.append_loading);
			new Thread() {
				public void run() {
					// copy database to memory
					ResourceUtils.copyDBFile(getApplicationContext(), Commons.DATABASE_FILENAME, Commons.DATABASE_PATH_MEMORY);

					if (dbHelper == null) {
						dbHelper = new DBHelper(getApplicationContext(), "cities.db", null, 1);
					}
					// Arguments "1", "2" and "3" select the province, city and district rows
					// respectively, matching how the three lists are used below.
					final ArrayList<City> p = dbHelper.queryProvinceCityArea("1");
					final ArrayList<City> c = dbHelper.queryProvinceCityArea("2");
					final ArrayList<City> a = dbHelper.queryProvinceCityArea("3");
					// the lists are set on the main thread, where they are read
					mHandlerBuildResource.post(new Runnable() {
						public void run() {
							province = p;
							cities = c;
							area = a;
							mHandlerBuildResource.sendEmptyMessage(0);
						}
					});
				}
			}.start();
		}
	}

	/**
	 * Created with the activity on the main thread, so both the posted Runnable and message 0 run
	 * there and may touch the views.
	 */
	Handler mHandlerBuildResource = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				buildProvinceResource();
				// Runs after the defaults are built so the saved address overwrites them; in the
				// reverse order the first province, city and district would replace the edited
				// values.
				initAddress4Modify();
				dismissWaitingDialog();
			}
		};
	};

	/**
	 * 初始化编辑的数据
	 */
	private void initAddress4Modify() {
		mAddress = (Address) getIntent().getSerializableExtra("Address");
		if (null != mAddress) {
			this.type = 1;
			mEdtShippingName.setText(mAddress.getName());
			mEdtShippingMobile.setText(mAddress.getMobileNumber());
			mEdtPostCode.setText(mAddress.getPostcode());
			String province = mAddress.getProvince();
			txtProvince.setText(province);
			// changeProvince rebuilds the city list and selects its first entry, so the saved city
			// is set only afterwards, and likewise the district after changeCity.
			changeProvince(province);
			txtCity.setText(mAddress.getCity());
			changeCity(mAddress.getCity());
			txtArea.setText(mAddress.getArea());
			mEdtShippingAddress.setText(mAddress.getAddressDetail());
			setTitleText(R.string.shipping_address_modify);
		}
	}

	/**
	 * Map a displayed name to its region path so a name chosen in a dialog can find its children;
	 * each rebuild adds entries and a repeated name keeps the last path.
	 */
	private HashMap<String, String> provinceKeyParam = new HashMap<String, String>();
	private HashMap<String, String> cityKeyParam = new HashMap<String, String>();

	/**
	 * 构建省份resource
	 */
	private void buildProvinceResource() {
		int len = province.size();
		provinceResource = new String[len];
		for (int i = 0; i < len; i++) {
			City ci = province.get(i);
			provinceResource[i] = ci.getLocal_name();
			provinceKeyParam.put(ci.getLocal_name(), ci.getRegion_path());
		}
		// Defaults to the first province and cascades, so the city and district fields always hold
		// a consistent first choice.
		txtProvince.setText(provinceResource[0]);
		buildCityResource(province.get(0).getRegion_path());
	}

	/**
	 * 构建城市resource
	 */
	private void buildCityResource(String aRegionPath) {
		int len = cities.size();
		ArrayList<City> citiesTemp = new ArrayList<City>();
		for (int i = 0; i < len; i++) {
			City ci = cities.get(i);
			// Children are matched by parent id, taken from the second comma-separated field of
			// the province path; a path such as ",5,12," splits into "", "5", "12", giving 5.
			if (ci.getP_region_id() == Integer.valueOf(getCharAmountComma(aRegionPath))) {
				citiesTemp.add(ci);
			}
		}

		len = citiesTemp.size();
		cityResource = new String[len];
		for (int i = 0; i < len; i++) {
			City ci = citiesTemp.get(i);
			cityResource[i] = ci.getLocal_name();
			cityKeyParam.put(ci.getLocal_name(), ci.getRegion_path());
		}
		// Selects the first matching city and cascades to its districts.
		txtCity.setText(cityResource[0]);
		buildAreaResource(citiesTemp.get(0).getRegion_path());
	}

	/**
	 * 构建区域resource
	 */
	private void buildAreaResource(String aRegionPath) {
		int len = area.size();
		ArrayList<City> areaTemp = new ArrayList<City>();
		for (int i = 0; i < len; i++) {
			City ci = area.get(i);
			// Districts are matched by substring, so a city path ",5,12," matches a district path
			// ",5,12,40,".
			if (ci.getRegion_path().contains(aRegionPath)) {
				areaTemp.add(ci);
			}
		}
		len = areaTemp.size();
		areaResource = new String[len];
		for (int i = 0; i < len; i++) {
			City ci = areaTemp.get(i);
			areaResource[i] = ci.getLocal_name();
		}
		if (areaResource.length != 0) {
			txtArea.setText(areaResource[0]);
		} else {
			// With no districts the city name doubles as the district, which the area field's
			// click check relies on.
			txtArea.setText(txtCity.getText());
			Toast.makeText(getApplicationContext(), "已选择区域没有子区", Toast.LENGTH_SHORT).show();
		}
	}

	// 对话框
	private Dialog createDialog(int id) {
		// A new dialog is built on each tap so it always lists the current arrays after earlier
		// cascades.
		Dialog dialog = null;
		switch (id) {
		case PROVINCE_DIALOG:
			AlertDialog.Builder pro_DB = new AlertDialog.Builder(this);
			pro_DB.setTitle("省份选择");
			pro_DB.setItems(provinceResource, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					String pro = provinceResource[which];
					txtProvince.setText(pro);
					// Choosing a province rebuilds both the city and district choices; choosing a
					// city rebuilds only the districts; choosing a district changes nothing else.
					changeProvince(pro);
				}
			});
			dialog = pro_DB.create();
			break;
		case CITY_DIALOG:

			AlertDialog.Builder city_DB = new AlertDialog.Builder(this);
			city_DB.setTitle("城市选择");
			city_DB.setItems(cityResource, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					String city = cityResource[which];
					txtCity.setText(cityResource[which]);
					changeCity(city);
				}
			});
			dialog = city_DB.create();
			break;
		case AREA_DIALOG:
			AlertDialog.Builder area_DB = new AlertDialog.Builder(this);
			area_DB.setTitle("区域选择");
			area_DB.setItems(areaResource, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					txtArea.setText(areaResource[which]);
				}
			});
			dialog = area_DB.create();
			break;
		}
		return dialog;
	}

	/**
	 * 修改省市区的信息
	 * 
	 * @param aProvince
	 */
	private void changeProvince(String aProvince) {
		buildCityResource(provinceKeyParam.get(aProvince));
	}

	private void changeCity(String aCity) {
		buildAreaResource(cityKeyParam.get(aCity));
	}

	private String getCharAmountComma(String aRegionPath) {
		// A name missing from the key maps gives a null path, which falls back to "1" as the
		// parent id.
		return aRegionPath != null ? aRegionPath.trim().split(",")[1] : "1";
	}

	/**
	 * 修改订单收货地址
	 */
	private void modifyAddressOfOrder() {
		if (!NetUtil.isNetworkConnected(this)) {
			Toast.makeText(this, getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
			return;
		}
		showWaitingDialog(R.string.append_loading);
		// 获取用户填写的地址信息
		AddressItem = new HashMap<String, String>();
		AddressItem.put("ShopType", "0");
		AddressItem.put("Mail", User.getInstance(this).getEmail());
		// With a real order code the order endpoint receives both the order code and the stored
		// address ID; otherwise an empty AddressID goes to the member endpoint.
		if (!"-1".equals(ShippingAddressActivity.orderCode)) {
			AddressItem.put("OrderCode", ShippingAddressActivity.orderCode);
			AddressItem.put("AddressID", mAddress.getAddressID());
		} else {
			AddressItem.put("AddressID", "");
		}
		AddressItem.put("UserName", mEdtShippingName.getText().toString().trim());
		AddressItem.put("PhoneNum", mEdtShippingMobile.getText().toString().trim());
		AddressItem.put("PostCode", mEdtPostCode.getText().toString().trim());
		AddressItem.put("Province", txtProvince.getText().toString());
		AddressItem.put("City", txtCity.getText().toString());
		AddressItem.put("District", txtArea.getText().toString());
		AddressItem.put("Address", mEdtShippingAddress.getText().toString().trim());

		// 提交修改后的地址信息
		if (!"-1".equals(ShippingAddressActivity.orderCode)) {
			// Each branch uses the Handler that parses its endpoint's reply format.
			NetUtil.getNetInfoByPost("http://shop.example/index.php/openapi/mobile.order.order/modify_order_address", AddressItem, mModifyOrderAddressHandler);
		} else {
			NetUtil.getNetInfoByPost("http://shop.example/index.php/openapi/mobile.member.member/modify_member_address", AddressItem, modifyHandler);
		}

		Log.d("ZHLS", "修改订单收货地址入参：" + AddressItem.toString());
	}

	private ModifyAddressResponse modifyAddressResponse = ModifyAddressResponse.getModifyAddressInstance();
	private ModifyOrderAddressResponse modifyOrderAddress = new ModifyOrderAddressResponse();

	private Handler modifyHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 响应，获取返回值
			case Commons.RESPONSE_SUCCESS:
				Log.d("ZHLS", "修改收货地址返回：" + (String) msg.obj);
				// 解析JSON
				if (JsonParser.parserModifyAddressReponse(modifyAddressResponse, (String) msg.obj)) {
					AddNewAddressToUserAddresses();
					onExit();
				}
				dismissWaitingDialog();
				break;
			// 服务器访问不到
			case Commons.URL_NOT_EXIST:
				Toast.makeText(getApplicationContext(), getString(R.string.url_not_exist), Toast.LENGTH_LONG).show();
				dismissWaitingDialog();
				break;
			// 服务器内部错误
			case Commons.OS_INTERNAL_ERROR:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(), getString(R.string.os_internal_error), Toast.LENGTH_LONG).show();
				break;
			// 连接超时
			case 1000:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(), getString(R.string.time_out), Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	private Handler mModifyOrderAddressHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 响应，获取返回值
			case Commons.RESPONSE_SUCCESS:
				// With order code "-1" an accepted reply only shows the server message and exits,
				// leaving mAddress as it was.
				if ("-1".equals(ShippingAddressActivity.orderCode) && JsonParser.parserModifyOrderAddress(modifyOrderAddress, (String) msg.obj)) {
					Toast.makeText(getApplicationContext(), modifyOrderAddress.mResponseMsg, Toast.LENGTH_SHORT).show();
					onExit();
					dismissWaitingDialog();
					return;
				}
				Log.d("ZHLS", "修改订单收货地址返回：" + (String) msg.obj);

				if (JsonParser.parserModifyOrderAddress(modifyOrderAddress, (String) msg.obj)) {
					// The Address passed in is updated in place from the form, keeping its ID, so
					// onExit returns the edited object; the user's stored address list is not
					// touched here.
					modifyAddress(mAddress);
					onExit();
				} else {
					Toast.makeText(getApplicationContext(), modifyOrderAddress.mResponseMsg, Toast.LENGTH_SHORT).show();
				}
				dismissWaitingDialog();
				break;
			// 服务器访问不到
			case Commons.URL_NOT_EXIST:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(), getString(R.string.url_not_exist), Toast.LENGTH_LONG).show();
				break;
			// 服务器内部错误
			case Commons.OS_INTERNAL_ERROR:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(), getString(R.string.os_internal_error), Toast.LENGTH_LONG).show();
				break;
			// 连接超时
			case 1000:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(), getString(R.string.time_out), Toast.LENGTH_LONG).show();
				break;
			}
		};

		// Declared inside this Handler but reads the activity's form fields; a null address is
		// skipped.
		private void modifyAddress(Address address) {
			if (address != null) {
				address.setName(mEdtShippingName.getText().toString().trim());
				address.setMobileNumber(mEdtShippingMobile.getText().toString().trim());
				address.setProvince(txtProvince.getText().toString());
				address.setCity(txtCity.getText().toString());
				address.setArea(txtArea.getText().toString());
				address.setPostcode(mEdtPostCode.getText().toString().trim());
				address.setAddressDetail(mEdtShippingAddress.getText().toString().trim());
			}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key closes the screen without onExit, so no result is set for the caller.
			finish();
		}
		// Back is consumed here; every other key goes to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}
