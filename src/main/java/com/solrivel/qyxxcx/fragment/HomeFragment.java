/*
 * Builds the home screen: a four-entry function grid, an auto-scrolling top image banner and a
 * closable bottom ad banner that is loaded from the network. onCreateView inflates the layout and
 * caches the views, and onActivityCreated then fills the grid, wires the click listeners, shows
 * the top banner and starts a background thread that fetches the bottom banners. Grid and
 * search-box taps open search activities, and most of them pass an integer flag naming the search
 * that was chosen. Closing the bottom ad stores the time in default shared preferences, and
 * showBottomBanner keeps the ad hidden for 24 hours after that.
 */
package com.solrivel.qyxxcx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.activity.DishonestQueryActivity;
import com.solrivel.qyxxcx.activity.SearchCompanyActivity;
import com.solrivel.qyxxcx.adapter.ImagePagerAdapter;
import com.solrivel.qyxxcx.adapter.home.HomeGridAdapter;
import com.solrivel.qyxxcx.api.GetAppBannersDatas;
import com.solrivel.qyxxcx.api.GetAppBannersResult;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.widget.AutoScrollViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment {
    private AutoScrollViewPager mTopAutoScrollViewPager;
    private AutoScrollViewPager mBottomAutoScrollViewPager;
    private GridView mGridView;

    private LinearLayout mLinearSearchContainer;
    private ImageView mIvDelAd;
    private RelativeLayout mRelativeAdContainer;

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mTopAutoScrollViewPager = (AutoScrollViewPager) view.findViewById(R.id.top_auto_view_pager);
        mBottomAutoScrollViewPager = (AutoScrollViewPager) view.findViewById(R.id.bottom_auto_view_pager);
        mGridView = (GridView) view.findViewById(R.id.gv_gridview);

        mLinearSearchContainer = (LinearLayout) view.findViewById(R.id.linear_search_container);
        mIvDelAd = (ImageView) view.findViewById(R.id.iv_del_ad);
        mRelativeAdContainer = (RelativeLayout) view.findViewById(R.id.relative_ad_container);
        // The ad container starts hidden and becomes visible only through showBottomBanner, once
        // banner data has arrived and the closing window has passed.
        mRelativeAdContainer.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 首页九宫格功能初始化
        mGridView.setAdapter(new HomeGridAdapter(mActivity, genMockData()));

        // setListener uses the views cached by initView, which is safe here because
        // onActivityCreated runs after onCreateView.
        setListener();

        // 顶部Banner
        showTopBanner();

        // 底部的广告Banner
        doGetBottomBanner();
    }

    private void setListener() {
        mGridView.setOnItemClickListener(new OnItemClickListenerImpl());
        mIvDelAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRelativeAdContainer.setVisibility(View.GONE);
                // Stores the closing moment in epoch milliseconds, which showBottomBanner
                // subtracts from the current time; commit() writes the value synchronously before
                // returning.
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putLong("pref_close_bottom_ad", System.currentTimeMillis()).commit();
            }
        });
        mLinearSearchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 友盟统计：首页搜索框点击
                MobclickAgent.onEvent(getActivity(), "Q0001");
                Intent intent = new Intent(getActivity(), SearchCompanyActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Positions follow the order in which genMockData adds the items: 0 company, 1
     * legal-person/shareholder, 2 business scope, 3 dishonest person. If the list is reordered,
     * this switch must be changed to match, and any position past 3 does nothing.
     */
    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    actionSearchCompany();
                    break;
                case 1:
                    actionSearchStock();
                    break;
                case 2:
                    actionSearchScope();
                    break;
                case 3:
                    actionSearchDishoneSty();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * These distinct values are sent under the "flag_home_page_search" extra so the opened
     * activity can tell which grid entry started it.
     */
    public static final int FLAG_SEARCH_COMPANY = 0x123;
    public static final int FLAG_SEARCH_CORPORATION_STOCK = 0x124;
    public static final int FLAG_SEARCH_OPERATE_SCOPE = 0x125;
    public static final int FLAG_SEARCH_DISHONEST = 0x126;

    /**
     * The order of the add calls sets the grid positions that OnItemClickListenerImpl switches on.
     */
    private List<HomeGridAdapter.GridItem> genMockData() {
        List<HomeGridAdapter.GridItem> list = new LinkedList<>();
        HomeGridAdapter.GridItem enterpriseSearch = new HomeGridAdapter.GridItem("企业查询", R.drawable.ic_query_qy);
        HomeGridAdapter.GridItem corporationStockSearch = new HomeGridAdapter.GridItem("法人股东查询", R.drawable.ic_query_frgd);
        HomeGridAdapter.GridItem operateScopeSearch = new HomeGridAdapter.GridItem("经营范围查询", R.drawable.ic_query_jyfw);
        HomeGridAdapter.GridItem dishonestSearch = new HomeGridAdapter.GridItem("失信人查询", R.drawable.ic_query_sxr);
        list.add(enterpriseSearch);
        list.add(corporationStockSearch);
        list.add(operateScopeSearch);
        list.add(dishonestSearch);
        return list;
    }

    private void actionSearchDishoneSty() {
        Intent intent = new Intent(getActivity(), DishonestQueryActivity.class);
        intent.putExtra("flag_home_page_search", FLAG_SEARCH_DISHONEST);
        startActivity(intent);
    }

    private void actionSearchScope() {
        Intent intent = new Intent(getActivity(), SearchCompanyActivity.class);
        intent.putExtra("flag_home_page_search", FLAG_SEARCH_OPERATE_SCOPE);
        // The stock and scope searches also set this boolean extra to true, while the company and
        // dishonest searches do not set it.
        intent.putExtra("frome_extra_search_company_keyword", true);
        startActivity(intent);
    }

    private void actionSearchStock() {
        Intent intent = new Intent(getActivity(), SearchCompanyActivity.class);
        intent.putExtra("flag_home_page_search", FLAG_SEARCH_CORPORATION_STOCK);
        intent.putExtra("frome_extra_search_company_keyword", true);
        startActivity(intent);
    }

    private void actionSearchCompany() {
        Intent intent = new Intent(getActivity(), SearchCompanyActivity.class);
        intent.putExtra("flag_home_page_search", FLAG_SEARCH_COMPANY);
        startActivity(intent);
    }

    private void showTopBanner() {
        // The preference holds seconds as a string, with "5" as the default, so the interval
        // becomes 5 * 1000 = 5000 ms. A non-numeric value would make Integer.valueOf throw
        // NumberFormatException.
        mTopAutoScrollViewPager.setInterval(Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("home_page_looper", "5")) * 1000);
        // listTopLooper is a static list on HomePageFragment, so when it is null or empty the
        // single-image default is written back into it and stays there for later calls.
        if (HomePageFragment.listTopLooper == null || HomePageFragment.listTopLooper.isEmpty()) {
            HomePageFragment.listTopLooper = genDefaultTopBannerInfo();
        }
        // Auto-scroll and infinite looping are both turned on only for two or more images, so a
        // single image stays still.
        if (HomePageFragment.listTopLooper.size() > 1) {
            mTopAutoScrollViewPager.startAutoScroll();
        }
        ImagePagerAdapter imageTopAdapter = new ImagePagerAdapter(getActivity(), HomePageFragment.listTopLooper, new Handler())
                .setInfiniteLoop(HomePageFragment.listTopLooper.size() > 1);
        mTopAutoScrollViewPager.setAdapter(imageTopAdapter);
    }

    private ArrayList<Map<String, String>> genDefaultTopBannerInfo() {
        ArrayList<Map<String, String>> list = new ArrayList<>();
        Map<String, String> map = new LinkedHashMap<>();
        // This entry stores a drawable resource id as decimal text in place of an image URL, with
        // an empty link and the "inner" direct type.
        map.put("key_image_url", String.valueOf(R.drawable.ic_banner));
        map.put("key_href_url", "");
        map.put("key_direct_type", "inner");
        list.add(map);
        return list;
    }

    private void doGetBottomBanner() {
        // getAppBanners is a blocking call, so it runs on a new thread, and showBottomBanner later
        // moves the view work onto the UI thread. Only BaseException is caught and printed.
        new Thread() {
            @Override
            public void run() {
                try {
                    GetAppBannersResult getAppBannerResult = QXBApplication.getQXBApi().getAppBanners("2");
                    // The result is used only when it is non-null and reports isOk; in any other
                    // case the ad container stays hidden.
                    if (getAppBannerResult != null && getAppBannerResult.isOk()) {
                        GetAppBannersResult.Data data = getAppBannerResult.data;
                        GetAppBannersDatas[] items = data.data;
                        LinkedList<Map<String, String>> bottomBannerInfo = new LinkedList<>();
                        // A null or empty item array skips showBottomBanner entirely, so the ad
                        // never appears.
                        if (items != null && items.length > 0) {
                            for (int i = 0; i < items.length; i++) {
                                Map<String, String> map = new LinkedHashMap<>();
                                map.put("key_image_url", items[i].img_url);
                                map.put("key_href_url", items[i].href_url);
                                map.put("key_direct_type", items[i].direct_type);
                                bottomBannerInfo.add(map);
                            }
                            showBottomBanner(bottomBannerInfo);
                        }
                    }
                } catch (BaseException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void showBottomBanner(final LinkedList<Map<String, String>> bottomBannerInfo) {
        // getActivity can return null if the fragment was detached while the network thread was
        // running, and in that case nothing is shown.
        final Activity activity = getActivity();
        // 关闭底部广告后一天内不再显示
        if (activity == null || bottomBannerInfo == null || bottomBannerInfo.isEmpty() || (System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(activity).getLong("pref_close_bottom_ad", 0)) <= 24 * 3600 * 1000) {
            return;
        }
        // View changes must happen on the UI thread, and this method is called from the background
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRelativeAdContainer.setVisibility(View.VISIBLE);
                // Unlike the top banner, this path sets no interval and never calls
                // startAutoScroll; the new Handler is created inside the runnable, so it binds to
                // the main looper.
                ImagePagerAdapter imageTopAdapter = new ImagePagerAdapter(activity, bottomBannerInfo, new Handler())
                        .setInfiniteLoop(bottomBannerInfo.size() > 1);
                mBottomAutoScrollViewPager.setAdapter(imageTopAdapter);
            }
        });
    }
}
