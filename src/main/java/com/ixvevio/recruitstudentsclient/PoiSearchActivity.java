/*
 * Shows the exam site passed as the "location" extra, both as the title text and on the map view,
 * and closes on the back button.
 */
package com.ixvevio.recruitstudentsclient;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;

/**
 * 考场位置页面，显示考场查询页面传入的"location"
 */
public class PoiSearchActivity extends Activity {
	private MapView mMapView;
	private ImageButton btn_back;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poisearch);
		findView();
		initData();
		addListener();
	}

	private void findView() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		btn_back = (ImageButton) findViewById(R.id.poisearch_btn_back);
		tv_title = (TextView) findViewById(R.id.poisearch_title);
	}

	private void initData() {
		String location = getIntent().getStringExtra("location");
		tv_title.setText(location);
		// showPlace gets the raw extra as passed; a missing extra hands null to both the title and
		// the map.
		mMapView.showPlace(location);
	}

	private void addListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
