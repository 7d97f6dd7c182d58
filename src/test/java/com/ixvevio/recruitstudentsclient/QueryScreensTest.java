/*
 * Runs each query form end to end against a StubServer. LoginActivity is opened with an exam
 * "item" and a query "type", filled with a candidate and the BPCodeUtil captcha, and the result
 * screen it starts is read back as text. The 首页 and 查询 quick queries, the 查询 exam rows,
 * SearchTypeActivity, and the captcha and title fallbacks are covered the same way. submit works
 * on any form through an id array. launch builds whatever activity was started. txt and table
 * flatten views into comparable strings. query keeps the form in login so back can check both
 * screens close.
 */
package com.ixvevio.recruitstudentsclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvevio.recruitstudentsclient.tools.BPCodeUtil;
import com.ixvevio.recruitstudentsclient.tools.Tools;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubservice.StubServer;

@RunWith(RobolectricTestRunner.class)
public class QueryScreensTest {
	/**
	 * Order matters: submit reads the card number, name and captcha fields and the button by
	 * position.
	 */
	private static final int[] LOGIN = { R.id.login_admission_card_et, R.id.login_name_et, R.id.login_code_et,
			R.id.login_enter_btn };
	private static final int[] HOME = { R.id.fragment_index_home_kh, R.id.fragment_index_home_name,
			R.id.fragment_index_home_code_et, R.id.fragment_index_home_btn };
	private static final int[] SEARCH = { R.id.fragment_index_search_kh_et, R.id.fragment_index_search_name_et,
			R.id.fragment_index_search_code_et, R.id.fragment_index_search_query_btn };
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private StubServer server;
	private LoginActivity login;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	// GK score from the login form; back closes the form too
	@Test
	public void gkScore() {
		// Item 1, type 1: the title comes from the service and the hint from the string resource.
		Activity r = query("1", "1", "2026年普通高考成绩查询", R.string.hint_GK_cj, "2026001", "张三");
		assertEquals("2026年普通高考成绩查询查询结果", txt(r, R.id.gk_score_result_title));
		// The total is the sum of the four subjects: 118 + 132 + 125 + 241 = 616.
		assertEquals("2026001,张三,118,132,125,241,616", txt(r, R.id.gk_score_result_kh_tv, R.id.gk_score_result_name_tv,
				R.id.gk_score_result_yw, R.id.gk_score_result_sx, R.id.gk_score_result_yy, R.id.gk_score_result_lz,
				R.id.gk_score_result_total_tv));
		back(r, R.id.gk_score_result_btn_back);
	}

	// 2,1: ZhongK score
	@Test
	public void zkScore() {
		Activity r = query("2", "1", "2026年中考成绩查询", R.string.hint_ZhongK_cj, "2026002", "李四");
		// Here too the total is the subject sum: 96 + 87 + 112 + 120 + 91 + 55 = 561.
		assertEquals("2026002,李四,96,87,112,120,91,55,561", txt(r, R.id.score_result_kh_tv, R.id.score_result_name_tv,
				R.id.score_result_yw, R.id.score_result_sx, R.id.score_result_yy, R.id.score_result_kx,
				R.id.score_result_ls, R.id.score_result_ty, R.id.score_result_total_tv));
		back(r, R.id.score_result_btn_back);
	}

	// 3,1: ZiK score table
	@Test
	public void zikScore() {
		Activity r = query("3", "1", "2026年4月自学考试成绩查询", R.string.hint_ZiK_cj, "2026001", "张三");
		assertEquals("2026001,张三", txt(r, R.id.zik_score_result_kh_tv, R.id.zik_score_result_name_tv));
		// A header row comes first, then one row per course: code, subject, score.
		assertEquals("课程代码,科目,成绩;03706,思想道德修养与法律基础,72;00015,英语（二）,65;00024,普通逻辑,58",
				table(r, R.id.zik_score_result_linearlayout));
		back(r, R.id.zik_score_result_btn_back);
	}

	// 5,1: CK score table
	@Test
	public void ckScore() {
		Activity r = query("5", "1", "2026年成人高考成绩查询", R.string.hint_CK_cj, "2026002", "李四");
		assertEquals("2026002,李四", txt(r, R.id.ck_score_result_kh_tv, R.id.ck_score_result_name_tv));
		assertEquals("科目,成绩;政治,90;英语,85", table(r, R.id.ck_score_result_linearlayout));
		back(r, R.id.ck_score_result_btn_back);
	}

