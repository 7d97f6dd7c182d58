/*
 * Shows the admission result held by the QueryResult singleton's query-result interface. onCreate
 * binds the views, fills exam number, name and school from the MResultEntity that the interface
 * returns, and then wires the back button. Back calls closeWindow on the same interface before
 * finishing.
 */
package com.ixvevio.recruitstudentsclient;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvevio.recruitstudentsclient.entity.MResultEntity;

/**
 * 描述：录取查询结果展示类
 */
public class MatriculateActivity extends Activity implements View.OnClickListener {

    private TextView tv_kh;
    private TextView tv_name;
    private TextView tv_school;
    private ImageButton btn_back;
    private TextView tv_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matriculate_result_layout);
        // findView must run before initView, because initView writes into the view fields that
        // findView assigns.
        findView();
        initView();
        addListener();
    }

    private void initView(){
        tv_title.setText("录取查询结果");
        // The entity comes from shared state, not from the launching intent, and is used with no
        // null check, so it must already exist when this activity starts.
        MResultEntity mMResultEntity = QueryResult.getInstance().getMyQueryResultInterface().getMResultEntity();
        tv_kh.setText(mMResultEntity.getKh());
        tv_name.setText(mMResultEntity.getNameString());
        tv_school.setText(mMResultEntity.getSchoolString());
    }

    // 监听
    private void addListener() {
        btn_back.setOnClickListener(this);
    }

    // 所有的控件初始化
    private void findView() {
        btn_back = (ImageButton) findViewById(R.id.matriculate_btn_back);
        tv_title = (TextView) findViewById(R.id.matriculate_title);
        tv_kh = (TextView) findViewById(R.id.matriculate_kh_tv);
        tv_name = (TextView) findViewById(R.id.matriculate_name_tv);
        tv_school = (TextView) findViewById(R.id.matriculate_school_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.matriculate_btn_back:
                // The shared interface is told the window is closing before finish() ends this
                // screen.
                QueryResult.getInstance().getMyQueryResultInterface().closeWindow();
                finish();
                break;
            default:
                break;
        }
    }
}
