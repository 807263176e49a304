package com.solrivel.qyxxcx.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.TestSupport;
import com.solrivel.qyxxcx.activity.MainActivity;
import com.solrivel.qyxxcx.activity.SearchCompanyActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchCompanyFragmentTest {

	@Before
	public void startServer() {
		TestSupport.startServer();
	}

	@Test
	public void keywordFromTheFirstHomeEntryListsMatchingCompanies() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.gv_gridview);
		grid.performItemClick(null, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchCompanyActivity.class.getName(), intent.getComponent().getClassName());

		SearchCompanyActivity search = Robolectric.buildActivity(SearchCompanyActivity.class, intent).setup().get();
		((EditText) search.findViewById(R.id.et_search_content)).setText("星河");
		final ListView results = (ListView) search.findViewById(R.id.lv_search_result);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return results.getAdapter().getCount() > 1;
			}
		});
		for (int i = 0; i < results.getAdapter().getCount() - results.getFooterViewsCount(); i++) {
			android.view.View row = results.getAdapter().getView(i, null, results);
			assertTrue(((TextView) row.findViewById(R.id.tv_company_name)).getText().toString().contains("星河"));
		}
	}
}