	// 3,0: ZiK rooms, answer-card flag and one address block per new room
	@Test
	public void zikRooms() {
		Activity r = query("3", "0", "2026年4月自学考试考场查询", R.string.hint_ZiK_kc, "2026002", "李四");
		assertEquals("2026002,李四", txt(r, R.id.query_kc_zk_kh_tv, R.id.query_kc_zk_name_tv));
		assertEquals("课程代号,课程名称,考试时间,考场名称,试室,座位号,答题卡;"
				+ "03708,中国近现代史纲要,2026-04-11 09:00-11:30,第二中学考点,003,15,否;"
				+ "00015,英语（二）,2026-04-12 14:30-17:00,实验中学考点,106,02,是", table(r, R.id.query_kc_zk_msg_linearlayout));
		// There is one block per site, each with the name and address in one text and a 查看地图
		// button as its second cell.
		assertEquals("第二中学考点\n地址:人民路20号,查看地图;实验中学考点\n地址:解放路88号,查看地图",
				table(r, R.id.query_kc_zk_address_linearlayout));
		back(r, R.id.query_kc_zk_btn_back);
	}

	// 4,0: YJS room
	@Test
	public void yjsRoom() {
		Activity r = query("4", "0", "2027年研究生考试考场查询", R.string.hint_YJS_kc, "2026001", "张三");
		assertEquals("2026001,张三,示例大学,示例大学考点,教学楼A201,17,大学路100号", txt(r, R.id.query_kc_yjs_kh_tv,
				R.id.query_kc_yjs_name_tv, R.id.query_kc_yjs_yx_tv, R.id.query_kc_yjs_kcmc_tv, R.id.query_kc_yjs_ksjs_tv,
				R.id.query_kc_yjs_zwh_tv, R.id.query_kc_yjs_dz_tv));
		back(r, R.id.query_kc_yjs_btn_back);
	}

	// 5,0: CK rooms
	@Test
	public void ckRooms() {
		Activity r = query("5", "0", "2026年成人高考考场查询", R.string.hint_CK_kc, "2026002", "李四");
		assertEquals("2026002,李四,第四中学考点,西湖路5号", txt(r, R.id.query_kc_kh_tv, R.id.query_kc_name_tv,
				R.id.query_kc_kc_name_tv, R.id.query_kc_address_tv));
		assertEquals("课程名称,考试时间,试室,座位号;政治,第四中学考点,02,25;英语,第四中学考点,02,25",
				table(r, R.id.query_kc_linearlayout));
		back(r, R.id.query_kc_btn_back);
	}

	// 5,2: CK admission with speciality and remark
	@Test
	public void ckAdmission() {
		Activity r = query("5", "2", "2026年成人高考录取结果查询", R.string.hint_CK_lqjg, "2026001", "张三");
		assertEquals("录取查询结果,2026001,张三,示例开放大学,会计学,业余", txt(r, R.id.matriculate_title,
				R.id.matriculate_kh_tv, R.id.matriculate_name_tv, R.id.matriculate_school_tv, R.id.matriculate_zy_tv,
				R.id.matriculate_other_tv));
		back(r, R.id.matriculate_btn_back);
	}

	// 1,2 and 2,2: admission of the other exams
	@Test
	public void admission() {
		String[][] cases = { { "1", "2026年普通高考录取结果查询", "2026002", "李四", "示例理工学院" },
				{ "2", "2026年中考录取结果查询", "2026001", "张三", "示例第一中学" } };
		for (String[] c : cases) {
			int hint = c[0].equals("1") ? R.string.hint_GK_rqjg : R.string.hint_ZhongK_rqjg;
			Activity r = query(c[0], "2", c[1], hint, c[2], c[3]);
			// Both exams use MatriculateActivity.
			assertTrue(r instanceof MatriculateActivity);
			assertEquals(c[2] + "," + c[3] + "," + c[4], txt(r, R.id.matriculate_kh_tv, R.id.matriculate_name_tv,
					R.id.matriculate_school_tv));
			back(r, R.id.matriculate_btn_back);
		}
	}

	// 1,3..1,6: the four other GK queries, each with its own parser
	@Test
	public void gkOther() {
		String[][] cases = { { "3", "2026年广东省高中学业水平考试成绩查询", ";物理:,A;化学:,B;生物:,A" },
				{ "4", "2026年广东省艺术术科统考成绩查询", ";素描:,82;色彩:,78" },
				{ "5", "2026年广东省高考体育术科成绩查询", ";100米:,92;立定跳远:,85" },
				{ "6", "2026年广东省高考英语听说考试成绩查询", ";成绩:,13.5" } };
		for (String[] c : cases) {
			Activity r = query("1", c[0], c[1], R.string.hint_GK_cj_other, "2026001", "张三");
			assertEquals(c[1], txt(r, R.id.query_kc_yjs_title));
			// Each row is a label cell and a value cell, hence the trailing colons.
			assertEquals("考生号:,2026001;姓名:,张三" + c[2], table(r, R.id.query_gk_cj_other));
			back(r, R.id.query_kc_yjs_btn_back);
		}
	}

