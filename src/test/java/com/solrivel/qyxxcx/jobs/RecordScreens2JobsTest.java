package com.solrivel.qyxxcx.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.TestSupport;
import com.solrivel.qyxxcx.activity.EnterpriseDetailActivity;
import com.solrivel.qyxxcx.activity.FragmentPCopyRight;
import com.solrivel.qyxxcx.activity.FragmentSCopyRight;

/**
 * Jobs 11-20 of issue 8: the record screens opened from the tiles of c1's company page. c1 has 25
 * items in each paged list, served 20 a page.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordScreens2JobsTest {

	private static final String NAME = "深圳市星河云创科技有限公司";

	@Before
	public void startServer() {
		TestSupport.startServer();
	}

	@After
	public void finishTasks() throws Exception {
		TestSupport.finishTasks();
	}

	@Test
	public void executedPersonsOpenAfterTheTilesLogInAndPage() throws Exception {
		ListView list = listOf(tileAfterLogIn(R.id.rl_transactor_info), R.id.lv_data_list);
		pageThrough(list, R.id.tv_load_more);
		assertEquals("(2025)粤0305执1号", text(list, 0, R.id.tv_case_num));
		assertEquals("深圳市南山区人民法院", text(list, 24, R.id.tv_case_court));
	}

	@Test
	public void copyrightsPageInTheWorksTabAndListInTheSoftwareTab() throws Exception {
		TestSupport.logIn(TestSupport.PHONE, TestSupport.PASSWORD);
		FragmentActivity screen = (FragmentActivity) start(tile(openCompany(), R.id.rl_enterp_copyright));
		ListView works = fragmentList(screen, FragmentPCopyRight.class);
		pageThrough(works, R.id.tv_load_more);
		assertEquals("星河云创品牌形象设计1", text(works, 0, R.id.tv_p_copy_right_name));

		((TabLayout) screen.findViewById(R.id.tabs_copy_right)).getTabAt(1).select();
		ListView software = fragmentList(screen, FragmentSCopyRight.class);
		waitForRows(software, 20);
		assertEquals("星河云盘管理系统V1.0 ( V1.0 ) ", text(software, 0, R.id.tv_s_copy_right_name));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void trademarksPageShowTheirImagesAndOpenTheirDetail() throws Exception {
		Activity screen = start(tileAfterLogIn(R.id.rl_enterp_corp_logo));
		final ListView list = listOf(screen, R.id.lv_data_list);
		pageThrough(list, R.id.tv_load_more);
		// The row shows the server's 64-px image (downloaded once, then cached), not the 48-px placeholder.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View row = list.getAdapter().getView(0, null, list);
				Drawable icon = ((ImageView) row.findViewById(R.id.iv_trade_mark_icon)).getDrawable();
				return ((BitmapDrawable) icon).getBitmap().getWidth() == 64;
			}
		});
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("星河云1", ((TextView) row.findViewById(R.id.tv_trade_mark_name)).getText().toString());

		list.performItemClick(row, 0, 0);
		final Activity detail = start(shadowOf(screen).getNextStartedActivity());
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((LinearLayout) detail.findViewById(R.id.ll_trade_mark_steps)).getChildCount() == 2;
			}
		});
		assertEquals("星河云1", TestSupport.text(detail, R.id.tv_trade_mark_name));
		assertEquals("9-科学仪器", TestSupport.text(detail, R.id.tv_trade_mark_type));
		assertEquals("深圳市知联商标代理有限公司", TestSupport.text(detail, R.id.tv_trade_mark_agent));
	}

	@Test
	public void websitesOpenAfterTheTilesLogInPageAndOpenASite() throws Exception {
		Activity screen = start(tileAfterLogIn(R.id.rl_enterp_corp_url_info));
		ListView list = listOf(screen, R.id.lv_data_list);
		pageThrough(list, R.id.tv_load_more);
		assertEquals("星河云创25号站", text(list, 24, R.id.tv_site_name));

		list.getAdapter().getView(0, null, list).performClick();
		Activity web = start(shadowOf(screen).getNextStartedActivity());
		WebView page = (WebView) web.findViewById(R.id.wv_web_data);
		assertEquals("www.xhyc1.example.com", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void mortgagesListAndOneOpensWithItsSections() throws Exception {
		TestSupport.logIn(TestSupport.PHONE, TestSupport.PASSWORD);
		Activity screen = start(tile(openCompany(), R.id.rl_mortgages));
		ListView list = listOf(screen, R.id.lv_mortgage);
		waitForRows(list, 25);
		assertEquals("深南抵登字2025第01号", text(list, 0, R.id.tv_mortgage_number));
		assertEquals("100万元", text(list, 0, R.id.tv_mortgage_amount));

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		final Activity detail = start(shadowOf(screen).getNextStartedActivity());
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return TestSupport.text(detail, R.id.tv_register_number).length() > 0;
			}
		});
		assertEquals("深南抵登字2025第02号", TestSupport.text(detail, R.id.tv_register_number));
		assertEquals("借款合同", TestSupport.text(detail, R.id.tv_vouchee_debate_type));
		assertEquals("2025-02-02至2026-02-02", TestSupport.text(detail, R.id.tv_vouch_debate_time));
		assertEquals("借款本金及利息", TestSupport.text(detail, R.id.tv_debate_vouch_scope));
		LinearLayout mortgagees = (LinearLayout) detail.findViewById(R.id.ll_mortgagee_summery);
		assertEquals(1, mortgagees.getChildCount());
		// Shown open: the first tap on its title closes it.
		detail.findViewById(R.id.rl_mortgage_summary).performClick();
		assertEquals(View.GONE, mortgagees.getVisibility());
	}

	@Test
	public void equityPledgesPageAndOneOpens() throws Exception {
		TestSupport.logIn(TestSupport.PHONE, TestSupport.PASSWORD);
		Activity screen = start(tile(openCompany(), R.id.rl_stock_transaction));
		ListView list = listOf(screen, R.id.lv_stock_transaction);
		pageThrough(list, R.id.ll_footer);

		list.performItemClick(list.getAdapter().getView(21, null, list), 21, 21);
		final Activity detail = start(shadowOf(screen).getNextStartedActivity());
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return TestSupport.text(detail, R.id.tv_register_number).length() > 0;
			}
		});
		assertEquals("440300202500022", TestSupport.text(detail, R.id.tv_register_number));
		assertEquals("张伟明", TestSupport.text(detail, R.id.tv_pledgor));
		assertEquals("220万元", TestSupport.text(detail, R.id.tv_pledge_stock));
	}

	@Test
	public void licencesPageAndFilterByCertificateType() throws Exception {
		TestSupport.logIn(TestSupport.PHONE, TestSupport.PASSWORD);
		Activity screen = start(tile(openCompany(), R.id.rl_qualification));
		ListView list = listOf(screen, R.id.lv_qualification_authentication);
		pageThrough(list, R.id.ll_footer);
		assertEquals("软件企业认定", text(list, 0, R.id.tv_qualification_cert_type));

		screen.findViewById(R.id.iv_share).performClick();
		ListView types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals(2, types.getAdapter().getCount());
		types.performItemClick(null, 1, 1);
		waitForRows(list, 1);
		assertEquals("GR202544201234", text(list, 0, R.id.tv_cert_no));
	}

	@Test
	public void overdueTaxesPage() throws Exception {
		TestSupport.logIn(TestSupport.PHONE, TestSupport.PASSWORD);
		ListView list = listOf(start(tile(openCompany(), R.id.rl_owing_taxes_info)), R.id.lv_owing_taxes);
		pageThrough(list, R.id.ll_footer);
		assertEquals("25200.00", text(list, 24, R.id.tv_owing_taxes_balance));
	}

	@Test
	public void biddingsPage() throws Exception {
		TestSupport.logIn(TestSupport.PHONE, TestSupport.PASSWORD);
		ListView list = listOf(start(tile(openCompany(), R.id.rl_enterprise_bid)), R.id.lv_enterprise_bid);
		pageThrough(list, R.id.ll_footer);
		assertEquals("深圳市南山区政务云平台建设项目（第25标段）中标公告", text(list, 24, R.id.tv_enterprise_bid_title));
	}

	@Test
	public void courtHearingAnnouncementsPage() throws Exception {
		TestSupport.logIn(TestSupport.PHONE, TestSupport.PASSWORD);
		ListView list = listOf(start(tile(openCompany(), R.id.rl_open_court_announcement)), R.id.lv_open_court_announce);
		pageThrough(list, R.id.ll_footer);
		assertEquals("(2025)粤0305民初25号", text(list, 24, R.id.tv_case_number));
		assertEquals("民事审判第25庭", text(list, 24, R.id.tv_department));
	}

	/** c1's company page, as a search result opens it, once its summary (the tiles' counts) has come. */
	private static EnterpriseDetailActivity openCompany() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterpriseDetailActivity.class);
		intent.putExtra("key_corp_id", "c1");
		intent.putExtra("key_corp_name", NAME);
		final EnterpriseDetailActivity company = Robolectric.buildActivity(EnterpriseDetailActivity.class, intent).setup().get();
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return TestSupport.text(company, R.id.tv_open_court_announcement_count).length() > 0;
			}
		});
		return company;
	}

	/** Clicks a tile and returns the intent it started. */
	private static Intent tile(Activity company, int tileId) {
		company.findViewById(tileId).performClick();
		return shadowOf(company).getNextStartedActivity();
	}

	/**
	 * Clicks a tile while logged out, logs in on the log-in screen that it asks for and hands the
	 * result back; returns the intent of the screen then started, which names the company.
	 */
	private static Intent tileAfterLogIn(int tileId) throws Exception {
		EnterpriseDetailActivity company = openCompany();
		company.findViewById(tileId).performClick();
		Intent login = shadowOf(company).getNextStartedActivityForResult().intent;
		TestSupport.logIn(TestSupport.PHONE, TestSupport.PASSWORD);
		shadowOf(company).receiveResult(login, Activity.RESULT_OK, null);
		Intent started = shadowOf(company).getNextStartedActivity();
		assertEquals(NAME, started.getStringExtra("key_corp_name"));
		assertEquals("c1", started.getStringExtra("key_company_eid"));
		return started;
	}

	private static Activity start(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static ListView listOf(Intent intent, int listId) throws Exception {
		return listOf(start(intent), listId);
	}

	private static ListView listOf(Activity screen, int listId) {
		return (ListView) screen.findViewById(listId);
	}

	/** The list of a copyright tab's fragment, once the pager has made it. */
	private static ListView fragmentList(final FragmentActivity screen, final Class<? extends Fragment> type) throws Exception {
		final ListView[] list = new ListView[1];
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
					if (type.isInstance(f) && f.getView() != null) {
						list[0] = (ListView) f.getView().findViewById(R.id.lv_data_list);
					}
				}
				return list[0] != null;
			}
		});
		return list[0];
	}

	private static void waitForRows(final ListView list, final int rows) throws Exception {
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() - list.getFooterViewsCount() == rows;
			}
		});
	}

	/**
	 * The first page (20 rows) with the footer offering more, then the footer's load-more view
	 * clicked: all 25 rows, and the footer gone.
	 */
	private static void pageThrough(ListView list, int loadMoreId) throws Exception {
		waitForRows(list, 20);
		ListAdapter adapter = list.getAdapter();
		View footer = adapter.getView(adapter.getCount() - 1, null, list);
		assertEquals(View.VISIBLE, footer.findViewById(R.id.rl_foot).getVisibility());
		footer.findViewById(loadMoreId).performClick();
		waitForRows(list, 25);
		assertEquals(View.GONE, footer.findViewById(R.id.rl_foot).getVisibility());
	}

	private static String text(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

}
