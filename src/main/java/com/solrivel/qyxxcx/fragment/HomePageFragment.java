/*
 * Builds and runs the home screen: a banner area, search shortcuts, a flowing set of hot search
 * words, and a two-tab panel of hot enterprises and recently viewed companies. onCreateView finds
 * the views, loads cached hot words and sets up the banner from the static listTopLooper or
 * built-in defaults; onActivityCreated then gets the API client and loads the first tab.
 * Background AsyncTasks fetch the enterprise list, fresh hot words and company summaries, and a
 * ten-second CountDownTimer, armed in onResume and cancelled in onPause, triggers the hot-word
 * refresh. Login round trips return through onActivityResult, which uses company fields saved
 * before leaving, and a Handler sharing one progress dialog with the summary task drives a
 * company-name recognition flow that ends in a summary lookup.
 */
package com.solrivel.qyxxcx.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivel.qyxxcx.Const;
import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.activity.DishonestQueryActivity;
import com.solrivel.qyxxcx.activity.EnterpriseDetailActivity;
import com.solrivel.qyxxcx.activity.LoginAccountActivity;
import com.solrivel.qyxxcx.activity.SearchCompanyActivity;
import com.solrivel.qyxxcx.activity.ShowWebDataActivity;
import com.solrivel.qyxxcx.adapter.ImagePagerAdapter;
import com.solrivel.qyxxcx.api.FamousListResult;
import com.solrivel.qyxxcx.api.HotSearchWordsResult;
import com.solrivel.qyxxcx.api.QXBApi;
import com.solrivel.qyxxcx.api.SimpleCompanyInfo;
import com.solrivel.qyxxcx.api.SummaryByNameResult;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.db.TableContracts;
import com.solrivel.qyxxcx.list.HistoryReview;
import com.solrivel.qyxxcx.list.HistoryReviewFileUtil;
import com.solrivel.qyxxcx.util.ImageDownLoader;
import com.solrivel.qyxxcx.util.Util;
import com.solrivel.qyxxcx.view.CircleProgressBar;
import com.solrivel.qyxxcx.view.FlowLayout;
import com.solrivel.qyxxcx.widget.AutoScrollViewPager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the shared click listener for most home views and as a review-history change
 * listener, so history changes made elsewhere rebuild the history tab.
 */
