/*
 * Shows exam-room query results as a table built in code. onCreate binds the views, sets the title
 * from the "title" extra, then reads a list of row maps from the QueryResult singleton's interface
 * and appends a header row plus one row per map to ll. The back button calls that interface's
 * closeWindow before finishing. The location button opens PoiSearchActivity with the "kc" value of
 * the last row.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class ExSpaceActivity extends Activity implements OnClickListener {
	private TextView tv_kc_name;
	private TextView tv_address;
	private ImageButton btn_back;
	/**
	 * Container that receives the header row and every generated data row.
	 */
	private  LinearLayout ll;
	private TextView tv_name;
	private TextView tv_kh;
	private TextView tv_title;

	private Button btn_location;

	/**
	 * Holds the "kc" value of the last data row, or stays "" when there is no data; the location
	 * button sends it to PoiSearchActivity.
	 */
	private String location ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_kc_layout);
		// findView must run first, because initView, initData and addListener all use the fields
		// it assigns.
		findView();
		initView();
		initData();
		addListener();
	}

	private void initView() {
		Intent intent = this.getIntent();
		tv_title.setText(intent.getStringExtra("title")+"查询结果");
	}



	private void addListener() {
		btn_back.setOnClickListener(this);
		btn_location.setOnClickListener(this);
	}
	private void findView() {
		btn_back= (ImageButton) findViewById(R.id.query_kc_btn_back);
		tv_title= (TextView) findViewById(R.id.query_kc_title);

		tv_name = (TextView) findViewById(R.id.query_kc_name_tv);
		tv_kh = (TextView) findViewById(R.id.query_kc_kh_tv);
		ll = (LinearLayout) findViewById(R.id.query_kc_linearlayout);
		btn_location = (Button) findViewById(R.id.query_kc_location_btn);
		tv_kc_name = (TextView) findViewById(R.id.query_kc_kc_name_tv);
		tv_address = (TextView) findViewById(R.id.query_kc_address_tv);


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.query_kc_btn_back:
			// Notifies the shared query-result interface before this screen closes.
			QueryResult.getInstance().getMyQueryResultInterface().closeWindow();
			finish();
			break;
		case R.id.query_kc_location_btn:
			Intent intent = new Intent(this, PoiSearchActivity.class);
			intent.putExtra("location", location);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	private void initData() {
		// When the list is null or empty, no rows are added and the text views keep their layout
		// defaults.
		List<HashMap<String, String>> data=QueryResult.getInstance().getMyQueryResultInterface().getKCExSpaceData();
		if(data!=null&&data.size()>0){
			// The 40 px is taken off the screen width before the column split. For a 720 px
			// screen, width is 680 and the columns are 272, 146, 136 and 136 px.
			int width= getScreenWidth()-40;	
			// The header row uses the top-left and top-right corner drawables and a top margin of
			// 0.
			addView(createTextView("课程名称",R.drawable.list_item_top_left_bg,width/5*2,0,0),createTextView("考试时间", R.drawable.list_item_center_bg, width/5+10,LayoutParams.WRAP_CONTENT,5),createTextView("试室", R.drawable.list_item_center_bg, width/5,LayoutParams.WRAP_CONTENT,0),createTextView("座位号", R.drawable.list_item_top_right, width/5,LayoutParams.WRAP_CONTENT,0),0);
			for (int i = 0; i < data.size(); i++) {
				HashMap<String, String> map=data.get(i);
				// These labels are set on every pass, so they end up showing the values of the
				// last map.
				tv_kh.setText(map.get("ksh"));
				tv_name.setText(map.get("xm"));
				tv_kc_name.setText(map.get("kc"));
				tv_address.setText(map.get("addr"));
				location = map.get("kc");	
				int background_left,background_right;
				// Only the final row gets the bottom-corner drawables, so the table's corners
				// close.
				if(i==data.size()-1){
					background_left= R.drawable.list_item_bottom_left_bg;
					background_right= R.drawable.list_item_bottom_right_bg;
				}else{
					background_left= R.drawable.list_item_center_bg;
					background_right= R.drawable.list_item_center_bg;
				}
				// LayoutParams.WRAP_CONTENT is -2, so each data row gets a -2 px top margin, and
				// the cells after the first get a -2 px left margin.
				addView(createTextView(map.get("km"),background_left,width/5*2,0,0),createTextView(map.get("kc"), R.drawable.list_item_center_bg, width/5+10,LayoutParams.WRAP_CONTENT,5),createTextView(map.get("ssh"), R.drawable.list_item_center_bg, width/5,LayoutParams.WRAP_CONTENT,0),createTextView(map.get("zwh"), background_right, width/5,LayoutParams.WRAP_CONTENT,0),LayoutParams.WRAP_CONTENT);
			}
		}
	}
	/**
	 * Wraps the four cells in a centered horizontal row and appends it to ll.
	 */
	private void addView(View view1,View view2,View view3,View view4,int margin) {
		LinearLayout mLinearLayout = createLinearLayout(margin);
		mLinearLayout.addView(view1);
		mLinearLayout.addView(view2);
		mLinearLayout.addView(view3);
		mLinearLayout.addView(view4);
		ll.addView(mLinearLayout);
	}

	private LinearLayout createLinearLayout(int margin) {
		LinearLayout mLinearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams params= new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin=margin;
		mLinearLayout.setLayoutParams(params);
		mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLinearLayout.setGravity(Gravity.CENTER);	
		mLinearLayout.setBackgroundColor(Color.TRANSPARENT);
		return mLinearLayout;
	}

	private TextView createTextView(String content, int background,int width,int margin,int padding) {
		// The width is fixed by the caller. A MATCH_PARENT height lets the cells of a row take the
		// row's height.
		LayoutParams params = new LayoutParams(width, LayoutParams.MATCH_PARENT);
		params.leftMargin=margin;
		TextView tView = new TextView(this);
		tView.setText(content);
		tView.setTextColor(Color.BLACK);
		tView.setPadding(padding, 10, padding, 10);
		tView.setGravity(Gravity.CENTER);
		tView.setBackgroundResource(background);
		tView.setLayoutParams(params);
		return tView;
	}
	/**
	 * Returns the default display's width in pixels.
	 */
	private int getScreenWidth() {
    	WindowManager wManager= getWindowManager();
		return wManager.getDefaultDisplay().getWidth();
	}


}
