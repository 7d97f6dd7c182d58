/*
 * Shows the result of a 成考 score query as a two-column table (subject, score) built in code.
 * onCreate binds the views and sets the title from the "title" intent extra, then initData reads
 * the rows from the QueryResult singleton's interface and adds one horizontal row per record below
 * a header row. The back button asks that same interface to close its window before finishing.
 * QueryResult must already hold the data when this activity starts, or only the empty layout is
 * shown.
 */
package com.ixvevio.recruitstudentsclient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * 成考查询结果
 */
public class CKScoreResultActivity extends Activity implements OnClickListener {
	private ImageButton btn_back;
	private TextView tv_kh,tv_name,tv_title;
	private LinearLayout ll;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_result_ck_layout);
		findView();
		initData();
		addListener();
	}
	private void findView(){
		btn_back = (ImageButton) findViewById(R.id.ck_score_result_btn_back);
		tv_kh = (TextView) findViewById(R.id.ck_score_result_kh_tv);
		tv_name = (TextView) findViewById(R.id.ck_score_result_name_tv);
		ll = (LinearLayout) findViewById(R.id.ck_score_result_linearlayout);
		tv_title = (TextView) findViewById(R.id.ck_score_result_title);
		Intent intent = getIntent();
		tv_title.setText(intent.getStringExtra("title")+"查询结果");
	}

	private void addListener() {
		btn_back.setOnClickListener(this);
	}
	private void initData(){
		
		QueryResult mQueryResult = QueryResult.getInstance();
		List<HashMap<String, String>> data = mQueryResult.getMyQueryResultInterface().getCKResultData();
		if(data!=null&&data.size()>0){
			// Screen width minus 40 px is split into thirds: the subject cell takes two and the
			// score cell one. For example, a 1080 px display gives (1080-40)/3 = 346, so the cells
			// are 692 px and 346 px.
			int width = (getScreenWidth()-40)/3;
			// The header row is added with top margin 0. Data rows pass WRAP_CONTENT as their
			// margin argument.
			addView(createTextView("科目", R.drawable.list_item_top_left_bg,width*2,0),
					createTextView("成绩", R.drawable.list_item_top_right,width,LinearLayout.LayoutParams.WRAP_CONTENT),0);
			for(int i=0;i<data.size();i++){
				HashMap<String, String> map = data.get(i);
				// Each pass overwrites the exam number and name fields, so they show the values of
				// the last record.
				tv_kh.setText(map.get("ksh"));
				tv_name.setText(map.get("xm"));
				int background_left = 0;
				int background_right = 0;
				// Only the last row gets the bottom-left and bottom-right backgrounds. Every other
				// row uses the center background on both cells.
				if(i==data.size()-1){
					background_left = R.drawable.list_item_bottom_left_bg;
					background_right = R.drawable.list_item_bottom_right_bg;
				}else{
					background_left = R.drawable.list_item_center_bg;
					background_right = R.drawable.list_item_center_bg;
				}
				addView(createTextView(map.get("km"), background_left,width*2,0),
						createTextView(map.get("cj"), background_right,width,LinearLayout.LayoutParams.WRAP_CONTENT),LinearLayout.LayoutParams.WRAP_CONTENT);
			}
		}
		
	}
	
	/**
	 * Wraps the two cells in a new horizontal row and appends it to ll, so rows appear in the
	 * order addView is called.
	 */
	private void addView(View view1,View view2,int topMargin){
		LinearLayout mLinearLayout = createLinearLayout(topMargin);
		mLinearLayout.addView(view1);
		mLinearLayout.addView(view2);
		ll.addView(mLinearLayout);
	}
	private LinearLayout createLinearLayout(int topMargin){
		LinearLayout mLinearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lParams.topMargin = topMargin;
		mLinearLayout.setLayoutParams(lParams);
		mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLinearLayout.setGravity(Gravity.CENTER);
		mLinearLayout.setBackgroundColor(Color.TRANSPARENT);
		return mLinearLayout;
	}
	
	
	/**
	 * The margin argument becomes the cell's left margin. The height always wraps the text plus 10
	 * px of padding above and below.
	 */
	private TextView createTextView(String text,int resId,int width,int margin){
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT);
		lParams.leftMargin = margin;
		TextView tView = new TextView(this);
		tView.setText(text);
		tView.setTextColor(Color.BLACK);
		tView.setPadding(0, 10, 0, 10);
		tView.setGravity(Gravity.CENTER);
		tView.setBackgroundResource(resId);
		tView.setLayoutParams(lParams);
		return tView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ck_score_result_btn_back:
			// Tells the query interface to close its window first, then finishes this activity.
			QueryResult mQueryResult = QueryResult.getInstance();
			mQueryResult.getMyQueryResultInterface().closeWindow();
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * Width in pixels of the default display, as reported by the window manager.
	 */
	private int getScreenWidth(){
		WindowManager wManager = getWindowManager();
		return wManager.getDefaultDisplay().getWidth();
	}
}