	// Toasts, captcha refresh, unknown candidate, local title when the service is down
	@Test
	public void loginFormChecks() {
		login = open("1", "1");
		// Checks run in field order: an empty card number is reported first, then the name, then
		// the code.
		submit(login, LOGIN, "", "", "");
		assertEquals("请输入准考证号", ShadowToast.getTextOfLatestToast());
		submit(login, LOGIN, "2026001", "", "");
		assertEquals("请输入你的真实姓名", ShadowToast.getTextOfLatestToast());
		submit(login, LOGIN, "2026001", "张三", "");
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		ImageView iv = login.findViewById(R.id.login_code_iv);
		Object image = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		String old = BPCodeUtil.getInstance().getCode();
		// Refresh must change both the code and the bitmap shown, and the replaced code must then
		// be rejected.
		login.findViewById(R.id.login_get_code_btn).performClick();
		assertNotEquals(old, BPCodeUtil.getInstance().getCode());
		assertNotEquals(image, ((BitmapDrawable) iv.getDrawable()).getBitmap());
		submit(login, LOGIN, "2026001", "张三", old);
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		// A candidate the service does not know gets a toast, and the form closes without starting
		// a result screen.
		submit(login, LOGIN, "2026009", "王五", BPCodeUtil.getInstance().getCode());
		Waits.until(() -> "暂无查询数据".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());

		// Takes the service down via the proxy properties. The forms then show their local titles,
		// such as 高考成绩查询 instead of 2026年普通高考成绩查询.
		int port = server.port();
		server.stop();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		assertEquals("高考成绩查询", txt(open("1", "1"), R.id.login_title));
		assertEquals("广东省高中学业水平考试成绩查询", txt(open("1", "3"), R.id.login_title));
	}

	// With no service title for the form, its result screen takes the local title, not the last form's
	@Test
	public void localTitleReachesResult() throws Exception {
		Path dir = Paths.get("stubs/service/data"), data = tmp.newFolder().toPath();
		Files.copy(dir.resolve("rows.txt"), data.resolve("rows.txt"));
		// Serves a copy of the data whose titles lack the line keyed 0311. So the 3,1 form below
		// gets no service title, while 1,1 still does.
		Files.write(data.resolve("titles.txt"), Files.readAllLines(dir.resolve("titles.txt")).stream()
				.filter(l -> !l.startsWith("0311|")).collect(Collectors.toList()));
		server.stop();
		server = StubServer.start(data.toFile());
		// Opening 1,1 first leaves a service title from an earlier form, which the 3,1 result must
		// not reuse.
		assertEquals("2026年普通高考成绩查询", txt(open("1", "1"), R.id.login_title));
		login = open("3", "1");
		assertEquals("自考成绩查询", txt(login, R.id.login_title));
		submit(login, LOGIN, "2026001", "张三", BPCodeUtil.getInstance().getCode());
		assertEquals("自考成绩查询结果", txt(launch(login), R.id.zik_score_result_title));
	}

	// The 首页 quick query runs the query the date picks; back leaves MainActivity open
	@Test
	public void homeQuickQuery() {
		quickQuery(main(), HOME, R.id.fragment_index_home_query_title, R.id.fragment_index_home_get_code_btn);
	}

	// The 查询 tab quick query
	@Test
	public void searchQuickQuery() {
		quickQuery(searchTab(main()), SEARCH, R.id.fragment_index_search_title_tv, R.id.fragment_index_search_get_code_btn);
	}

