/*
 * Shows the fuller admission result, which adds specialty and remarks to exam number, name and
 * school. It works like the plain result screen but uses its own layout and reads the entity from
 * getMResultCKEntity on the QueryResult singleton's interface. As on the plain screen, the back
 * button calls closeWindow on that interface before finishing.
 */
package com.ixvevio.recruitstudentsclient;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvevio.recruitstudentsclient.entity.MResultEntity;

/**
 * 描述：录取查询结果展示类（含专业与备注）
 */
public class MatriculateCKActivity extends Activity implements View.OnClickListener {

    private TextView tv_kh;
    private TextView tv_name;
    private TextView tv_school;
    private TextView tv_ZhuanYe, tv_BeiZhu;

    private ImageButton btn_back;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matriculate_ck_result_layout);
        // Views are looked up first because initView fills them and addListener uses btn_back.
        findView();
        initView();
        addListener();
    }

    private void initView(){
        tv_title.setText("录取查询结果");
        // This entity comes from the same shared interface as the plain screen, but through a
        // separate getter, and is dereferenced without a null check.
        MResultEntity mMResultEntity = QueryResult.getInstance().getMyQueryResultInterface().getMResultCKEntity();
        tv_kh.setText(mMResultEntity.getKh());
        tv_name.setText(mMResultEntity.getNameString());
        tv_school.setText(mMResultEntity.getSchoolString());
        // Remarks and specialty may be absent, and a null value is shown as an empty string. Exam
        // number, name and school are passed through unchecked.
        if(mMResultEntity.getRemarks()!=null){
            tv_BeiZhu.setText(mMResultEntity.getRemarks());
        }else{
            tv_BeiZhu.setText("");
        }

        if(mMResultEntity.getSpecialty()!=null){
            tv_ZhuanYe.setText(mMResultEntity.getSpecialty());
        }else{
            tv_ZhuanYe.setText("");
        }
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
        tv_ZhuanYe = (TextView) findViewById(R.id.matriculate_zy_tv);
        tv_BeiZhu = (TextView) findViewById(R.id.matriculate_other_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.matriculate_btn_back:
                // Closing is reported to the shared interface first, then this activity finishes.
                QueryResult.getInstance().getMyQueryResultInterface().closeWindow();
                finish();
                break;
            default:
                break;
        }
    }
}
