/*
 * Lets the user pick a province-level region from a letter-indexed list and returns the chosen
 * name to the caller through setResult. onCreate fills the hard-coded region and hot lists, then
 * initView adds a "#" entry on the UI thread, indexes the first position of each letter and hands
 * the lists to CityAdapter. Touching the letter bar reindexes, jumps to that letter's first entry
 * and shows a popup with the letter that hides after one second. Typing runs SearcCityAsyn over
 * either the full list or the last shown matches, and reloadData records whatever it shows in
 * searchList. Broadcasts start a Baidu location request, whose listener passes the found province
 * to the adapter, or return that province as the result.
 */
package com.solrivel.qyxxcx.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.adapter.CityAdapter;
import com.solrivel.qyxxcx.model.City;
import com.solrivel.qyxxcx.util.SearcCityAsyn;
import com.solrivel.qyxxcx.util.Util;
import com.solrivel.qyxxcx.widget.MyLetterListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityActivity extends CalligraphyActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Action string; when the receiver sees it, it starts a fresh location request.
	 */
	public static final String NOTIFY_LOCATION = "notify_location";// 通知定位
	/**
	 * Action string; when the receiver sees it, it returns the located province as the result and
	 * closes.
	 */
	public static final String LOCATION_SUCCESS = "location_success";// 定位成功

	private Context mContext;
	private LocationClient mLocClient;
	private PopupWindow photoPopupWindow;
	private TextView overlay;
	private ListView mList;
	private MyLetterListView myletter;
	private CityAdapter adapter;
	private Handler handler;
	private OverlayThread overlayThread;
	/**
	 * Maps an index letter to the list position of the first entry with that letter; setLeterData
	 * rebuilds it and the letter bar listener reads it.
	 */
	private HashMap<String, Integer> alphaIndexer;
	/**
	 * Same length as cityList; holds the letter at each position that starts a letter group and
	 * null at every other position.
	 */
	private String[] sections;
	private List<City> cityList = new ArrayList<City>();
	/**
	 * The list reloadData last showed, so a search that extends the previous text filters these
	 * matches instead of the full list.
	 */
	private List<City> searchList = new ArrayList<City>();
	private List<City> hotList = new ArrayList<City>();// 热门城市
	/**
	 * Previous search text; the watcher compares new text with it to skip repeats and to pick
	 * which list to filter.
	 */
	private String recordNum = "00";
	/**
	 * One listener instance, registered again on each new LocationClient that initLocationClient
	 * builds.
	 */
	private MyLocationListenner myListener = new MyLocationListenner();
	private EditText serchEdit;
	private String province;
	private ImageView ivGoBack;
	private ImageView ivTitleBarShare;
	private TextView tvTitleName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		initTitleBar(this);
		// The same receiver is registered under both actions, and onDestroy unregisters it once.
		registerReceiver(receiver, new IntentFilter(NOTIFY_LOCATION));
		registerReceiver(receiver, new IntentFilter(LOCATION_SUCCESS));
		mList = (ListView) findViewById(R.id.city_list);
		myletter = (MyLetterListView) findViewById(R.id.city_MyLetterListView01);
		serchEdit = (EditText) findViewById(R.id.city_search);
		mContext = this;
		// The views are looked up first because setCityData, findViewsById and initView depend on
		// mList, myletter and serchEdit; setCityData must fill the lists before initView gives
		// them to the adapter.
		setCityData();
		findViewsById();
		initView();
	}

	/**
	 * 初始化自定义标题栏上的各个控件
	 */
	private void initTitleBar(Context context) {
		ivGoBack = (ImageView) findViewById(R.id.iv_back);
		ivGoBack.setImageResource(R.drawable.clear_content);

		ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
		ivTitleBarShare.setVisibility(View.GONE);

		tvTitleName = (TextView) findViewById(R.id.tv_title_name);
		tvTitleName.setText(this.getResources().getString(R.string.select_province_or_city));

		// 为标题栏上返回按钮写单击事件监听器
		ivGoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 广播接收，处理定位通知和定位成功
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// The two checks are independent, but an intent carries one action, so at most one
			// branch runs.
			if (TextUtils.equals(intent.getAction(), NOTIFY_LOCATION)) {
				initLocationClient();
			}
			if (TextUtils.equals(intent.getAction(), LOCATION_SUCCESS)) {
				// success puts province into the result, and province stays null unless a location
				// callback has already set it.
				success();
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// mLocClient exists only after a location request has started, so it can still be null
		// here.
		if (mLocClient != null)
			mLocClient.stop();
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void setCityData() {
		// The first entry has an empty letter and name; with the "#" entry that initView inserts
		// before it, the list starts with two entries that onItemClick ignores.
		City cityData1 = new City();
		cityData1.setChr("");
		cityData1.setCityName("");
		cityList.add(cityData1);
		// Entries must stay grouped by letter, because setLeterData stores only the start of each
		// run, so a letter split into two runs would map to its later run.
		City cityData2 = new City();
		cityData2.setChr("A");
		cityData2.setCityName("安徽");
		cityList.add(cityData2);

		City cityData3 = new City();
		cityData3.setChr("B");
		cityData3.setCityName("北京");
		cityList.add(cityData3);
		City cityData4 = new City();
		cityData4.setChr("C");
		cityData4.setCityName("重庆");
		cityList.add(cityData4);

		City cityData5 = new City();
		cityData5.setChr("F");
		cityData5.setCityName("福建");
		cityList.add(cityData5);
		City cityData6 = new City();
		cityData6.setChr("G");
		cityData6.setCityName("广东");
		cityList.add(cityData6);
		City cityData7 = new City();
		cityData7.setChr("G");
		cityData7.setCityName("广西");
		cityList.add(cityData7);
		City cityData8 = new City();
		cityData8.setChr("G");
		cityData8.setCityName("甘肃");
		cityList.add(cityData8);
		City cityData9 = new City();
		cityData9.setChr("G");
		cityData9.setCityName("贵州");
		cityList.add(cityData9);

		City cityData10 = new City();
		cityData10.setChr("H");
		cityData10.setCityName("河北");
		cityList.add(cityData10);
		City cityData11 = new City();
		cityData11.setChr("H");
		cityData11.setCityName("黑龙江");
		cityList.add(cityData11);
		City cityData12 = new City();
		cityData12.setChr("H");
		cityData12.setCityName("河南");
		cityList.add(cityData12);
		City cityData13 = new City();
		cityData13.setChr("H");
		cityData13.setCityName("湖北");
		cityList.add(cityData13);
		City cityData14 = new City();
		cityData14.setChr("H");
		cityData14.setCityName("湖南");
		cityList.add(cityData14);
		City cityData15 = new City();
		cityData15.setChr("H");
		cityData15.setCityName("海南");
		cityList.add(cityData15);

		City cityData16 = new City();
		cityData16.setChr("J");
		cityData16.setCityName("江西");
		cityList.add(cityData16);
		City cityData17 = new City();
		cityData17.setChr("J");
		cityData17.setCityName("吉林");
		cityList.add(cityData17);
		City cityData18 = new City();
		cityData18.setChr("J");
		cityData18.setCityName("江苏");
		cityList.add(cityData18);

		City cityData19 = new City();
		cityData19.setChr("L");
		cityData19.setCityName("辽宁");
		cityList.add(cityData19);

		City cityData20 = new City();
		cityData20.setChr("N");
		cityData20.setCityName("内蒙古");
		cityList.add(cityData20);
		City cityData21 = new City();
		cityData21.setChr("N");
		cityData21.setCityName("宁夏");
		cityList.add(cityData21);

		City cityData22 = new City();
		cityData22.setChr("Q");
		cityData22.setCityName("青海");
		cityList.add(cityData22);

		City cityData23 = new City();
		cityData23.setChr("S");
		cityData23.setCityName("上海");
		cityList.add(cityData23);
		City cityData24 = new City();
		cityData24.setChr("S");
		cityData24.setCityName("山西");
		cityList.add(cityData24);
		City cityData25 = new City();
		cityData25.setChr("S");
		cityData25.setCityName("山东");
		cityList.add(cityData25);
		City cityData26 = new City();
		cityData26.setChr("S");
		cityData26.setCityName("四川");
		cityList.add(cityData26);
		City cityData27 = new City();
		cityData27.setChr("S");
		cityData27.setCityName("陕西");
		cityList.add(cityData27);

		City cityData28 = new City();
		cityData28.setChr("T");
		cityData28.setCityName("天津");
		cityList.add(cityData28);

		City cityData29 = new City();
		cityData29.setChr("X");
		cityData29.setCityName("西藏");
		cityList.add(cityData29);

		City cityData30 = new City();
		cityData30.setChr("X");
		cityData30.setCityName("新疆");
		cityList.add(cityData30);

		City cityData31 = new City();
		cityData31.setChr("Y");
		cityData31.setCityName("云南");
		cityList.add(cityData31);

		City cityData32 = new City();
		cityData32.setChr("Z");
		cityData32.setCityName("浙江");
		cityList.add(cityData32);
		City cityData33 = new City();
		cityData33.setChr("Z");
		cityData33.setCityName("总局");
		cityList.add(cityData33);

		// Hot entries carry only names and are given to the adapter as a list separate from the
		// indexed list.
		City hotCityData1 = new City();
		hotCityData1.setCityName("北京");
		hotList.add(hotCityData1);
		City hotCityData2 = new City();
		hotCityData2.setCityName("上海");
		hotList.add(hotCityData2);
		City hotCityData3 = new City();
		hotCityData3.setCityName("广东");
		hotList.add(hotCityData3);
		City hotCityData4 = new City();
		hotCityData4.setCityName("江苏");
		hotList.add(hotCityData4);
		City hotCityData5 = new City();
		hotCityData5.setCityName("浙江");
		hotList.add(hotCityData5);
		City hotCityData6 = new City();
		hotCityData6.setCityName("重庆");
		hotList.add(hotCityData6);
		City hotCityData7 = new City();
		hotCityData7.setCityName("四川");
		hotList.add(hotCityData7);
		City hotCityData8 = new City();
		hotCityData8.setCityName("山东");
		hotList.add(hotCityData8);
		City hotCityData9 = new City();
		hotCityData9.setCityName("福建");
		hotList.add(hotCityData9);
	}

	/**
	 * 返回地区
	 */
	private void success() {
		Intent mIntent = new Intent();
		// This key differs from the one onItemClick and finishActivity use, so a located province
		// and a picked name arrive under different extras.
		mIntent.putExtra("key_get_select_province_city_location", province);
		setResult(RESULT_OK, mIntent);
		finish();
	}

	private void initView() {
		// The map must exist before setLeterData runs, because setLeterData calls clear on it.
		alphaIndexer = new HashMap<String, Integer>();
		// The located province starts as null; the location listener supplies it later through
		// setCityAdapter.
		adapter = new CityAdapter(mContext, cityList, hotList, null);
		mList.setAdapter(adapter);

		handler = new Handler();
		overlayThread = new OverlayThread();
		initOverlay();

		// The thread does no work of its own and only posts to the UI thread, so the "#" entry is
		// inserted after onCreate returns while cityList and the adapter are still changed only on
		// the UI thread.
		new Thread() {
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						City cityData = new City();
						cityData.setChr("#");
						// After this insertion the order is "#", blank, then the letters, so
						// alphaIndexer gets "#" at 0, "" at 1, "A" at 2, "B" at 3, "C" at 4, "F"
						// at 5, "G" at 6 and "H" at 10.
						cityList.add(0, cityData);
						setLeterData(cityList);
						// Position 0 keeps the scroll where it is, and isEditSearch false keeps
						// the hot cities shown.
						reloadData(cityList, 0,false);
					}
				});
			};
		}.start();
	}

	private void findViewsById() {
		myletter.setOnTouchingLetterChangedListener(new LetterListViewListener());
		mList.setOnItemClickListener(this);

		serchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Text changes are ignored while cityList is empty.
				if (cityList.size() != 0) {

					// Repeated text returns before recordNum is rewritten or any search starts.
					if (TextUtils.equals(recordNum, s.toString())) {
						return;
					}
					// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
					if (s.toString().length() == 0) {
						// Clearing the box restores the full list with hot cities and scrolls to
						// the top.
						reloadData(cityList, 1,false);

					} else {
						SearcCityAsyn runnable = new SearcCityAsyn(mContext);
						// The initial recordNum "00" is not a prefix of a single typed character, so
						// the first typed character is searched against the full cityList. Text that
						// does not extend the previous text restarts from cityList because the
						// matches can widen. Text that extends it refines searchList, which is the
						// list reloadData last showed.
						if (!s.toString().startsWith(recordNum)) {
							runnable.setList(cityList);
						} else {
							runnable.setList(searchList);
						}
						// Spaces are removed from the query, but recordNum keeps the raw text, so
						// the prefix test compares the unstripped strings.
						runnable.execute(s.toString().replace(" ", ""));
					}
					recordNum = s.toString();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Logs an analytics event after every edit, including edits that onTextChanged
				// skipped.
				MobclickAgent.onEvent(CityActivity.this, "Q0057");
			}
		});
	}

	public void reloadData(List<City> values, int position, boolean isEditSearch) {
		// Even the full cityList is stored here, so the next extending search filters exactly what
		// is on screen.
		this.searchList = values;
		// Search results are shown with an empty hot list, while the full list keeps the hot
		// cities.
		if (isEditSearch) {
			adapter.update(values, new ArrayList<City>());
		} else {
			adapter.update(values, hotList);
		}
		// Only the value 1 scrolls to the top; any other value keeps the current position.
		if (position == 1) {
			mList.setSelection(0);
		}
	}

	public void setLeterData(List<City> list) {
		// Callers pass cityList itself, so this reindexes the current list in place of replacing
		// it with another one.
		this.cityList = list;
		sections = new String[cityList.size()];
		alphaIndexer.clear();
		alphaIndexer = new HashMap<String, Integer>();
		for (int i = 0; i < cityList.size(); i++) {
			String currentStr = cityList.get(i).getChr();
			// The first entry is compared with a single space, so it starts a group unless its own
			// letter is a space.
			String previewStr = (i - 1) >= 0 ? cityList.get(i - 1).getChr()
					: " ";
			// Only the first position of each run of equal letters is stored; for example, the
			// four "G" entries at 6 to 9 give G mapped to 6.
			if (!previewStr.equals(currentStr)) {
				String name = cityList.get(i).getChr();
				alphaIndexer.put(name, i);
				sections[i] = name;
			}
		}
	}

	private void initOverlay() {
		// One overlay view is built and reused for every letter touch, and only its text changes.
		overlay = new TextView(mContext);
		overlay.setTextColor(getResources().getColor(R.color.color_255_255_255));
		overlay.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_middle));
		overlay.setGravity(Gravity.CENTER);
		overlay.setBackgroundResource(R.drawable.bg_overlay);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(Util.dip2px(mContext, 10), Util.dip2px(mContext, 10),Util.dip2px(mContext, 10),Util.dip2px(mContext, 10));
		overlay.setLayoutParams(lp);
		// The popup is a square whose sides both use the goods_width dimension.
		photoPopupWindow = new PopupWindow(overlay,
				getResources().getDimensionPixelOffset(R.dimen.goods_width),
				getResources().getDimensionPixelOffset(R.dimen.goods_width));
		// The background drawable, together with outside touch, lets a tap outside the popup
		// dismiss it.
		photoPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		photoPopupWindow.setFocusable(true);
		photoPopupWindow.setOutsideTouchable(true);
		photoPopupWindow.update();
	}

	/**
	 * 隐藏字母浮层
	 */
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			// Runs from the delayed post in the letter listener, and removeCallbacks there leaves
			// only the latest touch's timer to dismiss the popup.
			photoPopupWindow.dismiss();
		}

	}

	/**
	 * 定位回调，取得省份后刷新列表，否则重新定位
	 */
	private class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location is ignored, and no new request is made.
			if (location != null) {
				// The province is kept in the field, so a later LOCATION_SUCCESS broadcast returns
				// it.
				province = location.getProvince();
				if (!TextUtils.isEmpty(province)) {
					if (mLocClient != null) {
						// A non-empty province ends the request, so no further callbacks refresh
						// the adapter.
						mLocClient.stop();
					}
					// This branch covers a callback that arrives before initView has created the
					// adapter.
					if (adapter == null) {
						adapter = new CityAdapter(mContext, cityList, hotList,
								province);
						mList.setAdapter(adapter);
					} else {
						adapter.setCityAdapter(mContext, cityList, hotList,
								province);
						adapter.notifyDataSetChanged();
					}
				} else {
					// An empty province starts a new request, and this repeats until a non-empty
					// province arrives.
					initLocationClient();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 and 1 are skipped; in cityList these hold the "#" and blank entries.
		if(position == 0 || position == 1){
			return;
		}
		City city = (City) parent.getItemAtPosition(position);
		Intent mIntent = new Intent();
		mIntent.putExtra("key_get_select_province_city", city.getCityName());
		setResult(RESULT_OK,mIntent);
		finish();
	}

	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// Every letter touch reloads the full list, so a jump also drops any search filter,
			// while the search text and recordNum stay as they were.
			setLeterData(cityList);
			reloadData(cityList, 0,false);
			overlay.setText(s);
			if (photoPopupWindow.isShowing()){
				photoPopupWindow.dismiss();
			}
			// Dismissing first clears a popup still showing from an earlier touch before it is
			// shown again.
			photoPopupWindow.showAtLocation(mList, Gravity.CENTER, 0, 0);
			// Cancelling the pending hide restarts the one-second delay from this touch.
			handler.removeCallbacks(overlayThread);
			// 一秒后隐藏浮层
			handler.postDelayed(overlayThread, 1000);
			// A letter with no entries, such as "D", has no key in the map and leaves the list
			// where it is.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				mList.setSelection(position);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Restarts location on demand, through the same path as the NOTIFY_LOCATION broadcast.
		case R.id.tv_location:// 重新定位
			initLocationClient();
			break;
		}
	}

	/**
	 * 定位函数
	 */
	public void initLocationClient() {
		// Any earlier client is stopped before it is replaced, so only the newest client keeps
		// running.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A scan span of 0 asks for a single fix rather than periodic updates.
        option.setScanSpan(0);
        // Address data is requested so that getProvince can return a value in the listener.
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 将城市信息返回页面
	 * 
	 * @param city
	 */
	public void finishActivity(City city) {
		// A null city sets no result and leaves the activity open.
		if (city != null) {
			Intent mIntent = new Intent();
			mIntent.putExtra("key_get_select_province_city", city.getCityName());
			setResult(RESULT_OK, mIntent);
			finish();
		}
	}
}
