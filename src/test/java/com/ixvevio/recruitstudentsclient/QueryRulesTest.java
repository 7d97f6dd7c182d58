/*
 * Checks the rules under the query screens without opening them. These are which query a date
 * picks, the JSON parsers in Tools, the result codes HttpRequestThread sends, and the XML built
 * for query parameters. Asynchronous answers are caught by a main-looper Handler that copies the
 * Message into a one-element array, which Waits.until polls.
 */
package com.ixvevio.recruitstudentsclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixvevio.recruitstudentsclient.tools.HttpRequestThread;
import com.ixvevio.recruitstudentsclient.tools.StringTools;
import com.ixvevio.recruitstudentsclient.tools.Tools;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubservice.StubServer;

@RunWith(RobolectricTestRunner.class)
public class QueryRulesTest {
	private static final String WS = "http://query.example/stuServer.asmx/";
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	// Quick query forms: the query the date picks, at each boundary
	@Test
	public void queryTypeForTime() {
		// Each case is "month-day expected": "1-1 2:5:12" expects "2:5:12" on 1 January. Cases
		// come in pairs: the last day under one answer, then the first under the next.
		String[] cases = { "1-1 2:5:12", "1-2 0:4:1", "4-21 0:4:1", "4-22 1:2:4", "6-24 1:2:4", "6-25 1:1:6",
				"8-22 1:1:6", "8-23 2:2:8", "9-3 2:2:8", "9-4 2:1:9", "10-9 2:1:9", "10-10 0:3:10", "10-13 0:3:10",
				"10-14 1:3:10", "10-15 0:5:10", "11-28 0:5:10", "11-29 1:5:11", "12-18 1:5:11", "12-19 2:5:12",
				"12-31 2:5:12" };
		for (String c : cases) {
			String[] md = c.split("[- ]");
			// The deprecated Date constructor counts years from 1900 (126 is 2026) and months from
			// 0, hence the -1. 23:59 puts the date at the end of its day.
			Date d = new Date(126, Integer.parseInt(md[0]) - 1, Integer.parseInt(md[1]), 23, 59);
			assertEquals(c, md[2], Tools.getQueryTypeForTime(d));
		}
		assertEquals("", Tools.getQueryTypeForTime(null));
	}

	// The parsers behind every query answer: plain keys, URL-decoded title, GK key/value rows, GK English
	@Test
	public void jsonParsers() throws Exception {
		// Only the requested keys are kept, so "x" is dropped, and a key a row lacks is left out.
		// The title is URL-decoded: '+' becomes a space and %26 becomes '&'.
		List<HashMap<String, String>> l = Tools.parseJsonMulti(
				"{\"result\":\"101\",\"data\":[{\"title\":\"%E6%88%90%E7%BB%A9+a%26b\",\"kh\":\"1\",\"x\":\"y\"},"
						+ "{\"kh\":\"2\"}]}", new String[] { "title", "kh" });
		assertEquals(List.of(Map.of("title", "成绩 a&b", "kh", "1"), Map.of("kh", "2")), l);
		String gk = "{\"result\":\"101\",\"data\":[{\"kh\":\"1\",\"name\":\"张三\",\"cj\":\"13\"},"
				+ "{\"kmmc\":\"物理\",\"dj\":\"A\",\"cj\":\"90\"},{\"kmmc\":\"化学\",\"dj\":\"B\",\"cj\":\"80\"}]}";
		// The first row keeps its plain keys but not cj. Each later row becomes one entry mapping
		// its kmmc value to its dj value.
		assertEquals(List.of(Map.of("kh", "1", "name", "张三"), Map.of("物理", "A"), Map.of("化学", "B")),
				Tools.parseJsonMultiForGK(gk, "kmmc", "dj"));
		// The English parser keeps the first row only, with cj under the key 成绩.
		assertEquals(List.of(Map.of("kh", "1", "name", "张三", "成绩", "13")), Tools.parseJsonMultiForGKEnglish(gk));
	}

	// HttpRequestThread: data to the caller's code, 102 as 402, bad JSON as 404, a failed request as 400
	@Test
	public void requestAnswers() {
		Message ok = request(WS + "GetTitleByCon", "0105");
		assertEquals(414, ok.what);
		assertEquals(List.of(Map.of("title", "2026年普通高考成绩查询")), ok.obj);
		// qlib 9999 has no title, the download URL's body is not JSON, and NoSuchMethod is not a
		// service method.
		assertEquals(402, request(WS + "GetTitleByCon", "9999").what);
		assertEquals(404, request("http://download.example/apk/app.apk", "0105").what);
		assertEquals(400, request(WS + "NoSuchMethod", "0105").what);
	}

	// Query parameters: XML escaping in paramXml (and through the stub for a name with an apostrophe)
	@Test
	public void paramXmlEscaping() {
		assertEquals("<r><kh>a&amp;b</kh><name>&lt;O&apos;N &quot;x&quot;&gt;</name><qlib>null</qlib></r>",
				StringTools.getZKScoreParamXmlString("a&b", "<O'N \"x\">", null));
		// The time is formatted yyyy-MM-dd HH:mm:ss, and s must be 32 hex digits.
		assertTrue(StringTools.getAuthCodeString("0105", new Date(126, 0, 2, 3, 4, 5))
				.matches("<r><n>0105</n><t>2026-01-02 03:04:05</t><s>[0-9a-fA-F]{32}</s></r>"));
		Message[] got = new Message[1];
		// The answer comes under the caller's code 403, with zf 540 for this candidate from the
		// stub.
		QueryResult.getInstance().setQueryResult(RuntimeEnvironment.getApplication(), handler(got), 403, "1", "1",
				"2026003", "安娜·O'Neil", "GBK", false);
		Waits.until(() -> got[0] != null);
		assertEquals(403, got[0].what);
		assertEquals("540", ((List<Map<?, ?>>) got[0].obj).get(0).get("zf"));
	}

	private static Message request(String url, String qlib) {
		HashMap<String, String> params = new HashMap<>();
		params.put("qlib", qlib);
		Message[] got = new Message[1];
		// 414 is the code a successful answer carries, and "title" is the one key parsed from each
		// row.
		new HttpRequestThread(handler(got), 414, url, params, "GBK", new String[] { "title" }, "0",
				RuntimeEnvironment.getApplication()).start();
		Waits.until(() -> got[0] != null);
		return got[0];
	}

	private static Handler handler(Message[] got) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The looper recycles msg once handleMessage returns, so a copy is kept.
				got[0] = Message.obtain(msg);
			}
		};
	}
}