	// Each exam row expands into its kinds, collapses on a second tap; a kind opens LoginActivity
	@Test
	public void searchRows() {
		MainActivity m = searchTab(main());
		ViewGroup space = m.findViewById(R.id.search_liearlayout_space);
		String[] rows = { "成绩查询1 录取结果查询2 高中学业水平考试成绩查询3 艺术术科成绩查询4 体育术科成绩查询5 英语听说成绩查询6",
				"成绩查询1 录取结果查询2", "考场查询0 成绩查询1", "考场查询0", "考场查询0 成绩查询1 录取结果查询2" };
		// Exam rows have ids 1 to 5. Each kind's text ends with the type digit its LoginActivity
		// gets: "成绩查询1" shows 成绩查询 and passes type 1.
		for (int r = 1; r <= 5; r++) {
			// There is no kinds list before the tap, and none after the second tap collapses it.
			assertNull(list(space));
			space.findViewById(r).performClick();
			ListView lv = list(space);
			String[] kinds = rows[r - 1].split(" ");
			assertEquals(kinds.length, lv.getCount());
			for (int p = 0; p < kinds.length; p++) {
				String kind = kinds[p];
				assertEquals(kind.substring(0, kind.length() - 1), ((Map<?, ?>) lv.getItemAtPosition(p)).get("msg"));
				// A null row view is passed; the position selects the kind.
				lv.performItemClick(null, p, p);
				Intent i = shadowOf(m).getNextStartedActivity();
				assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
				assertEquals(String.valueOf(r), i.getStringExtra("item"));
				assertEquals(kind.substring(kind.length() - 1), i.getStringExtra("type"));
				// Each started LoginActivity must also open and get its title.
				open(i);
			}
			space.findViewById(r).performClick();
		}
		assertNull(list(space));
	}

	// SearchTypeActivity for 高考 (no room query), 自考, 研究生 and 成考
	@Test
	public void searchType() {
		int[] rows = { R.id.search_type_liearlayout_space, R.id.search_type_linearlayout_score,
				R.id.search_type_linearlayout_result };
		// Indexed by exam number minus one; exam 2 is not tested here, so its entry is empty.
		String[] titles = { "高考常用查询", "", "自考常用查询", "研究生考试常用查询", "成考常用查询" };
		for (String exam : new String[] { "1", "3", "4", "5" }) {
			Intent in = new Intent(RuntimeEnvironment.getApplication(), SearchTypeActivity.class).putExtra("type", exam);
			SearchTypeActivity s = Robolectric.buildActivity(SearchTypeActivity.class, in).setup().get();
			boolean gk = exam.equals("1");
			assertEquals(titles[Integer.parseInt(exam) - 1], txt(s, R.id.search_type_title));
			// 高考 has no room query, so its first row is disabled and the loop skips it. The row
			// index is the type sent.
			assertEquals(!gk, s.findViewById(rows[0]).isEnabled());
			for (int k = gk ? 1 : 0; k < 3; k++) {
				s.findViewById(rows[k]).performClick();
				Intent i = shadowOf(s).getNextStartedActivity();
				assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
				assertEquals(exam, i.getStringExtra("item"));
				assertEquals(String.valueOf(k), i.getStringExtra("type"));
				open(i);
			}
		}
	}

	// FragmentSearch compares the captcha as typed; FragmentHome and LoginActivity lower-case it
	@Test
	public void captchaCase() {
		login = open("1", "1");
		submit(login, LOGIN, "2026001", "张三", upperCode(login, R.id.login_get_code_btn));
		assertTrue(launch(login) instanceof GKScoreResultActivity);
		MainActivity m = main();
		submit(m, HOME, "2026001", "张三", upperCode(m, R.id.fragment_index_home_get_code_btn));
		// launch waits for the result screen, so a rejected upper-case code on the 首页 form would
		// fail the wait here.
		launch(m);
		searchTab(m);
		submit(m, SEARCH, "2026001", "张三", upperCode(m, R.id.fragment_index_search_get_code_btn));
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
	}

	private void quickQuery(MainActivity m, int[] form, int titleId, int codeBtn) {
		// getQueryTypeForTime gives "type:item:...". For example, "1:3:..." means type 1 and item
		// 3, titled 自考成绩.
		String[] t = Tools.getQueryTypeForTime(new Date()).split(":");
		int type = Integer.parseInt(t[0]), item = Integer.parseInt(t[1]);
		String title = new String[] { "高考", "中考", "自考", "研究生", "成考" }[item - 1]
				+ new String[] { "考场", "成绩", "录取结果" }[type];
		assertEquals(title + "查询", txt(m, titleId));
		// Refreshes the captcha first, so the code read below is the one the form now shows.
		m.findViewById(codeBtn).performClick();
		submit(m, form, "2026001", "张三", BPCodeUtil.getInstance().getCode());
		Activity r = launch(m);
		// Each entry is type,item followed by the result class name without "Activity". The spaces
		// around it keep "2,5Matriculate" from matching "2,5MatriculateCK".
		String screens = " 0,3ExSpaceZK 0,4ExSpaceRese 0,5ExSpace 1,1GKScoreResult 1,2ZKScoreResult 1,3ZiKScoreResult"
				+ " 1,5CKScoreResult 2,1Matriculate 2,2Matriculate 2,3Matriculate 2,5MatriculateCK ";
		assertTrue(screens.contains(" " + type + "," + item + r.getClass().getSimpleName().replace("Activity", "") + " "));
		// The title extra is the form title without the trailing 查询.
		assertEquals(title, r.getIntent().getStringExtra("title"));
		assertTrue(table(r, android.R.id.content).contains("2026001"));
		// txt joins with commas, so three empty fields give ",,". Stripping the commas shows the
		// form was cleared after the query.
		assertEquals("", txt(m, form[0], form[1], form[2]).replace(",", ""));
		// The first ImageButton in the result view is taken as its back button. It closes the
		// result and leaves MainActivity open.
		find(r.findViewById(android.R.id.content)).performClick();
		assertTrue(r.isFinishing());
		assertFalse(m.isFinishing());
	}

