/*
 * Search screen with three collapsible sections listing 考场, 成绩 and 入取结果 queries; tapping an item
 * opens LoginActivity with "type" and "item" extras. An inline form (exam number, name,
 * verification code) instead runs a query directly through QueryResult, using the type and item
 * that initData derives from the current time. The verification text shown in iv_code is kept in
 * codeString and compared on submit. The handler receives the query outcome, cancels the progress
 * dialog, shows a toast or passes the data to QueryResult to open the result screen, and clears
 * the inputs.
 */
package com.ixvevio.recruitstudentsclient;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ixvevio.recruitstudentsclient.tools.BPCodeUtil;
import com.ixvevio.recruitstudentsclient.tools.FinalVarible;
import com.ixvevio.recruitstudentsclient.tools.Tools;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CopyOfFragmentSearch extends Fragment implements OnClickListener {
	private View rootView;
	private ListView lv_space_query, lv_score_query, lv_result_query;
	private LinearLayout linearlayout_space, linearlayout_score,
			linearlayout_result, linearlayout_base;
	private ImageView iv_space, iv_score, iv_result, iv_code;
	private Button btn_query, btn_code;
	private TextView tv_title;
	private EditText et_kh, et_name, et_code;
	/**
	 * Item order in these three arrays fixes the "item" extra sent from addListener, so reordering
	 * them changes which query is requested.
	 */
	private String[] spaceString = new String[] { "自考考场查询", "研究生考场查询",
			"成考考场查询" };
	private String[] scoreString = new String[] { "高考成绩查询", "中考成绩查询",
			"自考成绩查询", "研究生成绩查询", "成考成绩查询" };
	private String[] resultString = new String[] { "高考入取结果查询", "中考入取结果查询" };
	/**
	 * Expanded state of the space, score and result sections (indexes 0, 1, 2), flipped on each
	 * header click.
	 */
	private boolean[] linearlayout_status = new boolean[3];
	/**
	 * Indexed by the 1-based item code minus one; typeStrings is indexed by the type code 0, 1 or
	 * 2, matching the "type" extras.
	 */
	private String[] itemString = new String[] { "高考", "中考", "自考", "研究生",
			"成考" };
	private String[] typeStrings = new String[]{"考场","成绩","入取结果"};

	private ProgressDialog mLoginDialog;
	private QueryResult mQueryResult;

	private ArrayList<HashMap<String, Object>> list;
	private String type;// 查询类型:考场/成绩/入取结果
	private String item;// 考试类型项目：高考 中考 自考 研究生 成考
	private Date date;// 用于生成标题的当前日期

	/**
	 * Text of the verification image currently shown; it is replaced whenever the image is
	 * refreshed.
	 */
	private String codeString;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is inflated once and reused. Detaching it from its old parent lets it be
		// returned again without the "child already has a parent" error; findView and the later
		// steps still run on every call.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_index_search, null);
		}
		ViewGroup vGroup = (ViewGroup) rootView.getParent();
		if (vGroup != null) {
			vGroup.removeView(rootView);
		}
		findView();
		initView();
		initData();
		addListener();
		return rootView;
	}

	private void initData() {
		date = new Date(System.currentTimeMillis());
		String timeString = Tools.getQueryTypeForTime(date);
		// Takes the type digit from character 0, the item digit from character 2, and the month
		// from character 4 onward; characters 1 and 3 are skipped. For example, '1' at 0, '3' at 2
		// and "6" after that give itemString[2]+typeStrings[1] = "自考成绩", titled "…年6月自考成绩查询".
		type = timeString.substring(0, 1);
		item = timeString.substring(2, 3);
		String month = timeString.substring(4, timeString.length());
		String queryString = itemString[Integer.parseInt(item)-1]+typeStrings[Integer.parseInt(type)];
		// getYear counts from 1900, and the addition runs before any string is joined, so the
		// title shows the full year.
		tv_title.setText(date.getYear() + 1900 + "年" + month + "月" +queryString+"查询");

		// Loads the initial verification image and records its text for the submit check.
		iv_code.setImageBitmap(BPCodeUtil.getInstance().getBitmap());
		codeString = BPCodeUtil.getInstance().getCode();
	}

	private void initView() {
		String[] from = new String[] { "icon", "title" };
		int[] to = new int[] { R.id.search_space_query_item_iv,
				R.id.search_space_query_item_tv };
		SimpleAdapter mSpaceAdapter = new SimpleAdapter(getActivity(),
				getSpaceQueryData(), R.layout.search_space_query_item, from, to);
		lv_space_query.setAdapter(mSpaceAdapter);
		// Sizes the ListView to show every row without scrolling: each row is measured
		// unconstrained and gets 1 extra px, then one px is dropped at the end. Three 60 px rows
		// give 3×61-1 = 182 px.
		int totalHeight = 0;
		LayoutParams lParams = lv_space_query.getLayoutParams();
		for (int i = 0; i < mSpaceAdapter.getCount(); i++) {
			View item = mSpaceAdapter.getView(i, null, linearlayout_base);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight() + 1;
		}
		// The same measuring is repeated for the score and result lists below.
		lParams.height = totalHeight - 1;
		lv_space_query.setLayoutParams(lParams);

		mSpaceAdapter = new SimpleAdapter(getActivity(), getScoreQueryData(),
				R.layout.search_space_query_item, from, to);
		lv_score_query.setAdapter(mSpaceAdapter);
		lParams = lv_score_query.getLayoutParams();
		totalHeight = 0;
		for (int i = 0; i < mSpaceAdapter.getCount(); i++) {
			View item = mSpaceAdapter.getView(i, null, linearlayout_base);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight() + 1;
		}
		lParams.height = totalHeight - 1;
		lv_score_query.setLayoutParams(lParams);

		mSpaceAdapter = new SimpleAdapter(getActivity(), getResultQueryData(),
				R.layout.search_space_query_item, from, to);
		lv_result_query.setAdapter(mSpaceAdapter);
		lParams = lv_result_query.getLayoutParams();
		totalHeight = 0;
		for (int i = 0; i < mSpaceAdapter.getCount(); i++) {
			View item = mSpaceAdapter.getView(i, null, linearlayout_base);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight() + 1;
		}
		lParams.height = totalHeight - 1;
		lv_result_query.setLayoutParams(lParams);
	}

	/**
	 * Keys "icon" and "title" must match the from array in initView.
	 */
	private HashMap<String, Object> getSimpleAdapterMapData(String name) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("title", name);
		map.put("icon", R.drawable.ic_btn_search_go);
		return map;
	}

	/**
	 * Each of these builders replaces the list field, so after initView it holds only the last
	 * list built.
	 */
	private List<HashMap<String, Object>> getResultQueryData() {
		list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < resultString.length; i++) {
			list.add(getSimpleAdapterMapData(resultString[i]));
		}
		return list;
	}

	private List<HashMap<String, Object>> getScoreQueryData() {
		list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < scoreString.length; i++) {
			list.add(getSimpleAdapterMapData(scoreString[i]));
		}
		return list;
	}

	private List<HashMap<String, Object>> getSpaceQueryData() {
		list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < spaceString.length; i++) {
			list.add(getSimpleAdapterMapData(spaceString[i]));
		}
		return list;
	}

	private void findView() {
		lv_space_query = (ListView) rootView
				.findViewById(R.id.search_space_query_lv);
		lv_score_query = (ListView) rootView
				.findViewById(R.id.search_score_query_lv);
		lv_result_query = (ListView) rootView
				.findViewById(R.id.search_result_query_lv);
		linearlayout_space = (LinearLayout) rootView
				.findViewById(R.id.search_liearlayout_space);
		linearlayout_score = (LinearLayout) rootView
				.findViewById(R.id.search_linearlayout_score);
		linearlayout_result = (LinearLayout) rootView
				.findViewById(R.id.search_linearlayout_result);
		iv_space = (ImageView) rootView.findViewById(R.id.search_space_icon_iv);
		iv_score = (ImageView) rootView.findViewById(R.id.search_score_icon_iv);
		iv_result = (ImageView) rootView
				.findViewById(R.id.search_result_icon_iv);
		linearlayout_base = (LinearLayout) rootView
				.findViewById(R.id.search_base_linearlayout);
		tv_title = (TextView) rootView
				.findViewById(R.id.fragment_index_search_title_tv);

		et_kh = (EditText) rootView.findViewById(R.id.fragment_index_search_kh_et);
		et_name = (EditText) rootView.findViewById(R.id.fragment_index_search_name_et);
		btn_query = (Button) rootView.findViewById(R.id.fragment_index_search_query_btn);
		et_code = (EditText) rootView.findViewById(R.id.fragment_index_search_code_et);
		btn_code = (Button) rootView.findViewById(R.id.fragment_index_search_get_code_btn);
		iv_code = (ImageView) rootView.findViewById(R.id.fragment_index_search_iv);
	}

	private void addListener() {
		linearlayout_result.setOnClickListener(this);
		linearlayout_score.setOnClickListener(this);
		linearlayout_space.setOnClickListener(this);
		btn_code.setOnClickListener(this);
		lv_result_query.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Result items send type "2" and item position+1, so 高考 is 1 and 中考 is 2.
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("type", "2");
				intent.putExtra("item", String.valueOf(position + 1));
				startActivity(intent);
			}
		});
		lv_score_query.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Score items send type "1" and item position+1, following the itemString order
				// from 高考 (1) to 成考 (5).
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("type", "1");
				intent.putExtra("item", String.valueOf(position + 1));
				startActivity(intent);
			}
		});
		lv_space_query.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The space list starts at 自考, so position+3 maps it onto the item codes: tapping
				// "成考考场查询" (position 2) sends item "5", which is 成考 in itemString.
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("type", "0");
				intent.putExtra("item", String.valueOf(position + 3));
				startActivity(intent);
			}
		});
		btn_query.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_liearlayout_space:
			// Toggling the space section also restyles the score header, since its background
			// depends on both sections' states. When space is open, the score header gets
			// list_item_bg if score is open and list_item_top_bg if not. When space is closed, it
			// gets list_item_bottom_bg or list_item_center_bg.
			linearlayout_status[0] = !linearlayout_status[0];
			if (linearlayout_status[0]) {
				iv_space.setBackgroundResource(R.drawable.search_go_to_progress);
				lv_space_query.setVisibility(View.VISIBLE);
				linearlayout_space.setBackgroundResource(R.drawable.list_item_bg);
				if (linearlayout_status[1]) {
					linearlayout_score.setBackgroundResource(R.drawable.list_item_bg);
				} else {
					linearlayout_score.setBackgroundResource(R.drawable.list_item_top_bg);
				}
			} else {
				iv_space.setBackgroundResource(R.drawable.search_go_to_search);
				lv_space_query.setVisibility(View.GONE);
				linearlayout_space.setBackgroundResource(R.drawable.list_item_top_bg);
				if (linearlayout_status[1]) {
					linearlayout_score.setBackgroundResource(R.drawable.list_item_bottom_bg);
				} else {
					linearlayout_score.setBackgroundResource(R.drawable.list_item_center_bg);
				}
			}
			break;
		case R.id.search_linearlayout_score:
			// Opening the score section sets the result header to list_item_bg, and closing it
			// sets list_item_bottom_bg. The score header's own background depends on whether the
			// space section is open.
			linearlayout_status[1] = !linearlayout_status[1];
			if (linearlayout_status[1]) {
				iv_score.setBackgroundResource(R.drawable.search_go_to_progress);
				lv_score_query.setVisibility(View.VISIBLE);
				if (linearlayout_status[0]) {
					linearlayout_score.setBackgroundResource(R.drawable.list_item_bg);
				} else {
					linearlayout_score.setBackgroundResource(R.drawable.list_item_bottom_bg);
				}
				linearlayout_result.setBackgroundResource(R.drawable.list_item_bg);
			} else {
				iv_score.setBackgroundResource(R.drawable.search_go_to_search);
				lv_score_query.setVisibility(View.GONE);
				if (linearlayout_status[0]) {
					linearlayout_score.setBackgroundResource(R.drawable.list_item_top_bg);
				} else {
					linearlayout_score.setBackgroundResource(R.drawable.list_item_center_bg);
				}
				linearlayout_result.setBackgroundResource(R.drawable.list_item_bottom_bg);
			}
			break;
		case R.id.search_linearlayout_result:
			// The result section only swaps its icon and list visibility and restyles no header.
			linearlayout_status[2] = !linearlayout_status[2];
			if (linearlayout_status[2]) {
				iv_result.setBackgroundResource(R.drawable.search_go_to_progress);
				lv_result_query.setVisibility(View.VISIBLE);
			} else {
				iv_result.setBackgroundResource(R.drawable.search_go_to_search);
				lv_result_query.setVisibility(View.GONE);
			}
			break;
		case R.id.fragment_index_search_query_btn:
			// Checks run in order: exam number, name, then verification text must be non-empty,
			// then the text must equal codeString exactly. The first failure shows a toast and
			// leaves the switch.
			String kh = et_kh.getText().toString().trim();
			String name = et_name.getText().toString().trim();
			String code = et_code.getText().toString().trim();
			if (kh == null || "".equals(kh)) {
				Tools.showToast(getActivity(), "请输入准考证号");
				break;
			}
			if (name == null || "".equals(name)) {
				Tools.showToast(getActivity(), "请输入你的真实姓名");
				break;
			}
			if (code == null || "".equals(code)) {
				Tools.showToast(getActivity(), "请输入验证码");
				break;
			}
			if(!code.equals(codeString)){
				Tools.showToast(getActivity(), "验证码不正确");
				break;
			}
			// mQueryResult is assigned only here, and the success branch of the handler uses it,
			// so a success message is only handled after a query started here. The query uses the
			// type and item from initData, not a list selection.
			mQueryResult = QueryResult.getInstance();
			mQueryResult.setQueryResult(getActivity(), handler, FinalVarible.GET_ZK_Success, type, item, kh, name,"GBK", false);
			mLoginDialog = Tools.showLoginDialog(getActivity());
			break;
		case R.id.fragment_index_search_get_code_btn:
			// Shows a new verification image and records its text, so an earlier entry no longer
			// matches.
			iv_code.setImageBitmap(BPCodeUtil.getInstance().getBitmap());
			codeString = BPCodeUtil.getInstance().getCode();
			break;
		default:
			break;
		}
	}

	/**
	 * Every handled outcome cancels the dialog if it is showing and clears the inputs. Only
	 * GET_ZK_Success passes data on; the three failure codes each show their own toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FinalVarible.DowebServiceError:
				if (mLoginDialog != null && mLoginDialog.isShowing()) {
					mLoginDialog.cancel();
				}
				Tools.showToast(getActivity(), "网络异常，请检查网络");
				clearText();
				break;
			case FinalVarible.DoInternetDataNULL:
				if (mLoginDialog != null && mLoginDialog.isShowing()) {
					mLoginDialog.cancel();
				}
				Tools.showToast(getActivity(), "暂无查询数据");
				clearText();
				break;
			case FinalVarible.GET_ZK_Success:
				if (mLoginDialog != null && mLoginDialog.isShowing()) {
					mLoginDialog.cancel();
				}
				// msg.obj is cast unchecked, so it must be a list of string maps for setData to
				// receive it.
				List<HashMap<String, String>> data = (List<HashMap<String, String>>) msg.obj;
				mQueryResult.setData(data);
				mQueryResult.setQueryResultForIntent();
				clearText();
				break;
			case FinalVarible.DoJsonParseError:
				if (mLoginDialog != null && mLoginDialog.isShowing()) {
					mLoginDialog.cancel();
				}
				Tools.showToast(getActivity(), "获取数据失败");
				clearText();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Empties the three inputs but keeps the current verification image and codeString.
	 */
	private void clearText(){
		et_kh.setText("");
		et_name.setText("");
		et_code.setText("");
	}
}
