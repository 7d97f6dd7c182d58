/*
 * Exercises the notice lists against a StubServer: the 首页 list and its category filters, the six
 * 公告 sections, NoticeActivity paging, and the screens a notice opens. LIBS, FIRST_PAGE, TOPS,
 * SECTIONS and REFRESH are parallel arrays indexed by one category position i, so entry i of each
 * describes the same category. Loads are asynchronous, so checks poll through Waits.until on
 * helpers such as rows and shows. Outages are made by stopping the server and pointing the JVM
 * HTTP proxy properties at its closed port. Paging is driven by stopAt, which calls the list's
 * scroll listener directly.
 */
package com.ixvevio.recruitstudentsclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvevio.recruitstudentsclient.entity.Notice;
import com.ixvevio.recruitstudentsclient.tools.Tools;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubservice.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NoticesTest {
	/**
	 * These are the category codes sent as the "type.notice" extra and matched against
	 * Notice.getTypeString. Reordering one array without the others breaks every category loop.
	 */
	private static final String[] LIBS = { "01", "02", "03", "04", "05", "07" };
	/**
	 * Rows each category's first page holds in the stub data. The 0 marks "04", the empty category
	 * whose section shows its refresh button instead of a list.
	 */
	private static final int[] FIRST_PAGE = { 5, 5, 5, 0, 5, 4 };
	private static final int[] TOPS = { R.id.top_gk, R.id.top_zhongk, R.id.top_zk, R.id.top_yjs, R.id.top_ck,
			R.id.top_sk };
	private static final int[] SECTIONS = { R.id.lv_gk, R.id.lv_zhongk, R.id.lv_zik, R.id.lv_yjs, R.id.lv_chengk,
			R.id.lv_sk };
	private static final int[] REFRESH = { R.id.gk_refresh_btn, R.id.zhongk_refresh_btn, R.id.zik_refresh_btn,
			R.id.yjs_refresh_btn, R.id.ck_refresh_btn, R.id.sk_refresh_btn };
	private static final String QUERY_TAB = "查\u3000询";
	private static final String WEB_23 = "http://www.example.com/news/23.html";

	private StubServer server;

	@Before
	public void startStub() throws Exception {
		server = StubServer.start();
	}

	@After
	public void stopStub() {
		server.stop();
	}

	// 首页 loads the newest five, each top label and popup entry reloads its category, "more" switches tabs.
	@Test
	public void homeLoadsNewestFiltersAndSwitchesTabs() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView lv = main.findViewById(R.id.fragment_index_home_lv);
		// rows returns -1 until the adapter is set, so this cannot pass before the list has
		// loaded.
		Waits.until(() -> rows(lv) == 5);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("普通高考录取进度公告", text(row, R.id.notice_lv_item_tv));
		assertEquals("2026-3-23", text(row, R.id.notice_timer));
		int[] pops = { R.id.popwindow_gk, R.id.popwindow_zhongkao, R.id.popwindow_zk, R.id.popwindow_yjs,
				R.id.popwindow_ck, R.id.popwindow_sk };
		// For each category, the top label and then the popup entry must each bring that
		// category's first page back into the same list.
		for (int i = 0; i < LIBS.length; i++) {
			tapAndWait(main.findViewById(TOPS[i]), lv, i);
			main.findViewById(R.id.fragment_index_home_query_more_notice).performClick();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			tapAndWait(popup.getContentView().findViewById(pops[i]), lv, i);
			assertFalse(popup.isShowing());
		}
		main.findViewById(R.id.fragment_index_home_query_more_btn).performClick();
		assertEquals(QUERY_TAB, tabTitle(main));
		// The tab's fragment view attaches after the click, so its title view is polled for before
		// the bottom bar switches back.
		Waits.until(() -> main.findViewById(R.id.fragment_index_search_title_tv) != null);
		main.findViewById(R.id.main_bottom_index_linearlayout_home).performClick();
		Waits.until(() -> main.findViewById(R.id.fragment_index_home_notice_more_btn) != null);
		main.findViewById(R.id.fragment_index_home_notice_more_btn).performClick();
		assertEquals("公\u3000告", tabTitle(main));
		Waits.until(() -> main.findViewById(R.id.gk_more_btn) != null);
	}

	// A category with no notices leaves 首页 without rows, and a tap where a row was opens nothing.
	@Test
	public void emptyCategoryLeavesHomeWithoutRows() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView lv = main.findViewById(R.id.fragment_index_home_lv);
		Waits.until(() -> rows(lv) == 5);
		tapAndWait(main.findViewById(R.id.top_zk), lv, 2);
		// getChildCount counts laid-out row views, not adapter rows. Waiting for five ensures the
		// first row has a position to record.
		Waits.until(() -> lv.getChildCount() == 5);
		View row = lv.getChildAt(0);
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		// tapAndWait with index 3 waits for an empty list plus the no-more toast, because
		// FIRST_PAGE[3] is 0. The tap below then lands where the first row used to be.
		tapAndWait(main.findViewById(R.id.top_yjs), lv, 3);
		long t = SystemClock.uptimeMillis();
		// A raw down and up 50 ms apart at that point form a tap. performItemClick is not used
		// because there is no row to pass.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Gives any click the list might post time to run before asserting that none started an
		// activity.
		idle(300);
		assertEquals(0, lv.getChildCount());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	// 公告 loads six sections, the empty one (04) offers refresh that reloads it, "more" and top labels open NoticeActivity.
	@Test
	public void noticeTabLoadsSectionsAndOpensLists() {
		MainActivity main = openNoticeTab();
		Waits.until(() -> sectionsShown(main));
		View refresh = main.findViewById(R.id.yjs_refresh_btn);
		// Refresh hides itself and shows the progress bar at once. The button comes back once the
		// reload finds "04" still empty.
		refresh.performClick();
		assertEquals(View.GONE, refresh.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.yjs_progressBar).getVisibility());
		Waits.until(() -> refresh.getVisibility() == View.VISIBLE);
		int[] more = { R.id.gk_more_btn, R.id.zhongk_more_btn, R.id.zikao_more_btn, R.id.yjs_more_btn,
				R.id.chengk_more_btn, R.id.sk_more_btn };
		for (int i = 0; i < LIBS.length; i++) {
			// Both the "more" button and the top label of a category must start NoticeActivity for
			// a result, with that category's code.
			for (int id : new int[] { more[i], TOPS[i] }) {
				main.findViewById(id).performClick();
				Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
				assertEquals(NoticeActivity.class.getName(), started.getComponent().getClassName());
				assertEquals(LIBS[i], started.getStringExtra("type.notice"));
			}
		}
	}

	// NoticeActivity from 公告's "more": page 1, page 2 at the footer, a "cx" notice takes the app to 查询.
	@Test
	public void noticeListPagesAndCxNoticeSwitchesToQueryTab() throws Exception {
		MainActivity main = openNoticeTab();
		main.findViewById(R.id.gk_more_btn).performClick();
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		NoticeActivity list = Robolectric.buildActivity(NoticeActivity.class, request).setup().get();
		ListView lv = list.findViewById(R.id.notice_lv);
		// NoticeActivity shows 15 rows of "01" on its first page, against five on 首页. Stopping at
		// the footer adds the remaining five, giving 20.
		Waits.until(() -> rows(lv) == 15);
		assertEquals("普通高考公告", text(list.getWindow().getDecorView(), R.id.gk_score_result_title));
		stopAt(lv, lv.getCount() - 1);
		Waits.until(() -> rows(lv) == 20);
		// Row 18 (id 5) is the "cx" notice on page 2. It returns to MainActivity through the
		// activity result instead of opening a screen.
		assertEquals("5", ((Notice) lv.getAdapter().getItem(18)).getId());
		tap(lv, 18);
		ShadowActivity shadow = shadowOf(list);
		assertTrue(list.isFinishing());
		assertEquals(100, shadow.getResultCode());
		assertEquals(1, shadow.getResultIntent().getIntExtra("flag", 0));
		// The result is passed to MainActivity here, and MainActivity then switches to the 查询 tab.
		shadowOf(main).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
		Waits.until(() -> QUERY_TAB.equals(tabTitle(main)));
	}

	// The detail (fetched by id, as a push opens it) and the web page show the notice; back finishes both.
	@Test
	public void detailAndWebPageShowNoticeAndGoBack() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeDetailActivity.class);
		Activity detail = Robolectric.buildActivity(NoticeDetailActivity.class, intent.putExtra("id", "7")).setup().get();
		WebView wv = detail.findViewById(R.id.notice_detail_webview);
		// The detail text is fetched by id and then loaded as HTML data, so the shadow's last
		// loadDataWithBaseURL call is polled for.
		Waits.until(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
		assertEquals("<p class=\"notice\">关于2026年普通高考报名和缴费的通知：请各位考生留意有关安排，详情以考试院发布为准。</p>",
				shadowOf(wv).getLastLoadDataWithBaseURL().data);
		assertEquals("关于\"2026年普通高考\"报名 & 缴费的通知", text(detail.getWindow().getDecorView(), R.id.proclamation_title));
		detail.findViewById(R.id.notice_detail_btn_back).performClick();
		assertTrue(detail.isFinishing());

		// The web screen fetches nothing; it loads the url it is given, so no wait is needed.
		intent = new Intent(RuntimeEnvironment.getApplication(), WebViewJumpActivit.class)
				.putExtra("com.title", "中考成绩查询入口").putExtra("com.url", WEB_23);
		Activity web = Robolectric.buildActivity(WebViewJumpActivit.class, intent).setup().get();
		assertEquals(WEB_23, shadowOf((WebView) web.findViewById(R.id.notice_detail_webview)).getLastLoadedUrl());
		assertEquals("中考成绩查询入口", text(web.getWindow().getDecorView(), R.id.proclamation_title));
		web.findViewById(R.id.notice_detail_btn_back).performClick();
		assertTrue(web.isFinishing());
	}

	// A notice opens its detail by id, its web page by url, or for "cx" the 查询 tab (首页, 公告, NoticeActivity).
	@Test
	public void noticeOpensDetailWebPageOrQueryTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView home = main.findViewById(R.id.fragment_index_home_lv);
		Waits.until(() -> rows(home) == 5);
		// Row 0 of the newest five (id 12) opens the detail screen. After the 中考 filter, row 3
		// opens WEB_23; after the 成考 filter, row 1 is a "cx" notice that switches tabs.
		assertOpens(home, 0, NoticeDetailActivity.class, "id", "12");
		tapAndWait(main.findViewById(R.id.top_zhongk), home, 1);
		assertOpens(home, 3, WebViewJumpActivit.class, "com.url", WEB_23);
		tapAndWait(main.findViewById(R.id.top_ck), home, 4);
		tap(home, 1);
		assertEquals(QUERY_TAB, tabTitle(main));

		main.findViewById(R.id.main_bottom_index_linearlayout_my).performClick();
		Waits.until(() -> sectionsShown(main));
		assertOpens(main.findViewById(R.id.lv_gk), 0, NoticeDetailActivity.class, "id", "12");
		assertOpens(main.findViewById(R.id.lv_zhongk), 3, WebViewJumpActivit.class, "com.url", WEB_23);
		tap(main.findViewById(R.id.lv_chengk), 1);
		assertEquals(QUERY_TAB, tabTitle(main));

		Intent intent = new Intent(main, NoticeActivity.class).putExtra("type.notice", "02");
		ListView lv = Robolectric.buildActivity(NoticeActivity.class, intent).setup().get().findViewById(R.id.notice_lv);
		Waits.until(() -> rows(lv) == 6);
		assertOpens(lv, 0, NoticeDetailActivity.class, "id", "24");
		assertOpens(lv, 3, WebViewJumpActivit.class, "com.url", WEB_23);
	}

	// Paging starts only when the list stops at its footer, asks for a failed page again and
	// for a page on its way no more; "no more" (402) removes the footer and ends it.
	@Test
	public void pagingOnlyAtFooterAndEndsOnNoMore() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class).putExtra("type.notice", "01");
		ListView lv = Robolectric.buildActivity(NoticeActivity.class, intent).setup().get().findViewById(R.id.notice_lv);
		Waits.until(() -> rows(lv) == 15);
		// Stopping at the top is not the footer, so no page is asked for and the count stays 15.
		stopAt(lv, 0);
		idle(300);
		assertEquals(15, rows(lv));
		// Takes the service down: the proxy properties send HTTP traffic that honours them to the
		// stopped port, so the page request fails with the network toast. lv.getCount() - 1 is the
		// footer, the last adapter position.
		int port = server.port();
		server.stop();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		stopAt(lv, lv.getCount() - 1);
		Waits.until(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		server = StubServer.start();
		// These are two stops in a row with the service back. The first retries the failed page,
		// and the second comes while that page is under way, so the count must reach 20, not 25.
		stopAt(lv, lv.getCount() - 1);
		stopAt(lv, lv.getCount() - 1);
		Waits.until(() -> rows(lv) == 20);
		idle(300);
		// After page 2 the footer stays, since the service has not yet answered that there is no
		// more.
		assertEquals(1, lv.getFooterViewsCount());
		// Page 3 is answered with 402, which removes the footer and shows the no-more toast.
		stopAt(lv, lv.getCount() - 1);
		Waits.until(() -> lv.getFooterViewsCount() == 0);
		assertEquals("暂无更多信息", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// With the footer gone, stopping at the last row asks for nothing: no toast appears and
		// there are still 20 rows.
		stopAt(lv, lv.getCount() - 1);
		idle(300);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(20, rows(lv));
	}

	// With the service down every section shows its refresh button; once it is back, refresh reloads the section.
	@Test
	public void failedSectionsShowRefreshThatReloads() throws Exception {
		int port = server.port();
		server.stop();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		MainActivity main = openNoticeTab();
		Waits.until(() -> {
			for (int id : REFRESH) {
				if (main.findViewById(id).getVisibility() != View.VISIBLE) return false;
			}
			return true;
		});
		assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
		server = StubServer.start();
		main.findViewById(R.id.gk_refresh_btn).performClick();
		ListView gk = main.findViewById(R.id.lv_gk);
		// shows also checks the row type codes, so a list holding rows of another category cannot
		// pass.
		Waits.until(() -> gk.getVisibility() == View.VISIBLE && shows(gk, 0));
		assertEquals(View.GONE, main.findViewById(R.id.gk_refresh_btn).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.gk_progressBar).getVisibility());
	}

	// Tools.parseDate shortens "yyyy-MM-dd HH:mm:ss" to y-M-d and gives "" for what it cannot parse.
	@Test
	public void parseDateShortensOrGivesEmpty() {
		assertEquals("2026-3-5", Tools.parseDate("2026-03-05 16:51:00"));
		assertEquals("2025-12-31", Tools.parseDate("2025-12-31 23:59:59"));
		assertEquals("", Tools.parseDate("2026-03-05"));
		assertEquals("", Tools.parseDate("gestern"));
	}

	/**
	 * The bottom item main_bottom_index_linearlayout_my opens 公告. gk_more_btn exists once that
	 * fragment's view is attached.
	 */
	private static MainActivity openNoticeTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_bottom_index_linearlayout_my).performClick();
		Waits.until(() -> main.findViewById(R.id.gk_more_btn) != null);
		return main;
	}

	/**
	 * True once every section has settled: the refresh button is visible for an empty category,
	 * otherwise the list is visible with its category's first page.
	 */
	private static boolean sectionsShown(Activity main) {
		for (int i = 0; i < LIBS.length; i++) {
			ListView lv = main.findViewById(SECTIONS[i]);
			boolean ok = FIRST_PAGE[i] == 0 ? main.findViewById(REFRESH[i]).getVisibility() == View.VISIBLE
					: lv.getVisibility() == View.VISIBLE && shows(lv, i);
			if (!ok) return false;
		}
		return true;
	}

	/** The list holds the first page of category LIBS[i]. */
	private static boolean shows(ListView lv, int i) {
		if (rows(lv) != FIRST_PAGE[i]) return false;
		// Count alone is not enough, because after switching between two five-row categories the
		// old rows would already match it. So each row's type code is compared too.
		for (int r = 0; r < FIRST_PAGE[i]; r++) {
			if (!LIBS[i].equals(((Notice) lv.getAdapter().getItem(r)).getTypeString())) return false;
		}
		return true;
	}

	private static void tapAndWait(View v, ListView lv, int i) {
		// Cleared first so that a no-more toast left by an earlier empty load cannot satisfy the
		// wait for an empty category.
		ShadowToast.reset();
		v.performClick();
		Waits.until(() -> FIRST_PAGE[i] > 0 ? shows(lv, i)
				: rows(lv) == 0 && "暂无更多信息".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static int rows(ListView lv) {
		Adapter a = lv.getAdapter();
		// Footer views are part of the adapter's count, so they are subtracted. -1 marks a list
		// with no adapter yet.
		return a == null ? -1 : a.getCount() - lv.getFooterViewsCount();
	}

	private static void tap(ListView lv, int pos) {
		// The row view is built fresh from the adapter, so the list need not be laid out. Idling
		// the main looper runs what the click posts, such as a tab switch, before the caller
		// asserts.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		ShadowLooper.idleMainLooper();
	}

	private static void assertOpens(ListView lv, int pos, Class<?> cls, String key, String value) {
		tap(lv, pos);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), started.getComponent().getClassName());
		assertEquals(value, started.getStringExtra(key));
	}

	/** Lays the list out 100 px high with pos in view, then tells its scroll listener the list stopped. */
	private static void stopAt(ListView lv, int pos) throws Exception {
		// The selection plus an exact 480x100 layout makes the visible range reflect pos when the
		// listener runs.
		lv.setSelection(pos);
		lv.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 100);
		// AbsListView keeps its scroll listener in the private mOnScrollListener field with no
		// public getter. So the listener is read by reflection and told the scroll went idle, as
		// after a fling.
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		((AbsListView.OnScrollListener) f.get(lv)).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static void idle(long ms) {
		// Waits wall time through Waits.until instead of sleeping. This gives work that should not
		// happen a chance to show up before the test asserts it did not.
		long end = System.currentTimeMillis() + ms;
		Waits.until(() -> System.currentTimeMillis() >= end);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String tabTitle(Activity main) {
		return text(main.getWindow().getDecorView(), R.id.main_top_title_tv);
	}
}
