/*
 * Displays an exam score result held by the shared QueryResult interface. onCreate binds the
 * views, then initData fills the title from the "title" extra and fills each subject's TextView
 * from the entity's getters, and finally it wires the back button. If the interface returns no
 * entity, a toast reports the error, the query window is closed and this activity finishes
 * instead.
 */
package com.ixvevio.recruitstudentsclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvevio.recruitstudentsclient.entity.ZKScoreResultEntity;
import com.ixvevio.recruitstudentsclient.tools.Tools;

public class ZKScoreResultActivity extends Activity implements View.OnClickListener {

	private ImageButton btn_back;
	private TextView tv_title, tv_kh, tv_name, tv_total_score, tv_yw, tv_sx, tv_yy, tv_kx, tv_ls, tv_ty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.score_result_zk_layout);

		// Views are bound before initData writes into them.
		findView();

		initData();

		addListener();
	}

	private void initData() {
		Intent intent = getIntent();
		tv_title.setText(intent.getStringExtra("title")+"查询结果");
		ZKScoreResultEntity mZKScoreResultEntity = QueryResult.getInstance()
				.getMyQueryResultInterface().getZKResultData();
		// A null entity leaves nothing to show, so the code shows a toast, closes the query window
		// and finishes; addListener still runs afterwards in onCreate.
		if (mZKScoreResultEntity == null) {
			Tools.showToast(ZKScoreResultActivity.this, "查询出错");
			QueryResult.getInstance().getMyQueryResultInterface().closeWindow();
			finish();
		} else {
			// The entity's values are copied one to one into the text views bound in findView.
			tv_kh.setText(mZKScoreResultEntity.getAdmission());
			tv_kx.setText(mZKScoreResultEntity.getScience());
			tv_ls.setText(mZKScoreResultEntity.getHistory());
			tv_name.setText(mZKScoreResultEntity.getName());
			tv_sx.setText(mZKScoreResultEntity.getMathematics());
			tv_total_score.setText(mZKScoreResultEntity.getTotalScore());
			tv_ty.setText(mZKScoreResultEntity.getPhysicalCulture());
			tv_yw.setText(mZKScoreResultEntity.getChineseLanguage());
			tv_yy.setText(mZKScoreResultEntity.getEnglish());
		}
	}

	private void addListener() {
		btn_back.setOnClickListener(this);
	}

	private void findView() {
		btn_back = (ImageButton) findViewById(R.id.score_result_btn_back);
		tv_title = (TextView) findViewById(R.id.score_result_title);

		tv_kh = (TextView) findViewById(R.id.score_result_kh_tv);
		tv_name = (TextView) findViewById(R.id.score_result_name_tv);
		tv_total_score = (TextView) findViewById(R.id.score_result_total_tv);
		tv_yw = (TextView) findViewById(R.id.score_result_yw);
		tv_sx = (TextView) findViewById(R.id.score_result_sx);
		tv_yy = (TextView) findViewById(R.id.score_result_yy);
		tv_kx = (TextView) findViewById(R.id.score_result_kx);
		tv_ls = (TextView) findViewById(R.id.score_result_ls);
		tv_ty = (TextView) findViewById(R.id.score_result_ty);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.score_result_btn_back:
			// Back closes the query window through the interface before finishing, which is the
			// same cleanup the error path in initData uses.
			QueryResult.getInstance().getMyQueryResultInterface().closeWindow();
			finish();
			break;

		default:
			break;
		}
	}

}
