/*
 * Holds one shared query session. setQueryResult records the context, exam item and query type,
 * builds the signed request and starts an HttpRequestThread that reports to the caller's handler.
 * setData and setTitle store the reply rows and title, and setQueryResultForIntent opens the
 * result screen matching the same item and type. That screen reads the stored rows back through
 * the static MyQueryResultInterface, so setQueryResult and setData must run before
 * setQueryResultForIntent or any getter. Item and type are numeric strings, and item 1 to 5
 * indexes the tables at item minus one.
 */
package com.ixvevio.recruitstudentsclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.ixvevio.recruitstudentsclient.entity.ExSpaceReseEntity;
import com.ixvevio.recruitstudentsclient.entity.GKScoreResultEntity;
import com.ixvevio.recruitstudentsclient.entity.MResultEntity;
import com.ixvevio.recruitstudentsclient.entity.ZKScoreResultEntity;
import com.ixvevio.recruitstudentsclient.tools.FinalVarible;
import com.ixvevio.recruitstudentsclient.tools.HttpRequestThread;
import com.ixvevio.recruitstudentsclient.tools.StringTools;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 查询的发送与结果的保存。item为考试（1高考 2中考 3自考 4研究生 5成考），type为查询类型
 * （0考场 1成绩 2录取结果，高考另有3~6）。结果界面通过getMyQueryResultInterface()读取数据。
 */
public class QueryResult {
	private static QueryResult mQueryResult = null;
	/**
	 * Static so result screens can reach the data without a QueryResult reference; as an
	 * inner-class instance it is bound to the singleton and sees that instance's data, item and
	 * isLogin.
	 */
	private static MyQueryResultInterface mMyQueryResultInterface;

	/**
	 * Indexed by item minus one, with typeStrings indexed by type 0 to 2; for example item "2" and
	 * type "1" give 中考成绩.
	 */
	private String[] itemString = { "高考", "中考", "自考", "研究生", "成考" };
	private String[] typeStrings = { "考场", "成绩", "录取结果" };
	// 高考其它查询（type 3~6）的请求地址
	private String[] otherUrls = { FinalVarible.QUERY_GK_GKXYSP, FinalVarible.QUERY_GK_YSSK,
			FinalVarible.QUERY_GK_TYSK, FinalVarible.QUERY_GK_YYT };

	private Context context;
	private String type, item, title;
	/**
	 * True when the query came from LoginActivity; then the title must come from setTitle, and
	 * closeWindow finishes the context.
	 */
	private boolean isLogin;
	/**
	 * Rows of the last reply as stored by setData; null until then.
	 */
	private List<HashMap<String, String>> data;

	private QueryResult() {
		mMyQueryResultInterface = new MyQueryResultInterface();
	}

	public static QueryResult getInstance() {
		if (mQueryResult == null) {
			mQueryResult = new QueryResult();
		}
		return mQueryResult;
	}

