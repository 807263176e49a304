/*
 * Opens each record screen of company c1 the way a user does: log in, build
 * EnterpriseDetailActivity for c1, wait for its summary, click a tile and build the screen from
 * the Intent the page started. Most tests then wait for the first page, click the footer's
 * load-more view for the second, and check row text and any detail screen a row opens. The helpers
 * come in two styles. open, loadMore and waitForRows wait for at least a row count and subtract
 * headers. openCompany, tile, tileAfterLogIn and pageThrough wait for exact counts of 20 then 25
 * and subtract only footers. All asynchronous data is awaited by polling TestSupport.waitUntil.
 */
package com.solrivel.qyxxcx.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.solrivel.qyxxcx.TestSupport.text;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.TestSupport;
import com.solrivel.qyxxcx.activity.ChangeRecordsActivity;
import com.solrivel.qyxxcx.activity.CompanyExecutionActivity;
import com.solrivel.qyxxcx.activity.CompanyJudicialAuctionActivity;
import com.solrivel.qyxxcx.activity.CompanyNewsActivity;
import com.solrivel.qyxxcx.activity.CompanyYearReportDetailActivity;
import com.solrivel.qyxxcx.activity.CompanyYearReportListActivity;
import com.solrivel.qyxxcx.activity.CourtAnnounceActivity;
import com.solrivel.qyxxcx.activity.CourtJudgeActivity;
import com.solrivel.qyxxcx.activity.CourtJudgeDetailActivity;
import com.solrivel.qyxxcx.activity.DishonestDetailInfoActivity;
import com.solrivel.qyxxcx.activity.EnterpriseDetailActivity;
import com.solrivel.qyxxcx.activity.BusinessAbnormalActivity;
import com.solrivel.qyxxcx.activity.JobsPagingActivity;
import com.solrivel.qyxxcx.activity.PatentDetailInfoActivity;
import com.solrivel.qyxxcx.activity.PatentsInformationActivity;
import com.solrivel.qyxxcx.activity.ShowWebDataActivity;
import com.solrivel.qyxxcx.activity.FragmentPCopyRight;
import com.solrivel.qyxxcx.activity.FragmentSCopyRight;

