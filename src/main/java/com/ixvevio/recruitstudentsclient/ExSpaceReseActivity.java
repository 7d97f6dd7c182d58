/*
 * Shows a single exam-seat record. The record is read as an ExSpaceReseEntity from the QueryResult
 * singleton's interface and copied into fixed text views. The back button calls that interface's
 * closeWindow and finishes. The location button opens PoiSearchActivity with the entity's
 * school-space value.
 */
package com.ixvevio.recruitstudentsclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvevio.recruitstudentsclient.entity.ExSpaceReseEntity;

public class ExSpaceReseActivity extends Activity implements OnClickListener {
	private ImageButton btn_back;
	private TextView tv_name;
	private TextView tv_kh;
	private TextView tv_yx;
	private TextView tv_kcmc;
	private TextView tv_ksjs;
	private TextView tv_zwh;
	private TextView tv_addr;
	private TextView tv_title;

	private Button btn_location;

	/**
	 * Set from getSchoolSpace in initView, then passed to PoiSearchActivity as the "location"
	 * extra.
	 */
	private String location ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_kc_yjs_layout);
		// findView must come before initView, which writes to the bound text views.
		findView();
		initView();
		addListener();
	}



	private void initView() {
		Intent intent = this.getIntent();
		tv_title.setText(intent.getStringExtra("title")+"查询结果");
		// A null entity here would throw NullPointerException at the first getter call.
		ExSpaceReseEntity mExSpaceReseEntity = QueryResult.getInstance().getMyQueryResultInterface().getExSpaceReseData();
		tv_addr.setText(mExSpaceReseEntity.getAddress());
		tv_kcmc.setText(mExSpaceReseEntity.getSchoolSpace());
		tv_kh.setText(mExSpaceReseEntity.getKh());
		tv_ksjs.setText(mExSpaceReseEntity.getSchoolRoom());
		tv_name.setText(mExSpaceReseEntity.getNameString());
		tv_yx.setText(mExSpaceReseEntity.getSchool());
		tv_zwh.setText(mExSpaceReseEntity.getSchoolNum());
		// The map search uses the same value that is shown in tv_kcmc.
		location = mExSpaceReseEntity.getSchoolSpace();
	}
	private void addListener() {
		btn_back.setOnClickListener(this);
		btn_location.setOnClickListener(this);
	}
	private void findView() {
		btn_back= (ImageButton) findViewById(R.id.query_kc_yjs_btn_back);
		btn_location = (Button) findViewById(R.id.query_kc_yjs_location_btn);

		tv_name = (TextView) findViewById(R.id.query_kc_yjs_name_tv);
		tv_kh = (TextView) findViewById(R.id.query_kc_yjs_kh_tv);
		tv_yx = (TextView) findViewById(R.id.query_kc_yjs_yx_tv);
		tv_kcmc = (TextView) findViewById(R.id.query_kc_yjs_kcmc_tv);
		tv_ksjs = (TextView) findViewById(R.id.query_kc_yjs_ksjs_tv);
		tv_zwh = (TextView) findViewById(R.id.query_kc_yjs_zwh_tv);
		tv_addr = (TextView) findViewById(R.id.query_kc_yjs_dz_tv);

		tv_title = (TextView) findViewById(R.id.query_kc_yjs_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.query_kc_yjs_btn_back:
			// Tells the shared query-result interface to close before this activity finishes.
			QueryResult.getInstance().getMyQueryResultInterface().closeWindow();
			finish();
			break;
		case R.id.query_kc_yjs_location_btn:
			Intent intent = new Intent(this, PoiSearchActivity.class);
			intent.putExtra("location", location);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