	/**
	 * 发送查询请求，结果以what返回给handler。isLogin为true时查询来自LoginActivity。
	 */
	public void setQueryResult(Context context, Handler handler, int what, String type, String item,
			String kh, String name, String enc, boolean isLogin) {
		this.context = context;
		this.type = type;
		this.item = item;
		this.isLogin = isLogin;
		// parseInt throws NumberFormatException on non-numeric strings; on the fast path
		// typeStrings has only indexes 0 to 2, so type 3 to 6 works only when isLogin is true.
		int i = Integer.parseInt(item), t = Integer.parseInt(type);
		// 快速查询没有标题请求，使用本地标题
		if (!isLogin)
			title = itemString[i - 1] + typeStrings[t];
		// qlib is taken from LoginActivity.titleStrings at [item-1][type] and feeds both the auth
		// code, built with the current time, and the parameter XML with kh and name.
		String qlib = LoginActivity.titleStrings[i - 1][t];
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(FinalVarible.AUTH_CODE, StringTools.getAuthCodeString(qlib, new Date()));
		params.put(FinalVarible.PARAM_XML, StringTools.getZKScoreParamXmlString(kh, name, qlib));
		String url;
		String[] keys;
		// Each branch picks the service URL and the keys each reply row is parsed into; for
		// example item 4 with type 0 uses kh, name, yx, kcmc, ksjs, zwh, dz, which
		// getExSpaceReseData later reads.
		if (t == 0) {
			url = FinalVarible.Query_kc_Url;
			if (i == 3)
				keys = new String[] { "id", "name", "subject1", "subjectName", "time1", "kcmc1", "jsdh1", "zw1", "flag", "kcaddr" };
			else if (i == 4)
				keys = new String[] { "kh", "name", "yx", "kcmc", "ksjs", "zwh", "dz" };
			else
				keys = new String[] { "ksh", "xm", "km", "kc", "ssh", "zwh", "addr" };
		} else if (t == 1) {
			url = FinalVarible.Query_CJ_Url;
			if (i == 1)
				keys = new String[] { "kh", "name", "yw", "sx", "yy", "zh", "zf" };
			else if (i == 2)
				keys = new String[] { "kh", "name", "yw", "sx", "yy", "kx", "ls", "ty", "zf" };
			else if (i == 3)
				keys = new String[] { "id", "name", "kcid", "kcname", "cj" };
			else
				keys = new String[] { "ksh", "xm", "km", "cj" };
		} else if (t == 2) {
			url = FinalVarible.QUERY_RQJG_URL;
			if (i == 5)
				keys = new String[] { "kh", "name", "school", "zy", "bz" };
			else
				keys = new String[] { "kh", "name", "school" };
		} else {
			// 高考其它查询由HttpRequestThread按type选择解析方式
			url = otherUrls[t - 3];
			keys = new String[] {};
		}
		// The request runs on its own thread and reports to handler with the given what; type is
		// passed along with the keys.
		new HttpRequestThread(handler, what, url, params, enc, keys, type, context).start();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setData(List<HashMap<String, String>> data) {
		this.data = data;
	}

	/**
	 * 打开对应的结果界面
	 */
	public void setQueryResultForIntent() {
		// Uses the item and type saved by the last setQueryResult; the choices mirror the key sets
		// there, e.g. item 3 with type 1 opens ZiKScoreResultActivity, matching the id, name,
		// kcid, kcname, cj keys requested for that case.
		int i = Integer.parseInt(item), t = Integer.parseInt(type);
		Class<?> cls;
		if (t == 0) {
			cls = i == 3 ? ExSpaceZKActivity.class : i == 4 ? ExSpaceReseActivity.class : ExSpaceActivity.class;
		} else if (t == 1) {
			cls = i == 1 ? GKScoreResultActivity.class : i == 2 ? ZKScoreResultActivity.class
					: i == 3 ? ZiKScoreResultActivity.class : CKScoreResultActivity.class;
		} else if (t == 2) {
			cls = i == 5 ? MatriculateCKActivity.class : MatriculateActivity.class;
		} else {
			cls = ResultCollegeEntranceExaminationOtherActivity.class;
		}
		Intent intent = new Intent(context, cls);
		// The title is the local one built for fast queries, or the one stored with setTitle for
		// login queries.
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	public static MyQueryResultInterface getMyQueryResultInterface() {
		return mMyQueryResultInterface;
	}

	interface QueryResultInterface {
		public GKScoreResultEntity getGKResultData();
		public ZKScoreResultEntity getZKResultData();
		public List<HashMap<String, String>> getZiKResultData();
		public List<HashMap<String, String>> getCKResultData();
		public List<HashMap<String, String>> getKCExSpaceData();
		public ExSpaceReseEntity getExSpaceReseData();
		public MResultEntity getMResultEntity();
		public MResultEntity getMResultCKEntity();
		public List<HashMap<String, String>> getGKResultForOther();
		public void closeWindow();
	}

	/**
	 * Turns the stored rows into what each result screen needs; the entity getters read only the
	 * first row by the keys set in setQueryResult, so a key absent from that row yields a null
	 * field.
	 */
	class MyQueryResultInterface implements QueryResultInterface {
		@Override
		public GKScoreResultEntity getGKResultData() {
			HashMap<String, String> map = data.get(0);
			GKScoreResultEntity entity = new GKScoreResultEntity();
			entity.setAdmission(map.get("kh"));
			entity.setName(map.get("name"));
			entity.setChineseLanguage(map.get("yw"));
			entity.setMathematics(map.get("sx"));
			entity.setEnglish(map.get("yy"));
			entity.setMultiple(map.get("zh"));
			entity.setTotalScore(map.get("zf"));
			return entity;
		}

		@Override
		public ZKScoreResultEntity getZKResultData() {
			// Returns null when no rows were stored, so its callers must handle null.
			if (data == null || data.size() <= 0)
				return null;
			HashMap<String, String> map = data.get(0);
			ZKScoreResultEntity entity = new ZKScoreResultEntity();
			entity.setAdmission(map.get("kh"));
			entity.setName(map.get("name"));
			entity.setChineseLanguage(map.get("yw"));
			entity.setMathematics(map.get("sx"));
			entity.setEnglish(map.get("yy"));
			entity.setScience(map.get("kx"));
			entity.setHistory(map.get("ls"));
			entity.setPhysicalCulture(map.get("ty"));
			entity.setTotalScore(map.get("zf"));
			return entity;
		}

		@Override
		public List<HashMap<String, String>> getZiKResultData() {
			return data;
		}

		@Override
		public List<HashMap<String, String>> getCKResultData() {
			return data;
		}

		@Override
		public List<HashMap<String, String>> getKCExSpaceData() {
			return data;
		}

		@Override
		public ExSpaceReseEntity getExSpaceReseData() {
			HashMap<String, String> map = data.get(0);
			ExSpaceReseEntity entity = new ExSpaceReseEntity();
			entity.setKh(map.get("kh"));
			entity.setNameString(map.get("name"));
			entity.setSchool(map.get("yx"));
			entity.setSchoolSpace(map.get("kcmc"));
			entity.setSchoolRoom(map.get("ksjs"));
			entity.setSchoolNum(map.get("zwh"));
			entity.setAddress(map.get("dz"));
			return entity;
		}

		@Override
		public MResultEntity getMResultEntity() {
			HashMap<String, String> map = data.get(0);
			MResultEntity entity = new MResultEntity();
			entity.setKh(map.get("kh"));
			entity.setNameString(map.get("name"));
			entity.setSchoolString(map.get("school"));
			return entity;
		}

		@Override
		public MResultEntity getMResultCKEntity() {
			// Builds the base entity from row 0, then adds zy and bz, which only the item 5 key
			// set requests.
			MResultEntity entity = getMResultEntity();
			entity.setSpecialty(data.get(0).get("zy"));
			entity.setRemarks(data.get(0).get("bz"));
			return entity;
		}

		@Override
		public List<HashMap<String, String>> getGKResultForOther() {
			return data;
		}

		/**
		 * 查询来自LoginActivity时关闭它
		 */
		@Override
		public void closeWindow() {
			// With isLogin false the context is left open; when true, the cast requires the stored
			// context to be an Activity.
			if (isLogin)
				((Activity) context).finish();
		}
	}
}
