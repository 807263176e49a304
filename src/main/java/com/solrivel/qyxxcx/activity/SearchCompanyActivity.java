/*
 * Runs the company search screen: a keyword box on top, a two-tab history pager shown while the
 * box is empty, and a results fragment shown once text is typed. Each text change restarts a 500
 * ms countdown whose finish hands the text to SearchCompanyFragment and triggers a search, so a
 * search runs only after typing pauses. The keyboard search action skips the wait and also stores
 * the keyword in history. A keyword can be preset from the launching intent, from a tapped history
 * keyword or from the located city, and each path sets the box text so it flows through the same
 * watcher. A right-side popup collects scope keys in the static mFilterScopeKeyList and one
 * registered capital range in mListCapital, then passes them to the fragment's superFilter.
 */
package com.solrivel.qyxxcx.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.api.QXBApi;
import com.solrivel.qyxxcx.fragment.CompanyReviewHistoryFragment;
import com.solrivel.qyxxcx.fragment.CompanySearchHistoryKeywordFragment;
import com.solrivel.qyxxcx.fragment.SearchCompanyFragment;
import com.solrivel.qyxxcx.list.CompanyHistoryKeywordFileUtil;
import com.solrivel.qyxxcx.util.Util;
import com.solrivel.qyxxcx.view.FlowLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchCompanyActivity extends CalligraphyActionBarActivity implements
		View.OnClickListener {

	private static final String TAG = "com.solrivel.qxb.SearchCompanyActivity";
	/**
	 * Static, so every instance of this activity shares it. onCreate seeds it from the entry point
	 * and onDestroy empties it, so scope choices last while the activity lives.
	 */
	public  static List<String> mFilterScopeKeyList = new ArrayList<String>();

	/**
	 * Created only in initLocationClient, so it stays null unless location search is enabled;
	 * onDestroy and the listener both check for null.
	 */
	private LocationClient mLocClient;
	private MyLocationListenner myListener = new MyLocationListenner();

	/** 记录当前搜索的关键字 */
	private String mSearchKeyword;
	/**
	 * 传入了关键字时为true，在onResume中把关键字填入输入框以开始检索
	 */
	private boolean mIsShouldTrigerSearch = false;
	/**
	 * Set from the intent; when true, location lookup is not started.
	 */
	private boolean mFromHotKeyWords = false;
	public static final String FROME_EXTRA_SEARCH_COMPANY_KEYWORD = "frome_extra_search_company_keyword";
	/**
	 * A non-empty value under this key arms mIsShouldTrigerSearch.
	 */
	public static final String EXTRA_SEARCH_COMPANY_KEYWORD = "EXTRA_SEARCH_COMPANY_KEYWORD";
	private ImageView ivGoBack;
	private View ivClearContent;
	private View ivFilter;
	private EditText etSearchKeyWord;
	private SearchCompanyFragment mSearchCompanyFragment;

	private CompanyReviewHistoryFragment mCompanyReviewHistoryFragment;
	private CompanySearchHistoryKeywordFragment mCompanySearchHistoryKeywordFragment;
	private View rlHistory;
	private View flSearcCompany;
	private PopupWindow popupWindow;
	/**
	 * Static entry flag read from the "flag_home_page_search" extra, -1 when absent; it picks
	 * which scope keys are preselected and which hint is shown.
	 */
	public static int SEARCH_COME_FROME = -1;

	private FlowLayout filterRegisterCapital;
	/**
	 * Capital button labels; each maps through capitalMap to a range pair.
	 */
	private String[] itemCapital;
	/**
	 * Scope button label to the key sent to the fragment.
	 */
	private Map<String, String> mMapFilter;
	private Map<String, Integer[]> capitalMap;
	/**
	 * Holds at most one range pair, because every capital selection clears it first.
	 */
	private List<Integer[]> mListCapital = new ArrayList<Integer[]>();
	private Integer[] mCapital;
	private Typeface mTypeFace;
	private LayoutInflater mInflater = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.hide();
		}
		setContentView(R.layout.search_company_layout);

		// Must run before the entry-flag branch below, since it assigns etSearchKeyWord, which
		// that branch calls setHint on.
		initTitleBar(this);
		if (getIntent() != null) {
			mSearchKeyword = getIntent().getStringExtra(EXTRA_SEARCH_COMPANY_KEYWORD);
			mFromHotKeyWords = getIntent().getBooleanExtra(FROME_EXTRA_SEARCH_COMPANY_KEYWORD, false);
			SEARCH_COME_FROME = getIntent().getIntExtra("flag_home_page_search",-1);
			if (!TextUtils.isEmpty(mSearchKeyword)) {
				mIsShouldTrigerSearch = true;
			}
			// The results fragment gets all intent extras as arguments and sits in
			// fl_search_company, which stays hidden until text is typed.
			mSearchCompanyFragment = new SearchCompanyFragment();
			mSearchCompanyFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_search_company, mSearchCompanyFragment).commit();
		}

		// 未指定搜索入口时清空保存的scope的key集合，否则按入口预选范围
		if(SEARCH_COME_FROME == -1){
			if(mFilterScopeKeyList.size()>0){
				mFilterScopeKeyList.clear();
			}
		}else if(SEARCH_COME_FROME == 291){
			// Each entry flag adds its scope keys to the static list, so the filter popup opens
			// with those buttons already checked; the hint replaces the one read from preferences
			// in initTitleBar.
			etSearchKeyWord.setHint(getResources().getString(R.string.please_input_corp_name));
			mFilterScopeKeyList.add("ename");
		}else if(SEARCH_COME_FROME == 292){
			mFilterScopeKeyList.add("partner");
			mFilterScopeKeyList.add("oper");
			etSearchKeyWord.setHint(getResources().getString(R.string.please_input_oper_name_or_stock_name));
		}else if(SEARCH_COME_FROME == 293){
			mFilterScopeKeyList.add("scope");
			etSearchKeyWord.setHint(getResources().getString(R.string.qxb_21_business_scope_hint));
		}
		TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
		final ViewPager pager = (ViewPager) findViewById(R.id.pager);
		final MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
		mTypeFace = QXBApplication.getMyTypeFace(SearchCompanyActivity.this);
		pager.setAdapter(adapter);
		tabs.setupWithViewPager(pager);
		// Applies size 16 and the app typeface to every tab.
		Util.setTablayoutTabSizeAndTypeface(tabs, adapter.getCount(),16,mTypeFace);
		tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				pager.setCurrentItem(tab.getPosition(),true);
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				int position = tab.getPosition();
				pager.setCurrentItem(position,true);
				// Reselecting a tab moves both the pager and the tab strip back to it.
				tabs.setScrollPosition(position,0,true);
			}
		});

		rlHistory = findViewById(R.id.rl_history);
		flSearcCompany = findViewById(R.id.fl_search_company);
		// The history pager starts visible; the watcher swaps it with the results frame once text
		// appears.
		rlHistory.setVisibility(View.VISIBLE);
		flSearcCompany.setVisibility(View.GONE);
		// 判断用户是否启用了定位
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		boolean enableSearchLocation = pref.getBoolean("key_enable_search_location", false);
		// Location starts only when enabled in preferences and no keyword came by intent or hot
		// keywords, so a located city never overwrites a passed keyword.
		if (enableSearchLocation && !mFromHotKeyWords && !mIsShouldTrigerSearch) {
			initLocationClient();
		}
	}

	public void requestEditTextFocus() {
		// The cursor goes to the trimmed length: for "abc  " it lands after "c", before the
		// trailing spaces, and never past the end of the text.
		etSearchKeyWord.setSelection(etSearchKeyWord.getText().toString().trim().length());
		// Focusable flags are set first because requestFocus fails on a view that cannot take
		// focus.
		etSearchKeyWord.setFocusable(true);
		etSearchKeyWord.setFocusableInTouchMode(true);
		etSearchKeyWord.requestFocus();
		Util.showSoftKeyBoard(this, etSearchKeyWord);
	}

	public void hideSoftKeyBoard(){
		Util.hideSoftKeyBoard(this, etSearchKeyWord);
	}
	private void initTitleBar(Context context) {
		ivGoBack = (ImageView) findViewById(R.id.ll_go_back);
		ivFilter = findViewById(R.id.iv_sort_filter);
		ivFilter.setOnClickListener(this);
		ivFilter.setVisibility(View.GONE);

		etSearchKeyWord = (EditText) findViewById(R.id.et_search_content);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// Hint comes from the "key_home_search_desc" preference, falling back to the
		// find_company_now string.
		etSearchKeyWord.setHint(pref.getString("key_home_search_desc", getString(R.string.find_company_now)));
		etSearchKeyWord.setVisibility(View.VISIBLE);
		etSearchKeyWord.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Debounce: each change cancels the pending countdown and searchStr keeps the
				// latest text, so only a pause of 500 ms reaches onFinish.
				mCountDownTimer.cancel();
				searchStr = String.valueOf(s);
				// Empty text shows history and hides both results and the filter button; no
				// countdown is started, so no search runs.
				if (s.length() == 0) {
					rlHistory.setVisibility(View.VISIBLE);
					flSearcCompany.setVisibility(View.GONE);
					ivFilter.setVisibility(View.GONE);
				} else if (s.length() >= 1) {
					rlHistory.setVisibility(View.GONE);
					flSearcCompany.setVisibility(View.VISIBLE);
					mSearchCompanyFragment.setTvSearchKeywordText(s);
					ivFilter.setVisibility(View.VISIBLE);
					mCountDownTimer.start();
				}
				// Debug builds only: typing exactly "*#qxb#*" opens the function settings screen.
				if (QXBApplication.isDebug) {
					if ("*#qxb#*".equals(etSearchKeyWord.getText().toString())) {
						FuncSettingsActivity.actionFuncSettings(SearchCompanyActivity.this);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		etSearchKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Cancelling the countdown keeps the debounced search from running a second
					// time for the same text.
					mCountDownTimer.cancel();
					searchStr = v.getText().toString();
					if (!TextUtils.isEmpty(searchStr)) {
						Util.hideSoftKeyBoard(SearchCompanyActivity.this, etSearchKeyWord);
						mSearchCompanyFragment.setKeywordSearch(searchStr);
						mSearchCompanyFragment.triggerSearch();
						// Only a non-empty keyword is saved: putKey adds it, then commit stores
						// it.
						CompanyHistoryKeywordFileUtil fileUtil = CompanyHistoryKeywordFileUtil.getInstance();
						fileUtil.putKey(searchStr);
						fileUtil.commit();
					}
					// The search action is consumed even when the box is empty; other actions
					// return false so the view handles them.
					return true;
				}
				return false;
			}
		});
		// 延迟请求焦点
		etSearchKeyWord.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs 200 ms after initTitleBar posts it.
				etSearchKeyWord.requestFocus();
			}
		}, 200);
		ivClearContent = findViewById(R.id.iv_clear_content);
		ivClearContent.setVisibility(View.VISIBLE);
		ivClearContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing goes through the watcher, which shows history and hides results and the
				// filter button.
				etSearchKeyWord.setText("");
			}
		});

		ivGoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Two pages; titles and count both come from TITLES, so getItem only sees positions 0 and 1.
	 * Each fragment is kept in an activity field and reused, so repeated getItem calls return the
	 * same instance.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {
		private String TITLES[] = {
				getString(R.string.history_review),
				getString(R.string.history_keyword),
				};

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
				case 0:
					if (mCompanyReviewHistoryFragment == null) {
						mCompanyReviewHistoryFragment = new CompanyReviewHistoryFragment();
					}
					fragment = mCompanyReviewHistoryFragment;
					break;
				case 1:
					if (mCompanySearchHistoryKeywordFragment == null) {
						mCompanySearchHistoryKeywordFragment = new CompanySearchHistoryKeywordFragment();
						// The callback is attached only when the fragment is first made; tapping a
						// keyword then fills the box through getKeyWord.
						mCompanySearchHistoryKeywordFragment.setGetKeywordCallback(getKeyWord);
					}
					fragment = mCompanySearchHistoryKeywordFragment;
					break;
				default:
					break;
			}
			return fragment;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fills an intent keyword once: setText fires the watcher, which shows results and starts
		// the countdown, and clearing the flag keeps later resumes from refilling it.
		if (mIsShouldTrigerSearch) {
			etSearchKeyWord.setText(mSearchKeyword);
			etSearchKeyWord.setSelection(mSearchKeyword.length());
			mIsShouldTrigerSearch = false;
		}
		/** 弹出框显示时隐藏软键盘 */
		if (popupWindow != null && popupWindow.isShowing()) {
			hideSoftKeyBoard();
		}
	}

	public void initLocationClient() {
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(900);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		// The client runs until the listener gets a non-empty city or onDestroy stops it.
		mLocClient.start();
	}

	@Override
	public void onBackPressed() {
		// The fragment handles back first; only when it returns false does the activity take the
		// default back action.
		if (!mSearchCompanyFragment.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
		// Cancelling keeps a pending onFinish from searching after destroy; clearing the static
		// list keeps scope choices from carrying into the next launch.
		mCountDownTimer.cancel();
		mFilterScopeKeyList.clear();
		super.onDestroy();
	}

	private String mLocationCity;

	/**
	 * Fills the box with the city once: the first non-empty city stops the client, and hasSetCity
	 * blocks any later callback from overwriting the text.
	 */
	private class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(final BDLocation location) {
			if (location != null) {
				mLocationCity = location.getCity();
				if (!TextUtils.isEmpty(mLocationCity)) {
					if (mLocClient != null) {
						mLocClient.stop();
					}
					if (!hasSetCity) {
						hasSetCity = true;
						// The result of Util.getCityNameExcludeCity goes into the box and so
						// through the watcher and the debounced search.
						String city = Util.getCityNameExcludeCity(mLocationCity);
						etSearchKeyWord.setText(city);
						etSearchKeyWord.setSelection(city.length());
					}
				}
			}
		}
	}

	/**
	 * Total and interval are both 500 ms, so onTick has nothing to do and onFinish reads searchStr
	 * as it stands 500 ms after the last start. As a field initialiser it exists before onCreate
	 * wires the watcher that uses it.
	 */
	private CountDownTimer mCountDownTimer = new CountDownTimer(500, 500) {
		public void onTick(long millisUntilFinished) {

		}

		public void onFinish() {
			if (!TextUtils.isEmpty(searchStr)) {
				mSearchCompanyFragment.setKeywordSearch(searchStr);
				mSearchCompanyFragment.triggerSearch();
			}
		}
	};
	/**
	 * Latest text from the watcher or the search action; read when the countdown finishes.
	 */
	private String searchStr;
	private boolean hasSetCity = false;

	/**
	 * setText runs the watcher, so a tapped history keyword starts the debounced search; the
	 * cursor lands at the trimmed length.
	 */
	CompanySearchHistoryKeywordFragment.GetKeywordCallBack getKeyWord = new CompanySearchHistoryKeywordFragment.GetKeywordCallBack() {
		@Override
		public void getKeyword(String keyword) {
			etSearchKeyWord.setText(keyword);
			etSearchKeyWord.setSelection(keyword.trim().length());
		}
	};

	@Override
	public void onClick(View v) {
		// Logs the analytics event, closes the fragment's condition panel, then opens the filter
		// popup.
		if (v.getId() == R.id.iv_sort_filter) {
			MobclickAgent.onEvent(SearchCompanyActivity.this, "Q0083");
			mSearchCompanyFragment.hideConditionChoosePanel();
			go2SuperFilter();
		}
	}
	/** 进入超级过滤弹出框*/
	private void go2SuperFilter(){
		hideSoftKeyBoard();
		initPopupWindow();
	}
	@SuppressLint("InflateParams")
	protected void initPopupWindow() {
		// A new popup with fresh button views is built on each open; choices survive only in
		// mFilterScopeKeyList, mListCapital and checkedFlag. The last constructor argument makes
		// the popup focusable.
		View popupWindowView = getLayoutInflater().inflate(R.layout.activity_filter, null);
		// 创建并显示popWindow
		popupWindow = new PopupWindow(popupWindowView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, true);
		/** 设置动画 */
		popupWindow.setAnimationStyle(R.style.AnimationRightFade);
		/** 设置背景颜色 */
		ColorDrawable dw = new ColorDrawable(0xffffffff);
		popupWindow.setBackgroundDrawable(dw);
		int height = getWindowManager().getDefaultDisplay().getHeight();
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// Height is set to the full display height.
		popupWindow.setHeight(height);
		// Shown at the bottom end of the decor view, so it slides in from the right side.
		popupWindow.showAtLocation(getWindow().getDecorView(),
				Gravity.END | Gravity.BOTTOM, 0, 0);

		/** 设置背景阴影 */
		backgroundAlpha(0.5f);

		// The dismiss listener undoes the dimming and the fullscreen flag set below.
		popupWindow.setOnDismissListener(new popupDismissListener());

		/** popWindow点击处理 */
		popupWindowView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets touches reach the popup's child views.
				return false;
			}
		});

		FlowLayout filterSearchScope = (FlowLayout) popupWindowView.findViewById(R.id.flowlayout_search_scope);
		TextView finishiSelect = (TextView) popupWindowView.findViewById(R.id.tv_finish);
		TextView resetSelect = (TextView) popupWindowView.findViewById(R.id.tv_reset);
		String[] items = getResources().getStringArray(R.array.filter_search_scope);
		filterRegisterCapital = (FlowLayout) popupWindowView.findViewById(R.id.flowlayout_register_capital);
		itemCapital = getResources().getStringArray(R.array.filter_register_capital);
		// Key i pairs with label i of filter_search_scope; that array must have at most twelve
		// labels, in this order, or the loop below reads past this one.
		String[] itemsScopeValue = {"ename", "partner", "oper", "member", "contact", "scope", "domain", "product",
				"trademark", "patent", "copyright", "software"};
		capitalMap = new HashMap<String, Integer[]>();
		// -1 marks an open end: {1000,-1} has no upper limit, and {-1,-1} equals the pair sent
		// when no capital button is chosen.
		Integer[] range0 = {-1,-1};
		Integer[] range1 = {0,100};
		Integer[] range2 = {100,200};
		Integer[] range3 = {200,500};
		Integer[] range4 = {500,1000};
		Integer[] range5 = {1000,-1};
		Map<Integer,Integer[]> mRegisterCapitalMap = new HashMap<Integer,Integer[]>();
		mRegisterCapitalMap.put(0, range0);
		mRegisterCapitalMap.put(1, range1);
		mRegisterCapitalMap.put(2, range2);
		mRegisterCapitalMap.put(3, range3);
		mRegisterCapitalMap.put(4, range4);
		mRegisterCapitalMap.put(5, range5);
		// Label i gets range i; any label past index 5 maps to null.
		for(int i = 0 ; i <itemCapital.length; i++){
			capitalMap.put(itemCapital[i], mRegisterCapitalMap.get(i));
		}
		mMapFilter = new HashMap<String, String>();
		for(int i = 0 ; i<items.length; i++){
			mMapFilter.put(items[i], itemsScopeValue[i]);
		}
		// 过滤按范围布局实现代码
		addScopeViewFlowLayout(filterSearchScope,items);
		// 过滤按注册资金布局实现代码
		addCapitalViewFlowLayout(filterRegisterCapital,itemCapital);
		// Fullscreen is set while the popup is open and cleared again on dismiss.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		finishiSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Keys are joined with no separator: with "partner" and "oper" selected, key is
				// "partneroper"; with none it stays "".
				int size = mFilterScopeKeyList.size();
				String key = "";
				if(size != 0){
					for(int i = 0; i < size ; i++){
						key += mFilterScopeKeyList.get(i);
					}
				}
				// The length test only asks whether a capital button is checked; if so its pair,
				// such as {100,200}, goes to superFilter, otherwise {-1,-1}.
				mCapital = new Integer[mListCapital.size()];
				if(mCapital.length >0){
					mCapital = mListCapital.get(0);
					// 调用检索方法 检索方法 元素为key集合，资金数组
					mSearchCompanyFragment.superFilter(key,mCapital[0],mCapital[1]);
				}else{
					mCapital = new Integer[2];
					mCapital[0] = -1;
					mCapital[1] = -1;
					mSearchCompanyFragment.superFilter(key,mCapital[0],mCapital[1]);
				}
				mCapital = null;
				popupWindow.dismiss();
			}
		});
		resetSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// State is cleared before each rebuild because both builders read it to decide
				// which buttons start checked.
				mFilterScopeKeyList.clear();
				addScopeViewFlowLayout(filterSearchScope,items);
				checkedFlag = -1;
				mListCapital.clear();
				addCapitalViewFlowLayout(filterRegisterCapital,itemCapital);
			}
		});
	}
	/** 当前选中的注册资本按钮下标，-1表示未选中 */
	private int checkedFlag = -1;
	/** 设置范围按钮添加*/
	private void addScopeViewFlowLayout(FlowLayout flowlayout, String[] items){
		// Rebuilds every scope button from scratch; called on popup open and on reset.
		flowlayout.removeAllViews();
		for (int i = 0, len = items.length; i < len; i++) {
			if (mInflater == null) {
				mInflater = LayoutInflater.from(this);
			}
			final CheckBox tv = (CheckBox) mInflater.inflate(R.layout.item_filter_single_click, flowlayout, false);
			tv.setText(items[i]);
			tv.setTag(items[i]);
			int size = mFilterScopeKeyList.size();
			String itemKey = "";
			// 已保存的范围key对应的按钮设为选中
			if(size !=0){
				// Each saved key is turned back into its label by scanning mMapFilter; the button
				// is checked when its label matches any saved key.
				for (int j=0;j<size;j++){
					String key = mFilterScopeKeyList.get(j);
					Set<String> kset = mMapFilter.keySet();
					for (String ks : kset){
						if (TextUtils.equals(key, mMapFilter.get(ks))){
							itemKey = ks;
						}
					}
					if(TextUtils.equals(items[i], itemKey)){
						// setChecked runs before the listener is attached, so restoring a button
						// does not add its key to the list again.
						tv.setChecked(true);
						tv.setBackgroundColor(getResources().getColor(R.color.color_qxb_2_1_0_filter_btn_finish));
					}
				}
			}
			// 设置checkbox 多选被点击颜色变换
			tv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						String str = (String) buttonView.getText();
						// Checking adds the button's key; unchecking removes one occurrence of it.
						mFilterScopeKeyList.add(mMapFilter.get(str));
						tv.setBackgroundColor(getResources().getColor(R.color.color_qxb_2_1_0_filter_btn_finish));
					} else {
						String str = (String) buttonView.getText();
						mFilterScopeKeyList.remove(mMapFilter.get(str));
						tv.setBackgroundColor(getResources().getColor(R.color.color_qxb_2_1_0_filter_btn_background));
					}
				}
			});
			flowlayout.addView(tv);
		}
	}

	/** 刷新注册资本的按钮之前选中的状态*/
	private void refreshCapi(){
		addCapitalViewFlowLayout(filterRegisterCapital,itemCapital);
	}
	/** 设置注册资本按钮添加*/
	private void addCapitalViewFlowLayout(FlowLayout flowlayout, String[] items){
		// Rebuilds every capital button; the one whose index equals checkedFlag starts checked.
		flowlayout.removeAllViews();
		for (int i = 0, len = items.length; i < len; i++) {
			if (mInflater == null) {
				mInflater = LayoutInflater.from(this);
			}
			final CheckBox tv = (CheckBox) mInflater.inflate(R.layout.item_filter_single_click, flowlayout, false);
			tv.setText(items[i]);
			// The tag holds the button index, read back into checkedFlag.
			tv.setTag(i);
			// 判断之前是否已经被选中
			if(checkedFlag == i){
				// Checked before the listener is attached, so restoring the state does not touch
				// mListCapital.
				tv.setChecked(true);
				tv.setBackgroundColor(getResources().getColor(R.color.color_qxb_2_1_0_filter_btn_finish));
			}
			// 设置checkbox 单选被点击颜色变换
			tv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						String str = (String) buttonView.getText();
						// 若mlist集合已经添加元素 则需要清空 满足单选条件
						if(mListCapital.size() > 0){
							mListCapital.clear();
						}
						// Single choice: the list is emptied first so it holds only this button's
						// range.
						mListCapital.add(capitalMap.get(str));
						// With no earlier choice only the flag is set; otherwise the row is
						// rebuilt from the new flag so the old button shows unchecked. Example:
						// with index 1 checked, tapping index 3 sets checkedFlag to 3 and
						// refreshCapi leaves only index 3 checked.
						if(checkedFlag == -1){
							checkedFlag = (Integer) tv.getTag();
						}else{
							// 刷新状态
							checkedFlag = (Integer) tv.getTag();
							refreshCapi();
						}
						tv.setBackgroundColor(getResources().getColor(R.color.color_qxb_2_1_0_filter_btn_finish));
					} else {
						String text = (String) buttonView.getText();
						// Unchecking the chosen button clears both the index and the stored range,
						// so "finish" sends {-1,-1}.
						checkedFlag = -1;
						mListCapital.clear();
						tv.setBackgroundColor(getResources().getColor(R.color.color_qxb_2_1_0_filter_btn_background));
					}
				}
			});
			flowlayout.addView(tv);
		}
	}
	/** 弹出框销毁监听器 */
	class popupDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			// setFlags changes only the bits in the mask: FLAG_LAYOUT_NO_LIMITS shares no bit with
			// FLAG_FULLSCREEN, so this call just turns fullscreen off and leaves other flags as
			// they were.
			getWindow().setFlags(LayoutParams.FLAG_LAYOUT_NO_LIMITS, LayoutParams.FLAG_FULLSCREEN);
			// 当弹出框销毁的时候设置背景阴影为完全透明
			backgroundAlpha(1.0f);
		}
	}
	/** 设置背景阴影 */
	public void backgroundAlpha(float bgAlpha) {
		// Alpha applies to the whole activity window: 0.5 dims it behind the popup and 1.0
		// restores it.
		LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
	/** 排序选择对话框 */
	private void showSortDialog() {
		// Current sort maps to a list index in the order of the labels below; SORT_NONE and any
		// unmatched value both give 0.
		QXBApi.SORT sortBy = mSearchCompanyFragment.getSortBy();
		int checkedItem = 0;
		if (sortBy == QXBApi.SORT.SORT_NONE) {
			checkedItem = 0;
		} else if (sortBy == QXBApi.SORT.SORT_REG_CAPI_DES) {
			checkedItem = 1;
		} else if (sortBy == QXBApi.SORT.SORT_REG_CAPI_INC) {
			checkedItem = 2;
		} else if (sortBy == QXBApi.SORT.SORT_START_DATE_DES) {
			checkedItem = 3;
		} else if (sortBy == QXBApi.SORT.SORT_START_DATE_INC) {
			checkedItem = 4;
		}
		AlertDialog sortDialog = new AlertDialog.Builder(this).setSingleChoiceItems(new String[]
				{ getString(R.string.qxb_20_add_default_sort), getString(R.string.register_capi_des_order),
						getString(R.string.register_capi_inc_order), getString(R.string.start_date_des_order),
						getString(R.string.start_date_inc_order) }, checkedItem,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A search runs only when the choice differs from the sort read when the
						// dialog opened; picking the current one just dismisses.
						boolean needSearch = false;
						switch (which) {
							case 0:
								if (sortBy != QXBApi.SORT.SORT_NONE) {
									mSearchCompanyFragment.setSortBy(QXBApi.SORT.SORT_NONE);
									needSearch = true;
								}
								break;
							case 1:
								if (sortBy != QXBApi.SORT.SORT_REG_CAPI_DES) {
									mSearchCompanyFragment.setSortBy(QXBApi.SORT.SORT_REG_CAPI_DES);
									needSearch = true;
								}
								break;
							case 2:
								if (sortBy != QXBApi.SORT.SORT_REG_CAPI_INC) {
									mSearchCompanyFragment.setSortBy(QXBApi.SORT.SORT_REG_CAPI_INC);
									needSearch = true;
								}
								break;
							case 3:
								if (sortBy != QXBApi.SORT.SORT_START_DATE_DES) {
									mSearchCompanyFragment.setSortBy(QXBApi.SORT.SORT_START_DATE_DES);
									needSearch = true;
								}
								break;
							case 4:
								if (sortBy != QXBApi.SORT.SORT_START_DATE_INC) {
									mSearchCompanyFragment.setSortBy(QXBApi.SORT.SORT_START_DATE_INC);
									needSearch = true;
								}
								break;
							default:
								break;
						}
						// The dialog closes before the search is triggered.
						dialog.dismiss();
						if (needSearch) {
							mSearchCompanyFragment.triggerSearch();
						}
					}
				}).create();
		sortDialog.show();
	}
}
