/*
 * Hosts two tabs backed by a FragmentPagerAdapter: page 0 lists the latest dishonest companies and
 * page 1 the latest dishonest persons. The back arrow and the search entry share one click
 * handler, and the search entry opens DishonestQueryFilterActivity. Tab labels come from the
 * adapter's titles and are restyled to size 16 with the app typeface once the tabs are bound to
 * the pager.
 */
package com.solrivel.qyxxcx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.fragment.LatestDishonestCorpFragment;
import com.solrivel.qyxxcx.fragment.LatestDishonestPersonFragment;
import com.solrivel.qyxxcx.util.Util;

/**
 * The dishonest-debtor query from the home grid: the latest dishonest companies and persons in two
 * tabs, and a search entry that opens the query form.
 */
public class DishonestQueryActivity extends CalligraphyActionBarActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getSupportActionBar() != null)
			getSupportActionBar().hide();
		setContentView(R.layout.dishonest_query_layout);
		initTitleBar();
		findViewById(R.id.tv_dishonest_search).setOnClickListener(this);

		TabLayout tabs = (TabLayout) findViewById(R.id.tabs_dishonest);
		ViewPager pager = (ViewPager) findViewById(R.id.view_pager_dishonest);
		DishonestPagerAdapter adapter = new DishonestPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		// setupWithViewPager builds one tab per adapter page from its titles, so it must follow
		// setAdapter, and the restyling below must follow it because the tabs it restyles exist
		// only after this call.
		tabs.setupWithViewPager(pager);
		Util.setTablayoutTabSizeAndTypeface(tabs, adapter.getCount(), 16, QXBApplication.getMyTypeFace(this));
	}

	private void initTitleBar() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title_name)).setText(R.string.dishonesty_search);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_dishonest_search:
			startActivity(new Intent(this, DishonestQueryFilterActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * An inner (non-static) class, so the TITLES initializer can call the activity's getString
	 * when the adapter is built.
	 */
	private class DishonestPagerAdapter extends FragmentPagerAdapter {

		private final String[] TITLES = { getString(R.string.latest_dishonest_corp), getString(R.string.latest_dishonest_person) };

		DishonestPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Any position other than 0 gives the persons page; getCount keeps positions to 0 and
			// 1.
			return position == 0 ? new LatestDishonestCorpFragment() : new LatestDishonestPersonFragment();
		}

		@Override
		public int getCount() {
			// The title array fixes the page count at two; adding a page means adding both a title
			// and a getItem case.
			return TITLES.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}
	}
}
