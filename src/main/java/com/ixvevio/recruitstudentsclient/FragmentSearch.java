/*
 * Builds the search tab: a form that sends a candidate number, name and on-screen verification
 * code to QueryResult, and below it five exam rows built in code, each of which expands into a
 * list of query kinds. onCreateView inflates once and reuses rootView, and findView must run
 * before initView, initData and addListener because they read the fields it fills. Tapping a row
 * clears _BaseLayout and rebuilds every row through initView, with _stats and _Flag recording
 * which row is open. Tapping a sub-list item opens LoginActivity. The form's query reports back
 * through handler, which cancels the progress dialog and clears the inputs on every handled
 * outcome.
 */
package com.ixvevio.recruitstudentsclient;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentSearch extends Fragment implements View.OnClickListener {
	private View rootView;
	private TextView tv_title;
	private EditText et_kh;
	private EditText et_name;
	private Button btn_query;
	private EditText et_code;
	private Button btn_code;
	private ImageView iv_code;
	// verification code currently shown in iv_code
	private String codeString;

	private Date date;
	/**
	 * Set by initData from the first and third characters of Tools.getQueryTypeForTime; with item,
	 * it picks the title and is sent with the form query, whichever row is expanded.
	 */
	private String type;
	private String item;
	private ProgressDialog mLoginDialog;

	private QueryResult mQueryResult;

	/**
	 * Passed only to the first, collapsed initView, where no list is built.
	 */
	private String[] typeStrings2 = { "考场查询", "成绩查询", "录取结果查询" };
	private String[] itemStrings = { "普通高考查询", "中考中招查询", "自学考试查询",
			"研究生考试查询", "成人高考查询" };

	String[] from = { "msg", "icon" };
	int[] to = { R.id.search_space_query_item_tv, R.id.search_space_query_item_iv };
	/**
	 * Entries 0..4 are the leading icons for rows with ids 1..5 (index id - 1); entries 5 and 6
	 * are the trailing collapsed and expanded arrows chosen by initView's _icon.
	 */
	private int[] _RID = { R.drawable.gk_icon, R.drawable.zhongk_icon,
			R.drawable.zik_icon, R.drawable.yjs_icon, R.drawable.ck_icon,
			R.drawable.search_go_to_search, R.drawable.search_go_to_progress };
	/**
	 * Row view ids in display order; onClick's cases 1 to 5 match these values, so changing one
	 * means changing the other.
	 */
	private int[] _ID = { 1, 2, 3, 4, 5 };
	/**
	 * Per row, the type code sent to LoginActivity for each sub-list position; each inner array
	 * must be as long as the matching list in onClick (6, 2, 2, 1, 3), or a tap indexes past its
	 * end.
	 */
	private String[][] _TypeStrings = {
			{ "1", "2", "3", "4", "5", "6" }, { "1", "2" },
			{ "0", "1" }, { "0" }, { "0", "1", "2" } };
	/**
	 * True only for the row currently expanded; initView clears every entry and onClick sets the
	 * one it just opened, so a second tap on the same row collapses it.
	 */
	private boolean[] _stats = new boolean[5];

	private LinearLayout _BaseLayout;
	private ListView listView;
	/**
	 * Indexed by item - 1 and by type in initData; item "2" and type "1" give the title 中考成绩查询.
	 */
	private String[] itemString = { "高考", "中考", "自考", "研究生",
			"成考" };
	private String[] typeStrings = { "考场", "成绩", "录取结果" };
	/**
	 * Zero-based index of the row whose sub-list is showing, read by the list's click listener;
	 * stays -1 until a row is first tapped.
	 */
	private int _Flag = -1;

	/**
	 * Receives the result of the query started in onClick; each handled outcome cancels the
	 * progress dialog if showing and empties all three inputs, so the code must be typed again for
	 * the next query.
	 */
	private Handler handler = new Handler() {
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
				// The success payload is a list of string maps; mQueryResult was assigned in
				// onClick before the request began.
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
		};
	};

	private void clearText() {
		et_kh.setText("");
		et_name.setText("");
		et_code.setText("");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept when the fragment's view is recreated, so the build steps run
		// once per fragment instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_index_search, null);
			findView();
			initView(-1, typeStrings2);
			initData();
			addListener();
		}
		// A cached rootView may still be attached to its earlier container; it is detached because
		// a view can have only one parent.
		ViewGroup vGroup = (ViewGroup) rootView.getParent();
		if (vGroup != null) {
			vGroup.removeView(rootView);
		}
		return rootView;
	}

	private void initData() {
		date = new Date(System.currentTimeMillis());
		// The result is read by position: character 0 is the type (0..2, an index into
		// typeStrings) and character 2 the item (1..5, one-based into itemString); other values
		// throw when the title is built.
		String string = Tools.getQueryTypeForTime(date);
		type = string.substring(0, 1);
		item = string.substring(2, 3);
		String title = itemString[Integer.parseInt(item) - 1]
				+ typeStrings[Integer.parseInt(type)];
		tv_title.setText(title + "查询");
		// The code read right after this bitmap is the value the query compares the typed code
		// against.
		iv_code.setImageBitmap(BPCodeUtil.getInstance().getBitmap());
		codeString = BPCodeUtil.getInstance().getCode();
	}

	/**
	 * Sizes the ListView to the sum of its rows so it shows all of them in the outer layout
	 * instead of scrolling. Each row is measured unconstrained and counted with a 1 px divider,
	 * then the last divider is removed: three 40 px rows give 3 * 41 - 1 = 122.
	 */
	private void initListView(ListView lv, BaseAdapter adapter,
			LinearLayout _base_layout) { // 参数为要添加的ListView组件
		ViewGroup.LayoutParams params = lv.getLayoutParams();
		int totalHeight = 0;

		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, _base_layout);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight() + 1; // 1为分隔符高度
		}

		params.height = totalHeight - 1;
		lv.setLayoutParams(params);
	}

	private void findView() {
		tv_title = (TextView) rootView
				.findViewById(R.id.fragment_index_search_title_tv);
		et_kh = (EditText) rootView
				.findViewById(R.id.fragment_index_search_kh_et);
		et_name = (EditText) rootView
				.findViewById(R.id.fragment_index_search_name_et);
		btn_query = (Button) rootView
				.findViewById(R.id.fragment_index_search_query_btn);
		et_code = (EditText) rootView
				.findViewById(R.id.fragment_index_search_code_et);
		btn_code = (Button) rootView
				.findViewById(R.id.fragment_index_search_get_code_btn);
		iv_code = (ImageView) rootView
				.findViewById(R.id.fragment_index_search_iv);
		_BaseLayout = (LinearLayout) rootView
				.findViewById(R.id.search_liearlayout_space);
	}

	/**
	 * Needs listView already made by createListView; rows are measured from the same adapter
	 * before it is set.
	 */
	private void initListView(String[] strs) {
		SimpleAdapter adapter = new SimpleAdapter(getActivity(),
				getListData(strs), R.layout.search_space_query_item,
				from, to);
		initListView(listView, adapter, _BaseLayout);
		listView.setAdapter(adapter);
	}

	private List<Map<String, Object>> getListData(String[] str) {
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		for (String s : str) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("msg", s);
			// Every row gets the same trailing arrow; the keys follow from and the views follow to
			// in order.
			map.put("icon", R.drawable.ic_btn_search_go);
			dataList.add(map);
		}
		return dataList;
	}

	/**
	 * Replaces the listView field each call, so initListView(String[]) always fills the list added
	 * most recently.
	 */
	private ListView createListView() {
		listView = new ListView(getActivity());
		LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llLayoutParams.leftMargin = 10;
		llLayoutParams.rightMargin = 10;
		llLayoutParams.topMargin = 10;
		llLayoutParams.bottomMargin = 10;
		listView.setLayoutParams(llLayoutParams);
		listView.setBackgroundResource(R.drawable.list_item_bg);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// item is the one-based row number; with _Flag 1 and position 1 this sends type
				// "2" and item "2".
				sendIntent(_TypeStrings[_Flag][position],
						String.valueOf(_Flag + 1));
			}
		});
		listView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		listView.setDivider(new ColorDrawable(Color.rgb(228, 227, 227)));
		listView.setDividerHeight(1);
		listView.setCacheColorHint(0);
		return listView;
	}

	/**
	 * Lays out the five exam rows. expanded is -1 for all collapsed, or 0..4 for the row whose
	 * sub-list is inserted directly below it. It appends to _BaseLayout, so callers clear it
	 * first.
	 */
	private void initView(int expanded, String[] strs) {
		// Only the row that the caller marks after this call stays marked expanded.
		Arrays.fill(_stats, false);
		int _icon;
		boolean _isMove;
		// The expanded row closes a rounded group with a bottom background. The next row opens a
		// new group with a top background, or the standalone one if it is the last row. _icon
		// picks the trailing icon: _RID[5] when collapsed, _RID[6] when expanded.
		int background = -1;

		// Worked layout for expanded 2: row 1 top, row 2 center, row 3 bottom with the open arrow,
		// the list, row 4 top, row 5 bottom. For expanded 0, row 1 uses the standalone background
		// and the list follows it.
		for (int i = 0; i < _ID.length; i++) {
			if (i == 0) {
				if (expanded == 0) {
					_isMove = false;
					background = R.drawable.list_item_bg;
					_icon = 6;
				} else {
					_isMove = false;
					background = R.drawable.list_item_top_bg;
					_icon = 5;
				}
			} else {
				if (expanded != 0 && i == expanded) {
					_isMove = true;
					background = R.drawable.list_item_bottom_bg;
					_icon = 6;
				} else {
					// When expanded is -1 this matches i == 0, which the first branch already takes,
					// so no list is added while collapsed.
					if (i == expanded + 1) {
						_isMove = false;
						// If the row after the open one is the last, there is no group below it,
						// so it takes the standalone background; expanded 3 makes row 5
						// standalone.
						if (expanded + 1 == _ID.length - 1) {
							background = R.drawable.list_item_bg;
						} else {
							background = R.drawable.list_item_top_bg;
						}

						// The list is added before this iteration's row, which places it directly
						// under the expanded row.
						_BaseLayout.addView(createListView());
						_icon = 5;
						initListView(strs);
					} else {
						if (i == _ID.length - 1) {
							_isMove = true;
							background = R.drawable.list_item_bottom_bg;
							_icon = 5;
						} else {
							// Rows inside a group are pulled up through isMoveTop; rows that start
							// a group are not.
							_isMove = true;
							background = R.drawable.list_item_center_bg;
							_icon = 5;
						}
					}
				}
			}
			if (expanded < _ID.length) {
				// With the last row expanded there is no following row to insert the list before,
				// so it is appended after that row here.
				if (expanded == _ID.length - 1) {
					// 扩展部分后的最后的线性布局
					if (i == _ID.length - 1) {
						_BaseLayout
								.addView(createHorizontalLinearlayout(_ID[i],
										background, _isMove, _icon));
						// 添加listView
						_BaseLayout.addView(createListView());
						initListView(strs);
					} else {
						_BaseLayout
								.addView(createHorizontalLinearlayout(_ID[i],
										background, _isMove, _icon));
					}
				} else {
					_BaseLayout.addView(createHorizontalLinearlayout(_ID[i],
							background, _isMove, _icon));
				}
			}
		}
	}

	private View createLine() {
		View view = new View(getActivity());
		LinearLayout.LayoutParams llLayoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 1);
		view.setLayoutParams(llLayoutParam);
		view.setBackgroundColor(Color.rgb(228, 227, 227));
		return view;
	}

	/**
	 * id is both the view id onClick switches on and the one-based index into _RID and
	 * itemStrings; icon is a direct index into _RID for the trailing arrow.
	 */
	private LinearLayout createHorizontalLinearlayout(int id, int background,
			boolean isMoveTop, int icon) {
		LinearLayout llLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		if (isMoveTop) {
			// A negative top margin makes this row overlap the bottom 2 px of the view above it.
			llLayoutParams.topMargin = -2;
		}
		llLayout.setOrientation(LinearLayout.HORIZONTAL);
		llLayout.setLayoutParams(llLayoutParams);
		llLayout.setClickable(true);
		llLayout.setId(id);
		llLayout.setOnClickListener(this);
		llLayout.setBackgroundResource(background);
		llLayout.setPadding(10, 10, 10, 10);
		llLayout.addView(createImageView(_RID[id - 1]));
		llLayout.addView(createTextView(itemStrings[id - 1]));
		llLayout.addView(createImageView(_RID[icon]));
		return llLayout;
	}

	private ImageView createImageView(int _RID) {
		ImageView iView = new ImageView(getActivity());
		LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		llLayoutParams.leftMargin = 5;
		llLayoutParams.rightMargin = 5;
		iView.setLayoutParams(llLayoutParams);
		iView.setImageResource(_RID);
		return iView;
	}

	private TextView createTextView(String str) {
		TextView tView = new TextView(getActivity());
		LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		tView.setTextColor(Color.BLACK);
		tView.setText(str);
		tView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// Weight 1 gives the label the width left between the two icons, pushing the arrow to the
		// right edge.
		llLayoutParams.weight = 1;
		tView.setLayoutParams(llLayoutParams);
		return tView;
	}

	private void addListener() {
		btn_code.setOnClickListener(this);
		btn_query.setOnClickListener(this);
	}

	private void sendIntent(String type, String item) {
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("item", item);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 1:
			// initView only appends, so the old rows and list are removed first; each row case
			// does the same.
			_BaseLayout.removeAllViews();
			String[] strs1 = { "成绩查询", "录取结果查询", "高中学业水平考试成绩查询", "艺术术科成绩查询",
					"体育术科成绩查询", "英语听说成绩查询", };
			_Flag = 0;
			// _stats[0] is true only while row 1 is the open one; otherwise this opens it, and
			// initView's reset collapses any other row.
			if (_stats[0]) {
				initView(-1, strs1);
				_stats[0] = false;
			} else {
				initView(0, strs1);
				_stats[0] = true;
			}
			break;
		case 2:
			_BaseLayout.removeAllViews();
			String[] strs2 = { "成绩查询", "录取结果查询", };
			_Flag = 1;
			if (_stats[1]) {
				initView(-1, strs2);
				_stats[1] = false;
			} else {
				initView(1, strs2);
				_stats[1] = true;
			}
			break;
		case 3:
			_BaseLayout.removeAllViews();
			String[] strs3 = { "考场查询", "成绩查询", };
			_Flag = 2;
			if (_stats[2]) {
				initView(-1, strs3);
				_stats[2] = false;
			} else {
				initView(2, strs3);
				_stats[2] = true;
			}
			break;
		case 4:
			_BaseLayout.removeAllViews();
			String[] strs4 = { "考场查询", };
			_Flag = 3;
			if (_stats[3]) {
				initView(-1, strs4);
				_stats[3] = false;
			} else {
				initView(3, strs4);
				_stats[3] = true;
			}
			break;
		case 5:
			_BaseLayout.removeAllViews();
			String[] strs5 = { "考场查询", "成绩查询", "录取结果查询", };
			_Flag = 4;
			if (_stats[4]) {
				initView(-1, strs5);
				_stats[4] = false;
			} else {
				initView(4, strs5);
				_stats[4] = true;
			}
			break;
		// A new code replaces both the image and the expected value together.
		case R.id.fragment_index_search_get_code_btn:
			iv_code.setImageBitmap(BPCodeUtil.getInstance().getBitmap());
			codeString = BPCodeUtil.getInstance().getCode();
			break;

		case R.id.fragment_index_search_query_btn:
			String kh = et_kh.getText().toString().trim();
			String name = et_name.getText().toString().trim();
			String code = et_code.getText().toString().trim();
			// Candidate number, name and code are checked in that order, and only the first empty
			// one is reported.
			if (kh != null && !"".equals(kh)) {
				if (name != null && !"".equals(name)) {
					if (code != null && !"".equals(code)) {
						// The comparison is exact and case-sensitive.
						if (code.equals(codeString)) {
							mQueryResult = QueryResult.getInstance();
							// type and item come from initData, not from the expanded row; handler
							// gets the result, with GET_ZK_Success as the success code.
							mQueryResult.setQueryResult(getActivity(), handler,
									FinalVarible.GET_ZK_Success, type, item, kh, name, "GBK", false);
							mLoginDialog = Tools.showLoginDialog(getActivity());
						} else {
							Tools.showToast(getActivity(), "验证码不正确");
						}
					} else {
						Tools.showToast(getActivity(), "请输入验证码");
					}

				} else {
					Tools.showToast(getActivity(), "请输入你的真实姓名");
				}
			} else {
				Tools.showToast(getActivity(), "请输入准考证号");
			}
			break;

		default:
			break;
		}
	}
}
