package com.solrivel.qyxxcx.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.util.Util;
import com.umeng.analytics.MobclickAgent;

/**
 * 企业著作权数据显示页面，分两个标签页显示著作权和软件著作权
 */
public class CopyrightDataListActivity extends CalligraphyActionBarActivity {

    private static final String TAG = CopyrightDataListActivity.class.getSimpleName();

    private Typeface mTypeFace;
    /**
     * Tab indices must match the order of TITLES in the adapter, where index 0 is the first title
     * and index 1 the second.
     */
    private final int POSITION_SOFT_COPY_RIGHT = 1;
    private final int POSITION_P_COPY_RIGHT = 0;
    private FragmentSCopyRight mSCopyRightFragment;
    private FragmentPCopyRight mPCopyRightFragment;
    /**
     * Set from the intent extra EXTRA_KEY_IS_SHOW_S_COPY_RIGHT_FRAGMENT; the default of false
     * leaves the pager on tab 0.
     */
    private boolean mIsShowScopyRight;
    private long startTime = -1;

    private String mCorpName;
    private String mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copy_right_data_list);
        // onResume always follows onCreate and overwrites this before the first pause, so the
        // measured span starts at resume.
        startTime = System.currentTimeMillis();
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        mIsShowScopyRight = getIntent().getBooleanExtra("EXTRA_KEY_IS_SHOW_S_COPY_RIGHT_FRAGMENT", false);
        mCorpName = getIntent().getStringExtra("key_corp_name");
        mId = getIntent().getStringExtra("key_company_eid");
        initTitleBar(this);
        final TabLayout tabs = (TabLayout) findViewById(R.id.tabs_copy_right);
        final ViewPager pager = (ViewPager) findViewById(R.id.view_pager_copy_right);
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        mTypeFace = QXBApplication.getMyTypeFace(this);
        pager.setAdapter(adapter);
        tabs.setupWithViewPager(pager);
        if (mIsShowScopyRight) {
            // Done after setupWithViewPager so the linked tab strip follows the pager to tab 1.
            pager.setCurrentItem(POSITION_SOFT_COPY_RIGHT);
        }
        // Runs after setupWithViewPager because that call builds the tabs from the adapter's
        // titles, and the tabs must exist before they can be sized and given a typeface.
        Util.setTablayoutTabSizeAndTypeface(tabs, adapter.getCount(), 16, mTypeFace);
        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting also moves the tab strip's scroll position and indicator to that
                // tab, with a page offset of 0.
                int position = tab.getPosition();
                pager.setCurrentItem(position, true);
                tabs.setScrollPosition(position, 0, true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        // startTime is reset in onResume, so each pause reports the time since the last resume.
        long endTime = System.currentTimeMillis();
        long dur =endTime -startTime;
        QXBApplication.calculateTime(this,dur);
        super.onPause();
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Built when the adapter is constructed in onCreate, after super.onCreate, so string
         * resources are available; getCount is its length, 2.
         */
        private String[] TITLES = {getString(R.string.p_copy_right_tab_title),
                getString(R.string.s_copy_right_tab_title)};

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
            // Positions other than 0 and 1 would return null, but getCount limits the pager to
            // those two.
            Fragment fragment = null;
            if (position == POSITION_P_COPY_RIGHT) {
                // Reuses the fragment held in the field, so repeated requests for one position
                // return one instance whose arguments were set once.
                if (mPCopyRightFragment == null) {
                    mPCopyRightFragment = new FragmentPCopyRight();
                    // 给Fragment传递参数  Bundle
                    mPCopyRightFragment.setArguments(getIntent().getExtras());
                }
                fragment = mPCopyRightFragment;
            } else if (position == POSITION_SOFT_COPY_RIGHT) {
                if (mSCopyRightFragment == null) {
                    mSCopyRightFragment = new FragmentSCopyRight();
                    // 给Fragment传递参数  Bundle
                    mSCopyRightFragment.setArguments(getIntent().getExtras());
                }
                fragment = mSCopyRightFragment;
            }
            return fragment;
        }
    }

    private void initTitleBar(Context context) {
        // The preference is read at click time below, so the share title reflects the value
        // current when the icon is tapped.
        final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        ImageView ivGoBack = (ImageView) findViewById(R.id.iv_back);
        ivGoBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
        TextView tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        tvTitleName.setText(getResources().getString(R.string.enterp_copyright));

        ivTitleBarShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CopyrightDataListActivity.this, "Q0042");
                Util.OneKeyShare(CopyrightDataListActivity.this,
                        R.drawable.app_share_icon,
                        String.format(
                                getResources().getString(
                                        R.string.qxb_corp_share_business_content),
                                mCorpName,
                                getResources().getString(
                                        R.string.enterp_copyright)),
                        mSharedPreferences.getString("key_share_friend_app_title",
                                getResources().getString(R.string.qxb_share_title)),
                        String.format(getResources().getString(R.string.qxb_21_share_type), mId, "copyright"),
                        "1", "", "");
            }
        });
    }


}