	private Activity query(String item, String type, String title, int hint, String kh, String name) {
		login = open(item, type);
		assertEquals(title, txt(login, R.id.login_title));
		// hint is a string resource id, resolved through the form.
		assertEquals(login.getString(hint), txt(login, R.id.login_hint));
		submit(login, LOGIN, kh, name, BPCodeUtil.getInstance().getCode());
		Activity r = launch(login);
		assertEquals(title, r.getIntent().getStringExtra("title"));
		// The form stays open under its result until back.
		assertFalse(login.isFinishing());
		return r;
	}

	private void back(Activity r, int id) {
		r.findViewById(id).performClick();
		assertTrue(r.isFinishing());
		assertTrue(login.isFinishing());
	}

	private static LoginActivity open(String item, String type) {
		return open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("item", item)
				.putExtra("type", type));
	}

	private static LoginActivity open(Intent i) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
		View t = a.findViewById(R.id.login_title);
		// The title view becomes visible once the form has its title, from the service or the
		// local fallback, so callers can read it straight away.
		Waits.until(() -> t.getVisibility() == View.VISIBLE);
		return a;
	}

	private static MainActivity main() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView lv = m.findViewById(R.id.fragment_index_home_lv);
		// Rows in the home list show the home fragment has loaded before its form is used.
		Waits.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		return m;
	}

	private static MainActivity searchTab(MainActivity m) {
		m.findViewById(R.id.main_bottom_index_linearlayout_search).performClick();
		// Runs the fragment switch the click posts before the tab's views are looked up.
		ShadowLooper.idleMainLooper();
		return m;
	}

	private static void submit(Activity a, int[] form, String kh, String name, String code) {
		((EditText) a.findViewById(form[0])).setText(kh);
		((EditText) a.findViewById(form[1])).setText(name);
		((EditText) a.findViewById(form[2])).setText(code);
		a.findViewById(form[3]).performClick();
	}

	/** Refreshes the captcha until it holds a letter and returns it upper-cased. */
	private static String upperCode(Activity a, int refresh) {
		do {
			a.findViewById(refresh).performClick();
		} while (BPCodeUtil.getInstance().getCode().matches("[0-9]*"));
		return BPCodeUtil.getInstance().getCode().toUpperCase();
	}

	private static Activity launch(Activity from) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent, so the array holds it. The activity is built
		// from the class the intent names.
		Waits.until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		try {
			Class<? extends Activity> c = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(c, next[0]).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static String txt(Activity a, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			// Every id adds a field, so empty texts still leave their commas.
			sb.append(sb.length() > 0 ? "," : "").append(((TextView) a.findViewById(id)).getText());
		}
		return sb.toString();
	}

	/** Rows (child view groups) joined by ';', their text cells by ','. */
	private static String table(Activity a, int id) {
		return table(a.findViewById(id), 0);
	}

	private static String table(View v, int depth) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View c = g.getChildAt(i);
				// At the top level only child groups count as rows; other direct children are
				// skipped.
				if (depth == 0 && !(c instanceof ViewGroup)) {
					continue;
				}
				// A separator goes in only once text exists, so skipped or empty leading children
				// leave none. Rows are joined by ';' and cells at any deeper level by ','.
				sb.append(i > 0 && sb.length() > 0 ? (depth == 0 ? ";" : ",") : "").append(table(c, depth + 1));
			}
		}
		return sb.toString();
	}

	private static ListView list(ViewGroup g) {
		for (int i = 0; i < g.getChildCount(); i++) {
			// The expanded kinds list is a direct child of the row container, so the first
			// ListView child is that list. Null means the row is collapsed.
			if (g.getChildAt(i) instanceof ListView) {
				return (ListView) g.getChildAt(i);
			}
		}
		return null;
	}

	private static View find(View v) {
		// Searches depth-first in child order, and the first ImageButton found wins.
		if (v instanceof ImageButton) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View b = find(((ViewGroup) v).getChildAt(i));
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
