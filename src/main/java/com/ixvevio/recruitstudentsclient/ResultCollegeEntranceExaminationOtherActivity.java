/*
 * Shows another kind of college entrance exam query result as a vertical list of label and value
 * rows built in code. onCreate inflates the layout, findView binds the title, the row container
 * and the back button, and then addView fills the container from the list that QueryResult's
 * interface returns. The first map supplies the fixed rows: the exam number, the name and, when
 * present, the score. Each later map adds a separator followed by one row per entry. Every row
 * pairs a right-aligned black label with a left-aligned red value, and thin grey views separate
 * the rows.
 */
package com.ixvevio.recruitstudentsclient;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * 高考其它查询结果
 */
public class ResultCollegeEntranceExaminationOtherActivity extends Activity

{
	private TextView title;
	private LinearLayout _BaseLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_gk_cj_other);
		// findView must run first so that _BaseLayout is set before addView appends rows to it.
		findView();
		List<HashMap<String, String>> datas = QueryResult
				.getMyQueryResultInterface().getGKResultForOther();
		addView(datas);
	}

	private void findView()
	{
		title = (TextView) findViewById(R.id.query_kc_yjs_title);
		title.setText(getIntent().getStringExtra("title"));
		_BaseLayout = (LinearLayout) findViewById(R.id.query_gk_cj_other);
		findViewById(R.id.query_kc_yjs_btn_back).setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						QueryResult.getInstance();
						// Asks the query interface to close its window, then finishes this
						// activity.
						QueryResult.getMyQueryResultInterface().closeWindow();
						finish();
					}
				});
	}

	/**
	 * 创建线性布局
	 */
	private LinearLayout createLinearLayout()
	{
		LinearLayout llLayout = new LinearLayout(this);
		LinearLayout.LayoutParams llpLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llpLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		llLayout.setOrientation(LinearLayout.HORIZONTAL);
		llLayout.setPadding(0, 10, 0, 10);
		llLayout.setLayoutParams(llpLayoutParams);
		return llLayout;

	}

	/**
	 * 创建Textview
	 * 
	 * @param str
	 *            文本内容
	 * @param color
	 *            字体颜色
	 * @param gravity
	 *            居中方式
	 * 
	 * @return TextView
	 */
	private TextView createTextView(String str, int color, int gravity)
	{
		TextView tView = new TextView(this);
		LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Label and value are both MATCH_PARENT with weight 1, so they split the row's width
		// evenly and the right-aligned label meets the left-aligned value at the middle.
		llLayoutParams.weight = 1;
		tView.setGravity(gravity);
		tView.setTextColor(color);
		tView.setText(str);
		tView.setLayoutParams(llLayoutParams);
		return tView;
	}

	/**
	 * 创建分隔线
	 */
	private TextView createLine()
	{
		TextView tView = new TextView(this);
		LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 2);
		tView.setText("");
		tView.setBackgroundColor(Color.rgb(228, 227, 227));
		tView.setLayoutParams(llLayoutParams);
		return tView;
	}

	/**
	 * 添加view到布局中
	 * 
	 * @param datas
	 *            存放数据的map

	 */
	private void addView(List<HashMap<String, String>> datas)
	{
		// datas must hold at least one map, since index 0 is read unguarded for the exam number,
		// the name and the optional score.
		LinearLayout layout = createLinearLayout();
		layout.addView(createTextView("考生号:", Color.BLACK, Gravity.RIGHT));
		layout.addView(createTextView(datas.get(0).get("kh"), Color.RED,
				Gravity.LEFT));
		_BaseLayout.addView(layout);
		
		layout = createLinearLayout();
		// The separator is added to the container before the name row, so it sits between the
		// exam-number row and the name row; building layout first does not change that order.
		_BaseLayout.addView(createLine());
		layout.addView(createTextView("姓名:", Color.BLACK, Gravity.RIGHT));
		layout.addView(createTextView(datas.get(0).get("name"), Color.RED,
				Gravity.LEFT));
		_BaseLayout.addView(layout);
		HashMap<String, String> mapsHashMap = datas.get(0);
		if (mapsHashMap.containsKey("成绩"))
		{
			_BaseLayout.addView(createLine());
			layout = createLinearLayout();
			layout.addView(createTextView("成绩:", Color.BLACK, Gravity.RIGHT));
			layout.addView(createTextView(mapsHashMap.get("成绩"), Color.RED,
					Gravity.LEFT));
			_BaseLayout.addView(layout);
		}
		// From index 1 on, each map gets a leading separator and then one row per key; for
		// example, a map with two keys adds one line and two rows. HashMap iteration order is
		// unspecified, so rows within a map need not follow insertion order.
		for (int i = 1; i < datas.size(); i++)
		{
			_BaseLayout.addView(createLine());
			HashMap<String, String> map = datas.get(i);
			for (String key : map.keySet())
			{
				layout = createLinearLayout();
				layout.addView(createTextView(key + ":", Color.BLACK,
						Gravity.RIGHT));
				layout.addView(createTextView(map.get(key), Color.RED,
						Gravity.LEFT));
				_BaseLayout.addView(layout);
			}
		}
	}
}
