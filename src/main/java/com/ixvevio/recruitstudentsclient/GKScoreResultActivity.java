/*
 * Shows a score result: the title from the intent's "title" extra plus a fixed suffix, and the
 * fields of the GKScoreResultEntity held by the shared QueryResult. onCreate must call findView
 * before initData, which writes into those views. The back button tells that QueryResult interface
 * to close its window, then finishes this activity.
 */
package com.ixvevio.recruitstudentsclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvevio.recruitstudentsclient.entity.GKScoreResultEntity;

public class GKScoreResultActivity extends Activity implements
		View.OnClickListener {
	private ImageButton btn_back;
	private TextView tv_yw;
	private TextView tv_sx;
	private TextView tv_yy;
	private TextView tv_zf;
	private TextView tv_bzzf;
	private TextView tv_kh;
	private TextView tv_name;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_result_gk_layout);
		findView();
		initData();
		addListener();
	}

	private void initData() {
		Intent intent = getIntent();
		tv_title.setText(intent.getStringExtra("title") + "查询结果");
		// Read from the QueryResult singleton, so a query must already have filled it before this
		// screen opens.
		GKScoreResultEntity mGkScoreResultEntity = QueryResult
				.getInstance().getMyQueryResultInterface()
				.getGKResultData();
		tv_yw.setText(mGkScoreResultEntity.getChineseLanguage());
		// tv_bzzf shows the total score, while tv_zf below shows the getMultiple value.
		tv_bzzf.setText(mGkScoreResultEntity.getTotalScore());
		tv_sx.setText(mGkScoreResultEntity.getMathematics());
		tv_yy.setText(mGkScoreResultEntity.getEnglish());
		tv_zf.setText(mGkScoreResultEntity.getMultiple());
		tv_kh.setText(mGkScoreResultEntity.getAdmission());
		tv_name.setText(mGkScoreResultEntity.getName());
	}

	private void addListener() {
		btn_back.setOnClickListener(this);
	}

	private void findView() {
		btn_back = (ImageButton) findViewById(R.id.gk_score_result_btn_back);
		tv_title = (TextView) findViewById(R.id.gk_score_result_title);
		tv_yw = (TextView) findViewById(R.id.gk_score_result_yw);
		tv_sx = (TextView) findViewById(R.id.gk_score_result_sx);
		tv_yy = (TextView) findViewById(R.id.gk_score_result_yy);
		tv_bzzf = (TextView) findViewById(R.id.gk_score_result_total_tv);
		tv_zf = (TextView) findViewById(R.id.gk_score_result_lz);
		tv_kh = (TextView) findViewById(R.id.gk_score_result_kh_tv);
		tv_name = (TextView) findViewById(R.id.gk_score_result_name_tv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gk_score_result_btn_back:
			// The shared interface is told to close before this activity finishes.
			QueryResult.getInstance().getMyQueryResultInterface()
					.closeWindow();
			finish();
			break;

		default:
			break;
		}
	}
}