/**
 * The record screens: each opened from its tile on the company page of c1 (logged in), against the
 * stand-in server's data. c1 has 25 items in each paged list (28 changes), served 20 a page.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordScreensJobsTest {

	/**
	 * Sent in the company page's intent, used to tell when that page has loaded, and compared
	 * against detail screens.
	 */
	private static final String C1_NAME = "深圳市星河云创科技有限公司";

	@Before
	public void startServer() {
		// Runs before every test so the company page and its record screens have data to load.
		TestSupport.startServer();
	}

	@After
	public void finishTasks() throws Exception {
		// Runs after every test, including failed ones.
		TestSupport.finishTasks();
	}

	@Test
	public void changeRecordsListTheCompanysChangesAndLoadTheSecondPage() throws Exception {
		// open logs in, loads c1's page, clicks the tile and returns the screen built from the
		// Intent the tile started.
		Activity screen = open(R.id.rl_change_records, ChangeRecordsActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.list_change_records);
		// 20 is the first page's size; waitForRows ends at that many rows or more.
		waitForRows(list, 20);
		View row = row(list, 0);
		assertEquals("注册资本变更", text(row, R.id.tv_change_item));
		assertEquals("3000万人民币", text(row, R.id.tv_before_content));
		assertEquals("5000万人民币", text(row, R.id.tv_after_content));
		// 28 changes means 20 on the first page and 8 on the second. Row 27 (zero-based) is the
		// last, and rl_foot is hidden after it.
		loadMore(list, 28);
		assertEquals("董事25（连任）", text(row(list, 27), R.id.tv_after_content));
		assertEquals(View.GONE, screen.findViewById(R.id.rl_foot).getVisibility());
	}

	@Test
	public void courtAnnouncementsLoadTheSecondPage() throws Exception {
		Activity screen = open(R.id.rl_court_announce, CourtAnnounceActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.lv_company_court_announce);
		waitForRows(list, 20);
		// Rows 0 and 24 are the first and last of 25; their case numbers 1 and 25 show the second
		// page appended after the first, in order.
		assertTrue(text(row(list, 0), R.id.tv_content).contains("(2025)粤0305民初1号"));
		loadMore(list, 25);
		assertTrue(text(row(list, 24), R.id.tv_content).contains("(2025)粤0305民初25号"));
		assertEquals(View.GONE, screen.findViewById(R.id.rl_foot).getVisibility());
	}

	@Test
	public void courtJudgmentsPageAndOpenOneJudgment() throws Exception {
		Activity screen = open(R.id.rl_court_judge, CourtJudgeActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.lv_court_judge);
		waitForRows(list, 20);
		loadMore(list, 25);
		// Position 1 opens the second judgment; the title containing 第2号 ties the detail to that
		// row.
		final Activity detail = clickRow(screen, list, 1, CourtJudgeDetailActivity.class);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The case number fills only once the detail has loaded, so it is polled before it
				// is compared.
				return text(detail, R.id.tv_case_no).length() > 0;
			}
		});
		assertEquals("(2025)粤0305民初2号", text(detail, R.id.tv_case_no));
		assertEquals("深圳市南山区人民法院", text(detail, R.id.tv_court));
		assertTrue(text(detail, R.id.tv_title).contains("（第2号）"));
	}

	@Test
	public void dishonestRecordsOpenOneRecord() throws Exception {
		Activity screen = open(R.id.rl_dishonesty_info, CompanyExecutionActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.lv_company_execution);
		// c1 has a single dishonest record, so one row is awaited.
		waitForRows(list, 1);
		assertEquals("59301234-5", text(row(list, 0), R.id.tv_number));
		// Reached from the company page, the detail shows company fields: its name matches
		// C1_NAME.
		final Activity detail = clickRow(screen, list, 0, DishonestDetailInfoActivity.class);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(detail, R.id.tv_execution_doc_number).length() > 0;
			}
		});
		assertEquals("(2025)粤0305民初1870号", text(detail, R.id.tv_execution_doc_number));
		assertEquals(C1_NAME, text(detail, R.id.tv_name));
		assertEquals("张伟明", text(detail, R.id.tv_oper_name));
		assertEquals("全部未履行", text(detail, R.id.tv_execution_status));
	}

	@Test
	public void judicialAuctionRowExpandsItsDescription() throws Exception {
		Activity screen = open(R.id.rl_judicial_auction, CompanyJudicialAuctionActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.lv_company_judicial_auction);
		waitForRows(list, 2);
		// Uses the child the list has laid out, not a fresh adapter view, so the clicks and the
		// visibility checks act on the same row the list shows.
		View row = list.getChildAt(0);
		assertEquals("深圳市南山区科苑路15号办公楼第8层", text(row, R.id.tv_name));
		assertEquals(View.GONE, row.findViewById(R.id.ll_shrink).getVisibility());
		// Each click on rl_container toggles ll_shrink: the first shows it and the second hides it
		// again.
		row.findViewById(R.id.rl_container).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_shrink).getVisibility());
		assertEquals("(2025)粤0305执2230号", text(row, R.id.tv_basis));
		// The description goes into the WebView through loadDataWithBaseURL, so the shadow's
		// record of that last call holds its HTML.
		assertTrue(shadowOf((WebView) row.findViewById(R.id.webview_description)).getLastLoadDataWithBaseURL().data
				.contains("建筑面积860平方米"));
		row.findViewById(R.id.rl_container).performClick();
		assertEquals(View.GONE, row.findViewById(R.id.ll_shrink).getVisibility());
	}

	@Test
	public void businessAbnormalsListTheCompanysRecords() throws Exception {
		Activity screen = open(R.id.rl_business_exception, BusinessAbnormalActivity.class);
		// The screen is expected to run without a support action bar.
		assertNull(((BusinessAbnormalActivity) screen).getSupportActionBar());
		ListView list = (ListView) screen.findViewById(R.id.list_abnormal_info);
		waitForRows(list, 1);
		View row = row(list, 0);
		assertEquals("未依照规定期限公示年度报告", text(row, R.id.tv_in_abnormal_reason));
		assertEquals("2019-07-02", text(row, R.id.tv_in_abnormal_date));
		assertEquals("2019-11-18", text(row, R.id.tv_out_abnormal_date));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void newsPageAndOpenAnArticle() throws Exception {
		Activity screen = open(R.id.rl_company_news, CompanyNewsActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.lv_company_news);
		// Waits for the first page of 20 before the footer is clicked.
		waitForRows(list, 20);
		loadMore(list, 25);
		// Row 24, the last after the second page, opens the web screen with that article's URL and
		// title.
		Activity web = clickRow(screen, list, 24, ShowWebDataActivity.class);
		assertEquals("https://www.example.com/news/xhyc-25.html",
				shadowOf((WebView) web.findViewById(R.id.wv_web_data)).getLastLoadedUrl());
		assertEquals("星河云创发布第25代企业云存储产品", text(web, R.id.tv_title_name));
		// The title must lay out on a single line.
		assertEquals(1, ((TextView) web.findViewById(R.id.tv_title_name)).getLineCount());
	}

	@Test
	public void jobsLoadTheSecondPage() throws Exception {
		Activity screen = open(R.id.rl_recruitment_information, JobsPagingActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.lv_jobs_paging);
		waitForRows(list, 20);
		// Titles are numbered from 1, so row 0 holds (1) and row 24 holds (25) after the second
		// page.
		assertEquals("Java开发工程师（1）", text(row(list, 0), R.id.tv_job_title));
		loadMore(list, 25);
		assertEquals("Java开发工程师（25）", text(row(list, 24), R.id.tv_job_title));
		assertEquals(View.GONE, screen.findViewById(R.id.rl_foot).getVisibility());
	}

	@Test
	public void patentsPageFilterByTypeAndOpenOnePatent() throws Exception {
		Activity screen = open(R.id.rl_company_patent, PatentsInformationActivity.class);
		final ListView list = (ListView) screen.findViewById(R.id.lv_patents_information);
		waitForRows(list, 20);
		// 27 patents in all: 20 on the first page, then 7.
		loadMore(list, 27);

		// Here the iv_share view opens a type dialog. Item 1 is the type 实用新型, which the detail's
		// type field shows later.
		screen.findViewById(R.id.iv_share).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(1); // 实用新型
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Filtering replaces the list, and exactly one patent of that type remains.
				return rows(list) == 1;
			}
		});
		assertEquals("一种机架式服务器散热装置", text(row(list, 0), R.id.tv_patent_title));

		final Activity detail = clickRow(screen, list, 0, PatentDetailInfoActivity.class);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(detail, R.id.tv_request_number).length() > 0;
			}
		});
		// The detail's intent carries c1 under key_company_eid, as handed on from the list screen.
		assertEquals("c1", detail.getIntent().getStringExtra("key_company_eid"));
		assertEquals("CN202520001234.1", text(detail, R.id.tv_request_number));
		assertEquals("实用新型", text(detail, R.id.tv_type_name));
		assertEquals("刘强", text(detail, R.id.tv_patent_designer));
	}

	@Test
	public void annualReportOpensWithSectionsThatExpandAndCollapse() throws Exception {
		Activity screen = open(R.id.rl_enterp_annual_report, CompanyYearReportListActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.lv_data_list);
		// Two annual reports; row 0 is the one opened below.
		waitForRows(list, 2);
		assertEquals("2025", text(row(list, 0), R.id.tv_company_year_report_year));
		final Activity detail = clickRow(screen, list, 0, CompanyYearReportDetailActivity.class);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The test treats rl_assets_title becoming enabled as the report having loaded, so
				// the toggle clicks below do not act before the data is in.
				return detail.findViewById(R.id.rl_assets_title).isEnabled();
			}
		});
		assertEquals(C1_NAME, text(detail, R.id.tv_year_report_name));
		assertEquals("320", text(detail, R.id.tv_year_report_collegues_num));
		assertEquals("2.6亿元", text(detail, R.id.tv_year_report_assets_sale_income));
		View assets = detail.findViewById(R.id.ll_assets_info_content);
		// The assets section starts collapsed, and each click on its title toggles it.
		assertEquals(View.GONE, assets.getVisibility());
		detail.findViewById(R.id.rl_assets_title).performClick();
		assertEquals(View.VISIBLE, assets.getVisibility());
		detail.findViewById(R.id.rl_assets_title).performClick();
		assertEquals(View.GONE, assets.getVisibility());
	}

	@Test
	public void annualReportGuaranteePeriodShowsItsDetailOnLongPress() throws Exception {
		Activity screen = open(R.id.rl_enterp_annual_report, CompanyYearReportListActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.lv_data_list);
		waitForRows(list, 2);
		Activity detail = clickRow(screen, list, 0, CompanyYearReportDetailActivity.class);
		// Guarantees appear as child views of this layout once loaded; c1's report has exactly
		// one.
		final ViewGroup guarantees = (ViewGroup) detail.findViewById(R.id.ll_guarantee_info_content);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return guarantees.getChildCount() == 1;
			}
		});
		// A long press on the period field opens a dialog that shows its full text as the message.
		guarantees.getChildAt(0).findViewById(R.id.tv_guarantee_guarant_period).performLongClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("期间", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void usageTimeCountsEachStretchOnce() throws Exception {
		// open is used only to get the Intent the tile started; the screen is rebuilt below with a
		// controller so its lifecycle can be driven.
		Intent intent = open(R.id.rl_business_exception, BusinessAbnormalActivity.class).getIntent();
		SharedPreferences time = RuntimeEnvironment.getApplication().getSharedPreferences("calculate_time", 0);
		// total_time in the calculate_time preferences is reset, so only this test's stretches
		// count.
		time.edit().putLong("total_time", 0).commit();
		ActivityController<BusinessAbnormalActivity> screen = Robolectric.buildActivity(BusinessAbnormalActivity.class, intent).setup();
		// The 600 ms sleep makes the first stretch long, and pause adds it to the total.
		Thread.sleep(600);
		screen.pause();
		long first = time.getLong("total_time", -1);
		// An immediate resume and pause adds only a short stretch. If the first stretch were
		// counted again, the total would grow by at least 600 ms; for example, 600 would become
		// 1200 or more. Growth under 600 ms shows each stretch is added once.
		screen.resume().pause();
		assertTrue(time.getLong("total_time", -1) - first < 600);
	}

	/**
	 * Logs in, opens the company page of c1, clicks the tile once the summary is shown, and starts
	 * the screen with the intent the page started.
	 */
	private static Activity open(int tileId, Class<? extends Activity> expected) throws Exception {
		// Logging in first makes the tile start its screen directly, not the login screen.
		TestSupport.logIn(TestSupport.PHONE, TestSupport.PASSWORD);
		Intent intent = new Intent().putExtra("key_corp_id", "c1").putExtra("key_corp_name", C1_NAME);
		final Activity company = Robolectric.buildActivity(EnterpriseDetailActivity.class, intent).setup().get();
		// Tiles are clicked only after tv_corp_name shows C1_NAME, the sign that the page has
		// loaded.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return C1_NAME.equals(text(company, R.id.tv_corp_name));
			}
		});
		company.findViewById(tileId).performClick();
		return startNext(company, expected);
	}

	private static Activity startNext(Activity from, Class<? extends Activity> expected) {
		// getNextStartedActivity consumes the Intent, so each call returns the next one.
		// assertNotNull catches a click that started nothing.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	private static Activity clickRow(Activity screen, ListView list, int position, Class<? extends Activity> expected) {
		// Passes a freshly built row view, its position and the adapter's id for it, as a real tap
		// on that row would.
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
		return startNext(screen, expected);
	}

	/** Clicks the footer's "load more" and waits for the list to hold the given rows. */
	private static void loadMore(ListView list, int expectedRows) throws Exception {
		// The load-more view lives in the footer, a child of the list, so list.findViewById
		// reaches it.
		list.findViewById(R.id.tv_load_more).performClick();
		waitForRows(list, expectedRows);
		// waitForRows ends at the count or more, so this exact check catches extra rows, such as a
		// page appended twice.
		assertEquals(expectedRows, rows(list));
	}

	private static void waitForRows(final ListView list, final int expected) throws Exception {
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// At least, not equal, so the wait also ends if more rows arrive; loadMore checks
				// exact counts itself.
				return rows(list) >= expected;
			}
		});
	}

	private static int rows(ListView list) {
		// Header and footer views count in the adapter the ListView wraps, so both are subtracted
		// to leave data rows: 20 rows, 0 headers and 1 footer give 21 - 0 - 1 = 20.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int position) {
		// Builds the row from the adapter with no recycled view, so any position can be read even
		// when it is off screen.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void executedPersonsOpenAfterTheTilesLogInAndPage() throws Exception {
		// tileAfterLogIn starts logged out and goes through the login-for-result path before the
		// list screen opens.
		ListView list = listOf(tileAfterLogIn(R.id.rl_transactor_info), R.id.lv_data_list);
		// pageThrough expects 20 rows, then 25, with the footer hidden at the end.
		pageThrough(list, R.id.tv_load_more);
		assertEquals("(2025)粤0305执1号", rowText(list, 0, R.id.tv_case_num));
		assertEquals("深圳市南山区人民法院", rowText(list, 24, R.id.tv_case_court));
	}

	@Test
	public void copyrightsPageInTheWorksTabAndListInTheSoftwareTab() throws Exception {
		TestSupport.logIn(TestSupport.PHONE, TestSupport.PASSWORD);
		FragmentActivity screen = (FragmentActivity) start(tile(openCompany(), R.id.rl_enterp_copyright));
		ListView works = fragmentList(screen, FragmentPCopyRight.class);
		pageThrough(works, R.id.tv_load_more);
		assertEquals("星河云创品牌形象设计1", rowText(works, 0, R.id.tv_p_copy_right_name));

		((TabLayout) screen.findViewById(R.id.tabs_copy_right)).getTabAt(1).select();
		ListView software = fragmentList(screen, FragmentSCopyRight.class);
		// Only the first page of 20 is checked in this tab.
		waitForRowCount(software, 20);
		// The expected text includes the version in parentheses and the trailing space exactly as
		// the row renders them.
		assertEquals("星河云盘管理系统V1.0 ( V1.0 ) ", rowText(software, 0, R.id.tv_s_copy_right_name));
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
				// A new row is built on every poll, since the image is set after the first rows
				// are made.
				View row = list.getAdapter().getView(0, null, list);
				Drawable icon = ((ImageView) row.findViewById(R.id.iv_trade_mark_icon)).getDrawable();
				// The cast assumes the ImageView holds a BitmapDrawable both before and after the
				// image arrives.
				return ((BitmapDrawable) icon).getBitmap().getWidth() == 64;
			}
		});
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("星河云1", ((TextView) row.findViewById(R.id.tv_trade_mark_name)).getText().toString());

		list.performItemClick(row, 0, 0);
		// The detail's class is read from the started Intent by start().
		final Activity detail = start(shadowOf(screen).getNextStartedActivity());
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The detail counts as loaded once ll_trade_mark_steps holds two step views.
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
		assertEquals("星河云创25号站", rowText(list, 24, R.id.tv_site_name));

		// Here the row's own click opens the site, so performClick goes to the adapter's view
		// instead of performItemClick.
		list.getAdapter().getView(0, null, list).performClick();
		Activity web = start(shadowOf(screen).getNextStartedActivity());
		WebView page = (WebView) web.findViewById(R.id.wv_web_data);
		// The address is loaded as the row gave it, without a scheme.
		assertEquals("www.xhyc1.example.com", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void mortgagesListAndOneOpensWithItsSections() throws Exception {
		TestSupport.logIn(TestSupport.PHONE, TestSupport.PASSWORD);
		Activity screen = start(tile(openCompany(), R.id.rl_mortgages));
		ListView list = listOf(screen, R.id.lv_mortgage);
		// This list and those below use ll_footer as their load-more view instead of tv_load_more.
		pageThrough(list, R.id.ll_footer);
		assertEquals("深南抵登字2025第01号", rowText(list, 0, R.id.tv_mortgage_number));
		assertEquals("100万元", rowText(list, 0, R.id.tv_mortgage_amount));

		// Position 1 opens the second mortgage, whose register number ends in 02.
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
		// The detail shows one mortgagee row.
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

		// Position 21 lies on the second page, so this checks that an appended row opens its own
		// record, the one numbered 022.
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
		assertEquals("软件企业认定", rowText(list, 0, R.id.tv_qualification_cert_type));

		screen.findViewById(R.id.iv_share).performClick();
		// This dialog is the support-library AlertDialog, so its list is read through getListView,
		// unlike the framework dialog used for patents.
		ListView types = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Two certificate types are offered; choosing item 1 leaves one record.
		assertEquals(2, types.getAdapter().getCount());
		types.performItemClick(null, 1, 1);
		waitForRowCount(list, 1);
		assertEquals("GR202544201234", rowText(list, 0, R.id.tv_cert_no));
	}

	@Test
	public void overdueTaxesPage() throws Exception {
		TestSupport.logIn(TestSupport.PHONE, TestSupport.PASSWORD);
		ListView list = listOf(start(tile(openCompany(), R.id.rl_owing_taxes_info)), R.id.lv_owing_taxes);
		pageThrough(list, R.id.ll_footer);
		// Row 24 is the last of 25, read after the second page.
		assertEquals("25200.00", rowText(list, 24, R.id.tv_owing_taxes_balance));
	}

	@Test
	public void biddingsPage() throws Exception {
		TestSupport.logIn(TestSupport.PHONE, TestSupport.PASSWORD);
		ListView list = listOf(start(tile(openCompany(), R.id.rl_enterprise_bid)), R.id.lv_enterprise_bid);
		pageThrough(list, R.id.ll_footer);
		// The tender number 25 in the last row shows the second page appended in order.
		assertEquals("深圳市南山区政务云平台建设项目（第25标段）中标公告", rowText(list, 24, R.id.tv_enterprise_bid_title));
	}

	@Test
	public void courtHearingAnnouncementsPage() throws Exception {
		TestSupport.logIn(TestSupport.PHONE, TestSupport.PASSWORD);
		ListView list = listOf(start(tile(openCompany(), R.id.rl_open_court_announcement)), R.id.lv_open_court_announce);
		pageThrough(list, R.id.ll_footer);
		// Case and department numbers both end in 25 for the last row.
		assertEquals("(2025)粤0305民初25号", rowText(list, 24, R.id.tv_case_number));
		assertEquals("民事审判第25庭", rowText(list, 24, R.id.tv_department));
	}

	/** c1's company page, as a search result opens it, once its summary (the tiles' counts) has come. */
	private static EnterpriseDetailActivity openCompany() throws Exception {
		// Names c1 by id and name, as a search result does.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterpriseDetailActivity.class);
		intent.putExtra("key_corp_id", "c1");
		intent.putExtra("key_corp_name", C1_NAME);
		final EnterpriseDetailActivity company = Robolectric.buildActivity(EnterpriseDetailActivity.class, intent).setup().get();
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The page counts as ready once the open-court tile's count has text, which means
				// the summary has arrived.
				return TestSupport.text(company, R.id.tv_open_court_announcement_count).length() > 0;
			}
		});
		return company;
	}

	/** Clicks a tile and returns the intent it started. */
	private static Intent tile(Activity company, int tileId) {
		company.findViewById(tileId).performClick();
		// Consumes and returns the Intent the tile started.
		return shadowOf(company).getNextStartedActivity();
	}

	/**
	 * Clicks a tile while logged out, logs in on the log-in screen that it asks for and hands the
	 * result back; returns the intent of the screen then started, which names the company.
	 */
	private static Intent tileAfterLogIn(int tileId) throws Exception {
		EnterpriseDetailActivity company = openCompany();
		company.findViewById(tileId).performClick();
		// While logged out, the tile starts the login screen for a result; that Intent is kept so
		// the result can be sent back to it.
		Intent login = shadowOf(company).getNextStartedActivityForResult().intent;
		TestSupport.logIn(TestSupport.PHONE, TestSupport.PASSWORD);
		// RESULT_OK for that request makes the page go on to start the tile's own screen.
		shadowOf(company).receiveResult(login, Activity.RESULT_OK, null);
		Intent started = shadowOf(company).getNextStartedActivity();
		// The started screen's Intent names the company by both name and eid.
		assertEquals(C1_NAME, started.getStringExtra("key_corp_name"));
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
		// A one-element array lets the anonymous Callable hand back the list it finds, since
		// captured locals must be final.
		final ListView[] list = new ListView[1];
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
					// Fragments whose view is still null are skipped until the pager has created
					// them.
					if (type.isInstance(f) && f.getView() != null) {
						list[0] = (ListView) f.getView().findViewById(R.id.lv_data_list);
					}
				}
				return list[0] != null;
			}
		});
		return list[0];
	}

	private static void waitForRowCount(final ListView list, final int rows) throws Exception {
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Exact count with only footers subtracted; unlike rows(), headers are not removed
				// here.
				return list.getAdapter().getCount() - list.getFooterViewsCount() == rows;
			}
		});
	}

	/**
	 * The first page (20 rows) with the footer offering more, then the footer's load-more view
	 * clicked: all 25 rows, and the footer gone.
	 */
	private static void pageThrough(ListView list, int loadMoreId) throws Exception {
		waitForRowCount(list, 20);
		ListAdapter adapter = list.getAdapter();
		// The last adapter position is the footer view itself, kept so its visibility can be
		// checked again after loading.
		View footer = adapter.getView(adapter.getCount() - 1, null, list);
		assertEquals(View.VISIBLE, footer.findViewById(R.id.rl_foot).getVisibility());
		footer.findViewById(loadMoreId).performClick();
		waitForRowCount(list, 25);
		// The same footer view is checked: once all 25 rows are in, rl_foot is hidden.
		assertEquals(View.GONE, footer.findViewById(R.id.rl_foot).getVisibility());
	}

	private static String rowText(ListView list, int position, int id) {
		// Builds the row fresh from the adapter, so positions off screen can be read.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

}