public class HomePageFragment extends Fragment implements OnClickListener,
        HistoryReviewFileUtil.IReviewHistoryChangeListener {

    /**
     * Auto-scrolling banner carousel; scrolling is started in setScrollData and onResume and
     * stopped in onPause.
     */
    private AutoScrollViewPager mPager;
    /**
     * Request code excluded up front in onActivityResult, so its results never reach the login
     * branches.
     */
    private static final int CAMERA_WITH_DATA = 3023;
    /**
     * Request code whose OK result replays the scan-card click if an account is now logged in.
     */
    private static final int GO2LOGIN = 1;
    /**
     * Payload that UpLoadDataTask passes to the upload API call.
     */
    private String data;
    private ImagePagerAdapter imageTopAdapter;
    private ImageView ivBanner;
    private QXBApi mQXBApi;
    private UpLoadDataTask upLoadDataTask;
    /**
     * Result codes returned by GetHotSearchWordsTask.doInBackground and compared in its
     * onPostExecute.
     */
    private static final int FAILED = 0;
    private static final int SUCCESS = 1;

    private TextView mTvHotEnterprise;
    private TextView mTvReviewHistory;
    private View mIndicatorHotEnterprise;
    private View mIndicatorReviewHistory;
    private LinearLayout mLLHotEnterpriseList;
    private LinearLayout mLLReviewHistory;
    private FlowLayout mFlowLayoutHotSearchWords;
    /**
     * Null until the first switchHotMode call, so that call always runs; afterwards it blocks
     * reloading the tab already shown.
     */
    private HOT_MODE mHotMode = null;
    /**
     * Created lazily by whichever of addViewToHotSearchLl or onActivityCreated runs first; the
     * hot-word build in onCreateView usually sets it before onActivityCreated runs.
     */
    private LayoutInflater mInflater = null;
    private File mCurrentPhotoFile = null;
    private TextView tvEnterpriseSearch, tvStockSearch, tvBusinessScopeSearch, tvDishonestySearch;
    /**
     * Values put under flag_home_page_search by onClick, one per search shortcut, so the opened
     * screen knows which shortcut started it.
     */
    public static final int FLAG_SEARCH_COMPANY = 291;
    public static final int FLAG_SEARCH_CORPORATION_STOCK = 292;
    public static final int FLAG_SEARCH_DISHONEST = 294;
    public static final int FLAG_SEARCH_OPERATE_SCOPE = 293;

    private View rlScanCard;
    private SharedPreferences spScan;
    private ImageView mIvGuideHome;
    private TextView tvUrlHomePage;
    /**
     * Written by GetFamousListTask on its worker thread and read on the UI thread; it stays null
     * when the request fails or returns null, which lets loadHotData retry on a later switch to
     * the enterprise tab.
     */
    private FamousListResult.Data[] mHotEnterpriseList;
    private GetFamousListTask mGetFamousListTask;
    private SharedPreferences sp = null;

    /**
     * Banner entries held in a public static field, so whatever it holds when the view is created
     * decides the banner; each map uses key_image_url, key_href_url and optionally
     * key_direct_type.
     */
    public static List<Map<String, String>> listTopLooper = new ArrayList<Map<String, String>>();
    /**
     * Fallback banner entries filled by getDefaultImg, used when listTopLooper is empty or null.
     */
    private List<Map<String, String>> defaultTopLooper = new ArrayList<Map<String, String>>();

    /**
     * Request code for a login started from a review-history item; its OK result opens the detail
     * screen for mCorpId and mCorpName.
     */
    private static final int GO_2_LOGIN_FOR_SUMMARY = 20;
    /**
     * Company picked in the history tab, stored before the login round trip so go2EnterpriseDetail
     * can still use it when onActivityResult returns.
     */
    private String mCorpId;
    private String mCorpName;
    private HistoryReviewFileUtil mHistoryReviewFileUtil;
    private TextView mTvHomeSearchDesc;
    /**
     * One-shot ten-second timer with empty ticks. On finish it clicks the change-batch control,
     * which cancels the timer and fetches new words; a successful rebuild re-arms it, giving a
     * refresh about every ten seconds while resumed. If a fetch fails, nothing re-arms it until
     * the next onResume.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(10000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            //time out
            llChangeOneBatch.performClick();
        }
    };
    /**
     * Change-batch control, clicked by the user or by the timer's onFinish.
     */
    private View llChangeOneBatch;
    private ImageView ivChangeOneBatch;
    /**
     * Holds the last hot-word fetch so onClick can skip starting another while one is pending or
     * running.
     */
    private GetHotSearchWordsTask mGetHotSearchWordsTask;
    /**
     * Rotation for the change-batch icon, loaded on the first fetch and reused afterwards.
     */
    private Animation mRotateAnimation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned root to container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_homepage, container, false);
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        spScan = getActivity().getSharedPreferences("sharedpreferences_scan", Context.MODE_PRIVATE);
        mTvHotEnterprise = (TextView) rootView.findViewById(R.id.tv_hot_enterprise);
        tvUrlHomePage = (TextView) rootView.findViewById(R.id.tv_url_home_page);
        mIndicatorHotEnterprise = rootView.findViewById(R.id.indicator_hot_enterprise);
        mTvReviewHistory = (TextView) rootView.findViewById(R.id.tv_history_review);
        mIndicatorReviewHistory = rootView.findViewById(R.id.indicator_history_review);
        mLLHotEnterpriseList = (LinearLayout) rootView.findViewById(R.id.ll_hot_enterprise_list);
        mLLReviewHistory = (LinearLayout) rootView.findViewById(R.id.ll_history_review);
        tvEnterpriseSearch = (TextView) rootView.findViewById(R.id.tv_enterprise_search);
        tvStockSearch = (TextView) rootView.findViewById(R.id.tv_stock_search);
        tvBusinessScopeSearch = (TextView) rootView.findViewById(R.id.tv_business_scope_search);
        tvDishonestySearch = (TextView) rootView.findViewById(R.id.tv_dishonesty_search);
        ivBanner = (ImageView) rootView.findViewById(R.id.iv_banner);
        mPager = (AutoScrollViewPager) rootView.findViewById(R.id.view_pager);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mIvGuideHome = (ImageView) rootView.findViewById(R.id.iv_guide_home);
        mIvGuideHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvGuideHome.setVisibility(View.GONE);
            }
        });
        mFlowLayoutHotSearchWords = (FlowLayout) rootView.findViewById(R.id.tab_hot_search_words);
        // Hot words are built from the cached file or the defaults during view creation; the
        // fragment is not resumed yet, so addViewToHotSearchLl does not arm the timer here and
        // onResume does instead.
        initHotSearchWordsUI();
        llChangeOneBatch = rootView.findViewById(R.id.ll_change_one_batch);
        ivChangeOneBatch = (ImageView) rootView.findViewById(R.id.iv_change_one_batch);
        llChangeOneBatch.setOnClickListener(this);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // One-time guide overlay: on first show the flag is written with commit, a synchronous
        // write, so later view creations keep the overlay hidden; tapping it also hides it.
        boolean isGuideHomeHasShow = sharedPreferences.getBoolean("key_guide_home_has_show_20", false);
        if (!isGuideHomeHasShow) {
            mIvGuideHome.setVisibility(View.VISIBLE);
            sharedPreferences.edit().putBoolean("key_guide_home_has_show_20", true).commit();
        } else {
            mIvGuideHome.setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.rl_searchview).setOnClickListener(this);
        rootView.findViewById(R.id.rl_hot_enterprise).setOnClickListener(this);
        rootView.findViewById(R.id.rl_history_review).setOnClickListener(this);
        rlScanCard = rootView.findViewById(R.id.rl_scan_card);
        rlScanCard.setOnClickListener(this);
        tvUrlHomePage.setOnClickListener(this);


        tvEnterpriseSearch.setOnClickListener(this);
        tvStockSearch.setOnClickListener(this);
        tvBusinessScopeSearch.setOnClickListener(this);
        tvDishonestySearch.setOnClickListener(this);
        mTvHomeSearchDesc = (TextView) rootView.findViewById(R.id.tv_home_search_desc);
        // Search hint can be overridden by key_home_search_desc in default preferences; otherwise
        // the find_company_now string is shown.
        mTvHomeSearchDesc.setText(sharedPreferences.getString("key_home_search_desc", getString(R.string
                .find_company_now)));

        // Defaults must exist before setScrollData, which falls back to them when listTopLooper is
        // empty.
        getDefaultImg();
        setScrollData();
        return rootView;
    }

    /**
     * Appends two fallback banner entries whose image value is a drawable resource id written as a
     * string; only the first carries the inner direct type.
     */
    private void getDefaultImg() {
        Map<String, String> map;
        map = new LinkedHashMap<String, String>();
        map.put("key_image_url", String.valueOf(R.drawable.ic_banner));
        map.put("key_href_url", "http: //www.homepage.example");
        map.put("key_direct_type", "inner");
        defaultTopLooper.add(map);
        map = new LinkedHashMap<String, String>();
        map.put("key_image_url", String.valueOf(R.drawable.qxb_ic_launcher));
        map.put("key_href_url", "http: //www.homepage.example");
        defaultTopLooper.add(map);
    }

    /**
     * Chooses between one static banner and the looping pager by the size of listTopLooper.
     */
    private void setScrollData() {
        // The interval preference is a string of seconds: the default "5" gives 5 * 1000 = 5000
        // ms, and a non-numeric value throws NumberFormatException here.
        mPager.setInterval(Integer.valueOf(sp.getString("home_page_looper", "5")) * 1000);
        mPager.startAutoScroll();
        //如果广告数据不为空，则设置广告数据
        if (listTopLooper != null) {
            // With exactly one entry the pager is hidden and the image loads into ivBanner, cached
            // as home.jpg under Const.DIR_HOME_PAGE_IMAGE.
            if (listTopLooper.size() == 1) {
                mPager.setVisibility(View.GONE);
                ivBanner.setVisibility(View.VISIBLE);
                Map<String, String> map = listTopLooper.get(0);
                final String strUrl = map.get("key_image_url");
                final String directType = map.get("key_direct_type");
                final String hrefUrl = map.get("key_href_url");
                ImageDownLoader imageLoader = ImageDownLoader.getInstance(new Handler());
                String imagePath = Const.DIR_HOME_PAGE_IMAGE + "home.jpg";
                imageLoader.load(imagePath,
                        strUrl, ivBanner, new ImageDownLoader.LoadCallback() {
                            @Override
                            public void onLoad(Bitmap bmp, View iv, int errorCode) {
                                ((ImageView) iv).setImageBitmap(bmp);
                                // The click handler is attached only after the image has loaded.
                                // Direct type inner opens the link in ShowWebDataActivity, outter
                                // hands it to an ACTION_VIEW intent, and any other or missing type
                                // does nothing beyond the analytics event.
                                ivBanner.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MobclickAgent.onEvent(getActivity(), "Q0081");
                                        if (TextUtils.equals(directType, "inner")) {
                                            Intent intent = new Intent(getActivity(),
                                                    ShowWebDataActivity.class);
                                            intent.putExtra("key_web_url", hrefUrl);
                                            getActivity().startActivity(intent);
                                        } else if (TextUtils.equals(directType, "outter")) {
                                            Intent intent = new Intent();
                                            intent.setAction("android.intent.action.VIEW");
                                            Uri content_url = Uri.parse(hrefUrl);
                                            intent.setData(content_url);
                                            getActivity().startActivity(intent);
                                        }
                                    }
                                });
                            }
                        });
            } else {
                ivBanner.setVisibility(View.GONE);
                // Start position is the largest multiple of the list size not above 1073741823,
                // half of Integer.MAX_VALUE: with 2 entries 1073741823 % 2 = 1 gives 1073741822,
                // and with 3 entries the remainder is 0. An empty listTopLooper uses the default
                // list size, so the modulus is never zero.
                mPager.setCurrentItem(1073741823 - 1073741823 % (listTopLooper.size() > 0 ? listTopLooper.size() : defaultTopLooper.size()));
                // The adapter is created once, then refreshed in place with setData and
                // notifyDataSetChanged on later calls.
                if (imageTopAdapter == null) {
                    imageTopAdapter = new ImagePagerAdapter(getActivity(),
                            (listTopLooper.size() > 0 ? listTopLooper : defaultTopLooper),
                            new Handler())
                            .setInfiniteLoop(true);
                    mPager.setAdapter(imageTopAdapter);
                } else {
                    imageTopAdapter.setData(getActivity(), (listTopLooper.size() > 0 ? listTopLooper : defaultTopLooper));
                    imageTopAdapter.notifyDataSetChanged();
                }
            }
        }
        //如果广告数据为空，则设置默认广告数据
        else {
            // Reached only when listTopLooper is null; it applies the same start-position rule to
            // the default list.
            mPager.setCurrentItem(1073741823 - 1073741823 % defaultTopLooper.size());
            if (listTopLooper != null) {
                if (imageTopAdapter == null) {
                    imageTopAdapter = new ImagePagerAdapter(getActivity(), defaultTopLooper,
                            new Handler())
                            .setInfiniteLoop(true);
                    mPager.setAdapter(imageTopAdapter);
                } else {
                    imageTopAdapter.setData(getActivity(), defaultTopLooper);
                    imageTopAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Stops both periodic actions while the fragment is not in front: the hot-word refresh and the
     * banner scroll. onResume restarts them.
     */
    @Override
    public void onPause() {
        super.onPause();
        setAutoUpdateHotKeyWords(false);
        mPager.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        setAutoUpdateHotKeyWords(true);
        mPager.startAutoScroll();
    }

    /**
     * Starting arms the ten-second countdown; cancelling stops a pending refresh but not a fetch
     * that is already running.
     */
    public void setAutoUpdateHotKeyWords(boolean autoUpdate) {
        if (autoUpdate) {
            mCountDownTimer.start();
        } else {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Loads the last saved hot words from file_hot_search_words.dat under Const.DIR_ROOT and
     * expects a serialized String[]. A missing file, an empty stream or another object type is
     * caught and leaves hotWords null, so the hot_search_default_key array is shown instead.
     */
    private void initHotSearchWordsUI() {
        String[] hotWords = null;
        try {
            ObjectInputStream ois = new ObjectInputStream(new FileInputStream(Const.DIR_ROOT
                    + "file_hot_search_words.dat"));
            hotWords = (String[]) ois.readObject();
            ois.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hotWords == null) {
            hotWords = getResources().getStringArray(R.array.hot_search_default_key);
        }
        addViewToHotSearchLl(hotWords);
    }

    private void addViewToHotSearchLl(String[] hotWords) {
        // Old chips are cleared first so a refresh replaces them instead of appending; an empty
        // array leaves the layout empty but still re-arms the timer when resumed.
        mFlowLayoutHotSearchWords.removeAllViews();
        int len = hotWords.length;
        for (int i = 0; i < len; i++) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(getActivity());
            }
            TextView tv = ((TextView) mInflater.inflate(R.layout.item_homefragment_hot_search,
                    mFlowLayoutHotSearchWords, false));
            tv.setText(hotWords[i]);
            // The word is stored as the tag because the shared chip listener reads it back from
            // the clicked view.
            tv.setTag(hotWords[i]);
            tv.setOnClickListener(mHotSearchWordClickListener);
            mFlowLayoutHotSearchWords.addView(tv);
        }
        // Each rebuild of the word list re-arms the refresh timer while the fragment is resumed.
        if (isResumed()) {
            mCountDownTimer.start();
        }
    }

    /**
     * One listener for all chips: it opens SearchCompanyActivity with the chip's word as the
     * keyword and the frome_extra_search_company_keyword flag set.
     */
    private OnClickListener mHotSearchWordClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String hotWords = (String) v.getTag();
            MobclickAgent.onEvent(getActivity(), "Q0069");
            Intent intent = new Intent(getActivity(), SearchCompanyActivity.class);
            intent.putExtra("EXTRA_SEARCH_COMPANY_KEYWORD", hotWords);
            intent.putExtra("frome_extra_search_company_keyword", true);
            startActivity(intent);
        }
    };

    /**
     * Runs after onCreateView, so all views exist. mQXBApi must be set before the first
     * switchHotMode, because that call may start GetFamousListTask, which uses it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mQXBApi = QXBApplication.getQXBApi();
        if (mInflater == null) {
            mInflater = LayoutInflater.from(getActivity());
        }
        switchHotMode(HOT_MODE.HOT_MODE_ENTERPRISE);
    }

    /**
     * Shared handler for the search box, the two tab headers, the change-batch control and the
     * four search shortcuts; any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_searchview:
                MobclickAgent.onEvent(getActivity(), "Q0001");
                // intent is declared in this case but stays in scope for the later cases, because
                // a switch shares one block; each later case assigns it before use.
                Intent intent = new Intent(getActivity(), SearchCompanyActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_hot_enterprise:
                switchHotMode(HOT_MODE.HOT_MODE_ENTERPRISE);
                break;
            case R.id.rl_history_review:
                switchHotMode(HOT_MODE.REVIEW_HISTORY);
                break;
            case R.id.ll_change_one_batch:
                MobclickAgent.onEvent(getActivity(), "Q0068");
                // A manual click cancels the countdown so a user refresh and a timed one don't
                // overlap; the timer is re-armed only when the new words are shown.
                mCountDownTimer.cancel();
                // A task that is still pending or running is left alone, so repeated taps start at
                // most one fetch.
                if (mGetHotSearchWordsTask == null || mGetHotSearchWordsTask.getStatus() == AsyncTask.Status
                        .FINISHED) {
                    mGetHotSearchWordsTask = new GetHotSearchWordsTask();
                    mGetHotSearchWordsTask.execute();
                }
                break;

            case R.id.tv_enterprise_search:
                intent = new Intent(getActivity(), SearchCompanyActivity.class);
                // The company and dishonest shortcuts omit frome_extra_search_company_keyword,
                // while the stock and business-scope shortcuts set it to true.
                intent.putExtra("flag_home_page_search", FLAG_SEARCH_COMPANY);
                startActivity(intent);
                break;
            case R.id.tv_stock_search:
                intent = new Intent(getActivity(), SearchCompanyActivity.class);
                intent.putExtra("flag_home_page_search", FLAG_SEARCH_CORPORATION_STOCK);
                intent.putExtra("frome_extra_search_company_keyword", true);
                startActivity(intent);
                break;
            case R.id.tv_business_scope_search:
                intent = new Intent(getActivity(), SearchCompanyActivity.class);
                intent.putExtra("flag_home_page_search", FLAG_SEARCH_OPERATE_SCOPE);
                intent.putExtra("frome_extra_search_company_keyword", true);
                startActivity(intent);
                break;
            case R.id.tv_dishonesty_search:
                intent = new Intent(getActivity(), DishonestQueryActivity.class);
                intent.putExtra("flag_home_page_search", FLAG_SEARCH_DISHONEST);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Clears pending handler messages, cancels both background tasks, unregisters from the history
     * util and stops the timer. A cancelled AsyncTask receives onCancelled instead of
     * onPostExecute, so their view updates are skipped.
     */
    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mGetFamousListTask != null) {
            mGetFamousListTask.cancel(true);
        }
        if (mGetHotSearchWordsTask != null) {
            mGetHotSearchWordsTask.cancel(true);
        }
        if (mHistoryReviewFileUtil != null) {
            mHistoryReviewFileUtil.removeReviewHistoryChangeListener(this);
        }
        mCountDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Handles only OK results and skips CAMERA_WITH_DATA. GO2LOGIN replays a click on rlScanCard
     * once an account is logged in, and GO_2_LOGIN_FOR_SUMMARY opens the company saved by the
     * history item that started the login. The superclass is called for every result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK && requestCode != CAMERA_WITH_DATA) {
            if (requestCode == GO2LOGIN) { // 扫描名片
                if (Util.isAccountLogin(getActivity())) {
                    rlScanCard.performClick();
                }
            } else if (requestCode == GO_2_LOGIN_FOR_SUMMARY) {
                go2EnterpriseDetail();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Sends data through UpLoadBCRData off the UI thread, then marks account rows; a BaseException
     * is only printed, and doInBackground returns null in every case.
     */
    private class UpLoadDataTask extends AsyncTask<Void, Void, Integer> {

        public UpLoadDataTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                QXBApplication.getQXBApi().UpLoadBCRData(data);
            } catch (BaseException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Rows whose account_contact_info_json_is_up_load is "1" are set to "2"; this step
            // runs after the call whether or not it threw.
            ContentValues values = new ContentValues();
            values.put("account_contact_info_json_is_up_load", "2");
            getActivity().getContentResolver().update(
                    TableContracts.Accounts.CONTENT_URI,
                    values,
                    "account_contact_info_json_is_up_load" + "=?",
                    new String[]{"1"});
        }

    }

    /**
     * Share text and title come from default preferences, with string resources as fallbacks; the
     * URL always comes from resources.
     */
    private void share(Context context) {
        String shareContent = sp.getString("key_share_friend_app_desc",
                getResources().getString(R.string.qxb_share_content));
        String shareTitle = sp.getString("key_share_friend_app_title",
                getResources().getString(R.string.qxb_share_title));
        String shareUrl = getResources().getString(R.string.qxb_share_url);
        Util.OneKeyShare(context, R.drawable.app_share_icon, shareContent, shareTitle, shareUrl, "10000", "ScanCard", "");
    }

    /**
     * All three callbacks are empty, so page changes trigger nothing here.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

    }

    /**
     * A request for the mode already shown is ignored, so tapping the active tab neither restyles
     * nor reloads.
     */
    private void switchHotMode(HOT_MODE mode) {
        if (mode != mHotMode) {
            mHotMode = mode;
            switchModeView(mode);
            loadHotData(mode);
        }
    }

    /**
     * The active tab gets the darker text colour and a visible indicator. The inactive indicator
     * is INVISIBLE and keeps its space, while the inactive list is GONE.
     */
    private void switchModeView(HOT_MODE mode) {
        if (mode == HOT_MODE.HOT_MODE_ENTERPRISE) {
            mTvHotEnterprise.setTextColor(getResources().getColor(R.color.color_110_110_110));
            mIndicatorHotEnterprise.setVisibility(View.VISIBLE);
            mTvReviewHistory.setTextColor(getResources().getColor(R.color.color_177_177_177));
            mIndicatorReviewHistory.setVisibility(View.INVISIBLE);
            mLLHotEnterpriseList.setVisibility(View.VISIBLE);
            mLLReviewHistory.setVisibility(View.GONE);
        } else if (mode == HOT_MODE.REVIEW_HISTORY) {
            mTvHotEnterprise.setTextColor(getResources().getColor(R.color.color_177_177_177));
            mIndicatorHotEnterprise.setVisibility(View.INVISIBLE);
            mTvReviewHistory.setTextColor(getResources().getColor(R.color.color_110_110_110));
            mIndicatorReviewHistory.setVisibility(View.VISIBLE);
            mLLHotEnterpriseList.setVisibility(View.GONE);
            mLLReviewHistory.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Enterprise data is fetched only when nothing is loaded and no fetch is pending or running;
     * once loaded, returning to the tab just shows the existing views. The history tab is rebuilt
     * on every switch.
     */
    private void loadHotData(HOT_MODE mode) {
        if (mode == HOT_MODE.HOT_MODE_ENTERPRISE) {
            if (mHotEnterpriseList == null && (
                    mGetFamousListTask == null
                            || mGetFamousListTask.getStatus() == AsyncTask.Status.FINISHED)) {
                mGetFamousListTask = new GetFamousListTask();
                mGetFamousListTask.execute();
            }
        } else if (mode == HOT_MODE.REVIEW_HISTORY) {
            showReviewHistory();
        }
    }

    /**
     * Rebuilds the list from scratch; a null list after a failed fetch leaves it empty.
     */
    private void addHotEnterpriseList() {
        mLLHotEnterpriseList.removeAllViews();
        if (mHotEnterpriseList != null) {
            for (FamousListResult.Data hotEnterprise : mHotEnterpriseList) {
                addHotEnterpriseItemView(hotEnterprise);
            }
        }
    }

    private void addHotEnterpriseItemView(final FamousListResult.Data hotEnterprise) {
        View child = mInflater.inflate(R.layout.hot_enterprise_item, null);
        TextView tvCorpName = (TextView) child.findViewById(R.id.tv_corp_name);
        tvCorpName.setText(hotEnterprise.name);
        TextView tvRepresentName = (TextView) child.findViewById(R.id.tv_represent_name);
        tvRepresentName.setText(getString(R.string.corporate_representative, hotEnterprise.oper_name));
        CircleProgressBar cpHotnumber = (CircleProgressBar) child.findViewById(R.id.cp_hotnumber);
        // Progress is the bar's max scaled by percent and truncated, e.g. max 100 and percent 0.5
        // gives 50. At 0.5 or above the bar uses the 249_95_77 colour, and below it the
        // 255_193_133 one.
        cpHotnumber.setProgress((int) (cpHotnumber.getMax() * hotEnterprise.percent));
        if (hotEnterprise.percent >= 0.5) {
            cpHotnumber.setCricleProgressColor(getResources().getColor(R.color.color_249_95_77));
        } else {
            cpHotnumber.setCricleProgressColor(getResources().getColor(R.color.color_255_193_133));
        }
        TextView tvHotnumber = (TextView) child.findViewById(R.id.tv_hotnumber);
        tvHotnumber.setText(hotEnterprise.hotnumber);
        child.findViewById(R.id.rl_hot_enterprise).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "Q0054");
                // 点击进入热门详情

                Intent intent = new Intent(getActivity(),
                        EnterpriseDetailActivity.class);
                intent.putExtra("key_corp_id", hotEnterprise.id);
                intent.putExtra("key_corp_name", hotEnterprise.name);
                startActivity(intent);
            }
        });
        mLLHotEnterpriseList.addView(child);
    }

    /**
     * The history util is fetched and this fragment registered as its listener only once; later
     * calls just rebuild. A null or empty history shows the empty placeholder.
     */
    private void showReviewHistory() {
        if (mHistoryReviewFileUtil == null) {
            mHistoryReviewFileUtil = HistoryReviewFileUtil.getInstance();
            mHistoryReviewFileUtil.setReviewHistoryChangeListener(this);
        }
        mLLReviewHistory.removeAllViews();
        final ArrayList<HistoryReview> mHistoryReviews = mHistoryReviewFileUtil.getHistoryReview();
        if (mHistoryReviews != null && mHistoryReviews.size() > 0) {
            for (final HistoryReview historyReview : mHistoryReviews) {
                addReviewHistoryItemView(historyReview);
            }
        } else {
            // Inflated against mLLReviewHistory without attaching, so its layout params fit that
            // parent before addView.
            View historyView = mInflater.inflate(R.layout.item_empty_review_history, mLLReviewHistory, false);
            mLLReviewHistory.addView(historyView);
        }
    }

    private void addReviewHistoryItemView(final HistoryReview historyReview) {
        View child = mInflater.inflate(R.layout.history_review_item, null);
        TextView tvName = (TextView) child.findViewById(R.id.tv_name);
        tvName.setText(historyReview.name);
        // Id and name go into fields before branching, because the login path returns through
        // onActivityResult and must reopen the same company.
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCorpId = historyReview.id;
                mCorpName = historyReview.name;
                if (Util.isAccountLogin(getActivity())) {
                    go2EnterpriseDetail();
                } else {
                    Intent intent = new Intent(getActivity(), LoginAccountActivity.class);
                    startActivityForResult(intent, GO_2_LOGIN_FOR_SUMMARY);
                }

            }
        });
        mLLReviewHistory.addView(child);
    }

    /**
     * Opens the detail screen for the company last stored in mCorpId and mCorpName.
     */
    private void go2EnterpriseDetail() {
        Intent intent = new Intent(getActivity(), EnterpriseDetailActivity.class);
        intent.putExtra("key_corp_id", mCorpId);
        intent.putExtra("key_corp_name", mCorpName);
        startActivity(intent);
    }


    /**
     * The two tabs of the lower panel; the value in mHotMode decides which list is visible and
     * whether a switch does anything.
     */
    private enum HOT_MODE {
        HOT_MODE_ENTERPRISE,
        REVIEW_HISTORY,
    }

    /**
     * Fetches the hot enterprise list. The result is stored on the worker thread, and the views
     * are built in onPostExecute only while the fragment is still added to an activity. A
     * BaseException is printed and leaves the previous value.
     */
    private class GetFamousListTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                FamousListResult famousListResult = mQXBApi.getFamousList();
                if (famousListResult != null) {
                    mHotEnterpriseList = famousListResult.data;
                }
            } catch (BaseException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (getActivity() != null && isAdded() && !isDetached()) {
                addHotEnterpriseList();
            }
        }
    }

    /**
     * Message codes for the recognition flow: start shows the progress dialog, error records an
     * event and shows a toast, and finish acts on mRecognizeCompanyList.
     */
    private final int MSG_RECOGNIZE_START = 32;
    private final int MSG_RECOGNIZE_FINISH = 33;
    private final int MSG_RECOGNIZE_ERROR = 34;

    /**
     * Created with no explicit Looper, so it runs messages on the thread that constructs the
     * fragment; the dialogs and toasts here need that to be the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RECOGNIZE_START:
                    // Created lazily and shared with GetSummaryByNameTask, which reuses it instead
                    // of opening a second dialog.
                    if (mDialog == null) {
                        mDialog = new ProgressDialog(getActivity());
                        mDialog.setCancelable(false);
                    }
                    mDialog.show();
                    break;

                case MSG_RECOGNIZE_ERROR:
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("name", "error");
                    MobclickAgent.onEvent(getActivity(), "Q0023", map);
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }

                    // The toast uses the application context, so it does not depend on the
                    // activity window.
                    Toast.makeText(HomePageFragment.this.getActivity().getApplicationContext(),
                            R.string.no_recognize_company,
                            Toast.LENGTH_SHORT).show();
                    break;

                case MSG_RECOGNIZE_FINISH:
                    int size = mRecognizeCompanyList.size();
                    // One recognized name goes straight to a summary lookup with the dialog still
                    // up. Several names dismiss the dialog and show a list, and each choice starts
                    // its own lookup.
                    if (size == 1) {
                        HashMap<String, String> map1 = new HashMap<String, String>();
                        map1.put("name", "single");
                        MobclickAgent.onEvent(getActivity(), "Q0023", map1);
                        new GetSummaryByNameTask(mRecognizeCompanyList.get(0)).execute();
                    } else if (size > 1) {
                        HashMap<String, String> map2 = new HashMap<String, String>();
                        map2.put("name", "multiple");
                        MobclickAgent.onEvent(getActivity(), "Q0023", map2);
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        final String[] companyItems = new String[size];
                        for (int i = 0; i < size; i++) {
                            companyItems[i] = mRecognizeCompanyList.get(i);
                        }
                        new AlertDialog.Builder(getActivity())
                                .setItems(companyItems, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        new GetSummaryByNameTask(companyItems[which]).execute();

                                    }
                                }).create().show();
                    }

                default:
                    break;
            }
        }
    };

    /**
     * Shared non-cancelable progress dialog. MSG_RECOGNIZE_START or
     * GetSummaryByNameTask.onPreExecute shows it; the error path, the multiple-choice path or the
     * task's onPostExecute dismisses it.
     */
    private ProgressDialog mDialog = null;
    /**
     * Names read by MSG_RECOGNIZE_FINISH; the count picks the direct lookup or the choice list.
     */
    private ArrayList<String> mRecognizeCompanyList = new ArrayList<String>();

    /**
     * Looks up one company summary by name and opens its detail screen, falling back to a keyword
     * search.
     */
    private class GetSummaryByNameTask extends AsyncTask<Void, Void, Integer> {
        private SummaryByNameResult mSummaryByNameResult;
        private String mCompanyName;

        public GetSummaryByNameTask(String company) {
            mCompanyName = company;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mDialog == null) {
                mDialog = new ProgressDialog(getActivity());
                mDialog.setCancelable(false);
            }
            // Shown only if not already showing, since a single recognized name reaches this point
            // with the dialog still up.
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                mSummaryByNameResult = QXBApplication.getQXBApi().getSummaryByName(mCompanyName);
            } catch (BaseException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Integer isSuccess) {
            super.onPostExecute(isSuccess);
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }

            boolean findCorrectCorp = false;
            // A null result after a BaseException, a non-OK status or null data all fall through
            // to the search screen with the name as keyword.
            if (mSummaryByNameResult != null && mSummaryByNameResult.isOk()) {
                SimpleCompanyInfo simpleCompanyInfo = mSummaryByNameResult.data;
                if (simpleCompanyInfo != null) {
                    findCorrectCorp = true;
                    Intent intent = new Intent(getActivity(), EnterpriseDetailActivity.class);
                    intent.putExtra("key_corp_id", simpleCompanyInfo._id);
                    intent.putExtra("key_corp_name", simpleCompanyInfo.name);
                    startActivity(intent);
                }
            }
            if (!findCorrectCorp) {
                //找不到正确的企业，跳转到查询页面，进行搜索
                Intent intent = new Intent(getActivity(), SearchCompanyActivity.class);
                intent.putExtra("EXTRA_SEARCH_COMPANY_KEYWORD", mCompanyName);
                startActivity(intent);
            }
        }
    }

    /**
     * Fetches new hot words and saves them to the file initHotSearchWordsUI reads; on success the
     * chips are rebuilt from that file rather than from the response directly.
     */
    private class GetHotSearchWordsTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The control stays disabled and its icon spins for the whole fetch; onPostExecute
            // undoes both on every outcome.
            llChangeOneBatch.setEnabled(false);
            if (mRotateAnimation == null) {
                mRotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.animation_rotate_change_one_batch);
            }
            ivChangeOneBatch.startAnimation(mRotateAnimation);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                HotSearchWordsResult hotSearchInfo = QXBApplication.getQXBApi().getHotSearchWords();
                if (hotSearchInfo != null && hotSearchInfo.isOk()) {
                    try {
                        ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(Const.DIR_ROOT
                                + "file_hot_search_words.dat"));
                        // With null data the stream still writes its header and SUCCESS is
                        // returned. The reload then reaches end of stream, which
                        // initHotSearchWordsUI catches, so the default words are shown.
                        if (hotSearchInfo.data != null) {
                            oos.writeObject(hotSearchInfo.data);
                            oos.flush();
                        }
                        oos.close();
                        return SUCCESS;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (BaseException e) {
                e.printStackTrace();
            }
            return FAILED;
        }

        @Override
        protected void onPostExecute(Integer isSuccess) {
            super.onPostExecute(isSuccess);
            llChangeOneBatch.setEnabled(true);
            ivChangeOneBatch.clearAnimation();
            // isSuccess is unboxed for the comparison; doInBackground only ever returns SUCCESS or
            // FAILED, never null, so this cannot throw.
            if (isSuccess == SUCCESS) {
                initHotSearchWordsUI();
            }
        }
    }

    @Override
    public void onReviewHistoryChanged() {
        showReviewHistory();
    }

}
