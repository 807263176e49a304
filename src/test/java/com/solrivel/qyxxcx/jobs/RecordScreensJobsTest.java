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
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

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

/**
 * The record screens of issue 8, jobs 1-10: each opened from its tile on the company page of c1
 * (logged in), against the stand-in server's data.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordScreensJobsTest {

	private static final String C1_NAME = "深圳市星河云创科技有限公司";

	@Before
	public void startServer() {
		TestSupport.startServer();
	}

	@After
	public void finishTasks() throws Exception {
		TestSupport.finishTasks();
	}

	@Test
	public void changeRecordsListTheCompanysChanges() throws Exception {
		Activity screen = open(R.id.rl_change_records, ChangeRecordsActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.list_change_records);
		waitForRows(list, 3);
		View row = row(list, 0);
		assertEquals("注册资本变更", text(row, R.id.tv_change_item));
		assertEquals("3000万人民币", text(row, R.id.tv_before_content));
		assertEquals("5000万人民币", text(row, R.id.tv_after_content));
		assertEquals(View.GONE, screen.findViewById(R.id.rl_foot).getVisibility());
	}

	@Test
	public void courtAnnouncementsLoadTheSecondPage() throws Exception {
		Activity screen = open(R.id.rl_court_announce, CourtAnnounceActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.lv_company_court_announce);
		waitForRows(list, 20);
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
		final Activity detail = clickRow(screen, list, 1, CourtJudgeDetailActivity.class);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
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
		waitForRows(list, 1);
		assertEquals("59301234-5", text(row(list, 0), R.id.tv_number));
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
		View row = list.getChildAt(0);
		assertEquals("深圳市南山区科苑路15号办公楼第8层", text(row, R.id.tv_name));
		assertEquals(View.GONE, row.findViewById(R.id.ll_shrink).getVisibility());
		row.findViewById(R.id.rl_container).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_shrink).getVisibility());
		assertEquals("(2025)粤0305执2230号", text(row, R.id.tv_basis));
		assertTrue(shadowOf((WebView) row.findViewById(R.id.webview_description)).getLastLoadDataWithBaseURL().data
				.contains("建筑面积860平方米"));
		row.findViewById(R.id.rl_container).performClick();
		assertEquals(View.GONE, row.findViewById(R.id.ll_shrink).getVisibility());
	}

	@Test
	public void businessAbnormalsListTheCompanysRecords() throws Exception {
		Activity screen = open(R.id.rl_business_exception, BusinessAbnormalActivity.class);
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
		waitForRows(list, 20);
		loadMore(list, 25);
		Activity web = clickRow(screen, list, 24, ShowWebDataActivity.class);
		assertEquals("https://www.example.com/news/xhyc-25.html",
				shadowOf((WebView) web.findViewById(R.id.wv_web_data)).getLastLoadedUrl());
		assertEquals("星河云创发布第25代企业云存储产品", text(web, R.id.tv_title_name));
		assertEquals(1, ((TextView) web.findViewById(R.id.tv_title_name)).getLineCount());
	}

	@Test
	public void jobsLoadTheSecondPage() throws Exception {
		Activity screen = open(R.id.rl_recruitment_information, JobsPagingActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.lv_jobs_paging);
		waitForRows(list, 20);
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
		loadMore(list, 27);

		screen.findViewById(R.id.iv_share).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(1); // 实用新型
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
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
		assertEquals("c1", detail.getIntent().getStringExtra("key_company_eid"));
		assertEquals("CN202520001234.1", text(detail, R.id.tv_request_number));
		assertEquals("实用新型", text(detail, R.id.tv_type_name));
		assertEquals("刘强", text(detail, R.id.tv_patent_designer));
	}

	@Test
	public void annualReportOpensWithSectionsThatExpandAndCollapse() throws Exception {
		Activity screen = open(R.id.rl_enterp_annual_report, CompanyYearReportListActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.lv_data_list);
		waitForRows(list, 2);
		assertEquals("2025", text(row(list, 0), R.id.tv_company_year_report_year));
		final Activity detail = clickRow(screen, list, 0, CompanyYearReportDetailActivity.class);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return detail.findViewById(R.id.rl_assets_title).isEnabled();
			}
		});
		assertEquals(C1_NAME, text(detail, R.id.tv_year_report_name));
		assertEquals("320", text(detail, R.id.tv_year_report_collegues_num));
		assertEquals("2.6亿元", text(detail, R.id.tv_year_report_assets_sale_income));
		View assets = detail.findViewById(R.id.ll_assets_info_content);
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
		final ViewGroup guarantees = (ViewGroup) detail.findViewById(R.id.ll_guarantee_info_content);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return guarantees.getChildCount() == 1;
			}
		});
		guarantees.getChildAt(0).findViewById(R.id.tv_guarantee_guarant_period).performLongClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("期间", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void usageTimeCountsEachStretchOnce() throws Exception {
		Intent intent = open(R.id.rl_business_exception, BusinessAbnormalActivity.class).getIntent();
		SharedPreferences time = RuntimeEnvironment.getApplication().getSharedPreferences("calculate_time", 0);
		time.edit().putLong("total_time", 0).commit();
		ActivityController<BusinessAbnormalActivity> screen = Robolectric.buildActivity(BusinessAbnormalActivity.class, intent).setup();
		Thread.sleep(600);
		screen.pause();
		long first = time.getLong("total_time", -1);
		screen.resume().pause();
		assertTrue(time.getLong("total_time", -1) - first < 600);
	}

	/**
	 * Logs in, opens the company page of c1, clicks the tile once the summary is shown, and starts
	 * the screen with the intent the page started.
	 */
	private static Activity open(int tileId, Class<? extends Activity> expected) throws Exception {
		TestSupport.logIn(TestSupport.PHONE, TestSupport.PASSWORD);
		Intent intent = new Intent().putExtra("key_corp_id", "c1").putExtra("key_corp_name", C1_NAME);
		final Activity company = Robolectric.buildActivity(EnterpriseDetailActivity.class, intent).setup().get();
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
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	private static Activity clickRow(Activity screen, ListView list, int position, Class<? extends Activity> expected) {
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
		return startNext(screen, expected);
	}

	/** Clicks the footer's "load more" and waits for the list to hold the given rows. */
	private static void loadMore(ListView list, int expectedRows) throws Exception {
		list.findViewById(R.id.tv_load_more).performClick();
		waitForRows(list, expectedRows);
		assertEquals(expectedRows, rows(list));
	}

	private static void waitForRows(final ListView list, final int expected) throws Exception {
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(list) >= expected;
			}
		});
	}

	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

}
