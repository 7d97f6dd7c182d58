/*
 * Screen where a user enters an admission-card number, a real name and a captcha to run one exam
 * query. The launching intent supplies a 1-based exam index item and a type index. Together they
 * pick the server library code for the header title request, the bottom hint and the fallback
 * title. Both the title request and the login query report back through the one handler, which
 * closes the progress dialog and then fills the header, passes results to the shared QueryResult,
 * or falls back. The isLogin flag decides whether a failure only resets the title or shows a toast
 * and closes the screen.
 */
package com.ixvevio.recruitstudentsclient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvevio.recruitstudentsclient.tools.BPCodeUtil;
import com.ixvevio.recruitstudentsclient.tools.FinalVarible;
import com.ixvevio.recruitstudentsclient.tools.HttpRequestThread;
import com.ixvevio.recruitstudentsclient.tools.Tools;

import java.util.HashMap;
import java.util.List;

public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText admission_et, name_et, et_code;
	private Button submit_btn, btn_code;

	private TextView title_tv, bottom_hint_tView;
	private ProgressBar progress;
	private ImageButton back_btn;

	private String codeString;
	/**
	 * Receives, on the main thread, replies from HttpRequestThread and from QueryResult. All three
	 * failure codes end in getTitleStat: before a submit it writes the local fallback title, and
	 * after a submit it finishes the activity.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FinalVarible.DowebServiceError:
				if (mLoginDialog != null && mLoginDialog.isShowing())
					mLoginDialog.cancel();
				if (isLogin) {
					Tools.showToast(LoginActivity.this, "网络异常，请检查网络");
				}
				getTitleStat();

				break;
			case FinalVarible.DoInternetDataNULL:
				if (mLoginDialog != null && mLoginDialog.isShowing())
					mLoginDialog.cancel();
				if (isLogin)
					Tools.showToast(LoginActivity.this, "暂无查询数据");
				getTitleStat();

				break;
			// Login query succeeded: the list is stored in QueryResult before
			// setQueryResultForIntent is called on it, so that call sees the new data.
			case FinalVarible.GET_ZK_Success:
				if (mLoginDialog != null && mLoginDialog.isShowing())
					mLoginDialog.cancel();
				data = (List<HashMap<String, String>>) msg.obj;
				System.out.println("--------------------------------\n"
						+ String.valueOf(data));
				mQueryResult.setData(data);
				mQueryResult.setQueryResultForIntent();
				break;
			case FinalVarible.DoJsonParseError:
				if (mLoginDialog != null && mLoginDialog.isShowing())
					mLoginDialog.cancel();
				if (isLogin)
					Tools.showToast(LoginActivity.this, "获取数据失败");
				getTitleStat();

				break;
			case FinalVarible.DoWebTitle:
				if (mLoginDialog != null && mLoginDialog.isShowing())
					mLoginDialog.cancel();
				data = (List<HashMap<String, String>>) msg.obj;
				// Only a non-empty list updates the header, using the first row's title field,
				// which is also stored in QueryResult; an empty list leaves the progress bar
				// showing.
				if (data != null && data.size() > 0) {
					title_tv.setVisibility(View.VISIBLE);
					progress.setVisibility(View.GONE);
					String title = data.get(0).get("title");
					title_tv.setText(title);
					if (mQueryResult == null)
						mQueryResult = QueryResult.getInstance();
					mQueryResult.setTitle(title);
				}
				break;
			}
		}
	};
	private HashMap<String, Object> map;
	private List<HashMap<String, String>> data;
	private QueryResult mQueryResult;
	private ProgressDialog mLoginDialog;
	private String title = "";
	private String item, type;
	private String url = "";
	private int types;
	private boolean isLogin = false;

	private String[] itemString = { "高考", "中考", "自考", "研究生", "成考", };
	private String[] typeStrings = { "考场", "成绩", "入取结果",
			"广东省高中学业水平考试成绩", "广东省艺术术科统考成绩", "广东省高考体育术科成绩",
			"广东省高考英语听说考试成绩" };
	/**
	 * Library codes sent as qlib, indexed [item - 1][type]; rows differ in length, so a type past
	 * a row's end throws. Example: item "1" with type "1" selects "0105".
	 */
	static String[][] titleStrings = {
			{ "0000", "0105", "0111", "0106", "0107", "0108", "0109" },
			{ "0000", "0205", "0206" }, { "0307", "0311", "0320" },
			{ "0405", "0000", "0000" }, { "0000", "0508", "0509" } };
	/**
	 * Same indexing as titleStrings; each row covers the three types that SearchTypeActivity
	 * offers for that exam, and 高考's row also its types 3 to 6.
	 */
	private int[][] hintStrings = {
			{ R.string.hint_empty, R.string.hint_GK_cj, R.string.hint_GK_rqjg,
					R.string.hint_GK_cj_other, R.string.hint_GK_cj_other,
					R.string.hint_GK_cj_other, R.string.hint_GK_cj_other },
			{ R.string.hint_empty, R.string.hint_ZhongK_cj,
					R.string.hint_ZhongK_rqjg },
			{ R.string.hint_ZiK_kc, R.string.hint_ZiK_cj, R.string.hint_ZiK_cj },
			{ R.string.hint_YJS_kc, R.string.hint_empty, R.string.hint_empty },
			{ R.string.hint_CK_kc, R.string.hint_CK_cj, R.string.hint_CK_lqjg } };

	private ImageView iv_code;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		findView();
		initView();
		addListener();
		// Must run after initView, which reads item and types from the intent; the reply arrives
		// as DoWebTitle.
		Query(
				handler,
				FinalVarible.DoWebTitle,
				"http://query.example/SERVICE_PATH/stuServer.asmx/GetTitleByCon",
				setMapData(titleStrings[Integer.parseInt(item) - 1][types]),
				"GBK", new String[] { "title" });
	}

	private void getTitleStat() {
		if (!isLogin) {
			progress.setVisibility(View.GONE);
			title_tv.setVisibility(View.VISIBLE);
			// Types above 2 have standalone names; lower ones get the exam name as a prefix.
			// Example: item "1", type "1" gives 高考成绩, shown as 高考成绩查询, while type 4 uses only its
			// own name.
			if (types > 2)
				title = typeStrings[types];
			else
				title = itemString[Integer.parseInt(item) - 1]
						+ typeStrings[types];
			title_tv.setText(title + "查询");
			QueryResult.getInstance().setTitle(title);
		} else
			finish();
	}

	private void initView() {
		// item and type must be numeric strings, with item 1 to 5 and type inside that item's row,
		// or parseInt or the array lookups throw.
		Intent intent = getIntent();
		item = intent.getStringExtra("item");
		type = intent.getStringExtra("type");
		types = Integer.parseInt(type);

		// The captcha image and its expected code are read together, so the picture and codeString
		// stay in step; the refresh button in onClick does the same.
		iv_code.setImageBitmap(BPCodeUtil.getInstance().getBitmap());
		codeString = BPCodeUtil.getInstance().getCode();
		bottom_hint_tView.setText(hintStrings[Integer.parseInt(item) - 1][types]);
	}

	/**
	 * Wraps a library code as the single request parameter qlib.
	 */
	private HashMap<String, String> setMapData(String lib) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("qlib", lib);
		return params;
	}

	private void Query(Handler handler, int handlerMsg, String path,
			HashMap<String, String> params, String enc, String[] strs) {
		System.out.println("params------>" + params.entrySet().toString());
		// Starts a background request whose result is posted to handler with handlerMsg as the
		// message code.
		new HttpRequestThread(handler, handlerMsg, path, params, enc, strs,
				"0", this).start();
	}

	private void addListener() {
		back_btn.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		btn_code.setOnClickListener(this);
	}

	private void findView() {
		back_btn = (ImageButton) findViewById(R.id.login_btn_back);
		submit_btn = (Button) findViewById(R.id.login_enter_btn);
		admission_et = (EditText) findViewById(R.id.login_admission_card_et);
		name_et = (EditText) findViewById(R.id.login_name_et);
		title_tv = (TextView) findViewById(R.id.login_title);
		progress = (ProgressBar) findViewById(R.id.progress);
		et_code = (EditText) findViewById(R.id.login_code_et);
		iv_code = (ImageView) findViewById(R.id.login_code_iv);
		btn_code = (Button) findViewById(R.id.login_get_code_btn);

		bottom_hint_tView = (TextView) findViewById(R.id.login_hint);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn_back:
			finish();
			break;
		case R.id.login_get_code_btn:
			iv_code.setImageBitmap(BPCodeUtil.getInstance().getBitmap());
			codeString = BPCodeUtil.getInstance().getCode();
			break;
		case R.id.login_enter_btn:
			String kh = admission_et.getText().toString().trim();
			String name = name_et.getText().toString().trim();
			// The captcha entry is lowercased and trimmed, then compared with equals, so a match
			// needs codeString in that same lowercase form.
			String code = et_code.getText().toString().toLowerCase().trim();
			if (kh == null || ("".equals(kh))) {
				Tools.showToast(this, "请输入准考证号");
				break;
			}
			if (name == null || ("".equals(name))) {
				Tools.showToast(this, "请输入你的真实姓名");
				break;
			}
			if (code == null || ("".equals(code))) {
				Tools.showToast(this, "请输入验证码");
				break;
			}
			if (code.equals(codeString)) {
				// Set before the query starts, so any failure reply closes this screen instead of
				// only resetting the title.
				isLogin = true;
				if (mQueryResult == null)
					mQueryResult = QueryResult.getInstance();
				mQueryResult.setQueryResult(this, handler, FinalVarible.GET_ZK_Success, type, item, kh,
						name, "GBK", true);
				showLoginDialog();
			} else
				Tools.showToast(this, "验证码不正确");
			break;
		default:
			break;
		}
	}

	private void showLoginDialog() {
		// A dialog that is already showing is reused, so repeated taps do not stack dialogs; the
		// custom layout is applied after show(), once the dialog has set up its own content.
		if (mLoginDialog == null || !mLoginDialog.isShowing()) {
			mLoginDialog = new ProgressDialog(this);
			mLoginDialog.setIndeterminate(true);
			mLoginDialog.setCancelable(true);
			mLoginDialog.show();
			mLoginDialog.setContentView(R.layout.my_progressbar_view_layout);
		}
	}

	/**
	 * Null until a title reply or a submit has fetched the QueryResult singleton.
	 */
	public QueryResult getQueryResult() {
		return mQueryResult;
	}

}
