/*
 * Builds a score table in code from the results returned by the shared QueryResult interface.
 * findView binds the header views and sets the title from the "title" extra. initData then adds a
 * header row and one row per result map to the container, each row holding three cells for course
 * code, subject and score. Cell widths come from the screen width, and the drawables chosen per
 * cell give the header its top corners and the last row its bottom corners. A null or empty result
 * list leaves the table empty, without even the header row.
 */
package com.ixvevio.recruitstudentsclient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class ZiKScoreResultActivity extends Activity implements View.OnClickListener {
    private ImageButton btn_back;
    private TextView tv_title, tv_kh, tv_name;
    private LinearLayout ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.score_result_zik_layout);

        findView();

        initData();

        addListener();
    }

    private void addListener() {
        btn_back.setOnClickListener(this);

    }

    private void findView() {
        btn_back = (ImageButton) findViewById(R.id.zik_score_result_btn_back);
        tv_title = (TextView) findViewById(R.id.zik_score_result_title);
        tv_name = (TextView) findViewById(R.id.zik_score_result_name_tv);
        tv_kh = (TextView) findViewById(R.id.zik_score_result_kh_tv);
        ll = (LinearLayout) findViewById(R.id.zik_score_result_linearlayout);

        Intent intent = getIntent();

        tv_title.setText(intent.getStringExtra("title") + "查询结果");

    }

    private void initData() {
        List<HashMap<String, String>> data = QueryResult.getInstance()
                .getMyQueryResultInterface().getZiKResultData();
        // Returning here skips the header as well, so nothing at all is added to ll.
        if (data == null || data.size() <= 0) {
            return;
        }

        // The code takes 40 px off the screen width and splits the rest 1:2:1 among the columns;
        // for example, a 720 px screen gives 680, so cells of 170, 340 and 170.
        int width = getScreenWidth() - 40;
        // The header row gets topMargin 0 and its first cell leftMargin 0. The other cells pass
        // LayoutParams.WRAP_CONTENT, which is -2, as their left margin, so each one overlaps its
        // left neighbour by 2 px.
        addView(
                createTextView("课程代码", R.drawable.list_item_top_left_bg, width / 4,
                        0),
                createTextView("科目", R.drawable.list_item_center_bg, width / 2,
                        LayoutParams.WRAP_CONTENT),
                createTextView("成绩", R.drawable.list_item_top_right, width / 4,
                        LayoutParams.WRAP_CONTENT), 0);
        for (int i = 0; i < data.size(); i++) {
            HashMap<String, String> map = data.get(i);
            // The exam number and name are rewritten on every pass, so the values from the last
            // map are the ones left on screen.
            tv_kh.setText(map.get("id"));
            tv_name.setText(map.get("name"));
            int background_left;
            int background_right;
            // Only the last map gets the bottom-corner backgrounds; with 3 maps, for example, i ==
            // 2 uses them while i == 0 and i == 1 use the plain center background.
            if (i == data.size() - 1) {
                background_left = R.drawable.list_item_bottom_left_bg;
                background_right = R.drawable.list_item_bottom_right_bg;
            } else {
                background_left = R.drawable.list_item_center_bg;
                background_right = R.drawable.list_item_center_bg;
            }
            // Data rows pass WRAP_CONTENT (-2) as their topMargin, so each row is drawn 2 px up
            // over the one above it.
            addView(
                    createTextView(map.get("kcid"), background_left, width / 4,
                            0),
                    createTextView(map.get("kcname"),
                            R.drawable.list_item_center_bg, width / 2,
                            LayoutParams.WRAP_CONTENT),
                    createTextView(map.get("cj"), background_right, width / 4,
                            LayoutParams.WRAP_CONTENT),
                    LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Wraps the three cells in one new horizontal row with the given top margin and appends that
     * row to ll, so rows appear in call order.
     */
    private void addView(View view, View view1, View view2, int margin) {
        LinearLayout mLinearLayout = createLinearLayout(margin);
        mLinearLayout.addView(view);
        mLinearLayout.addView(view1);
        mLinearLayout.addView(view2);
        ll.addView(mLinearLayout);

    }

    private LinearLayout createLinearLayout( int margin) {
        LinearLayout mLinearLayout = new LinearLayout(this);
        LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = margin;
        mLinearLayout.setLayoutParams(params);
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLinearLayout.setGravity(Gravity.CENTER);
        mLinearLayout.setBackgroundColor(Color.TRANSPARENT);
        return mLinearLayout;
    }

    private TextView createTextView(String content, int background, int width,
            int margin) {
        // With height MATCH_PARENT, each cell fills its row, whose height wraps the tallest cell,
        // so all three cells in a row end up the same height.
        LayoutParams params = new LinearLayout.LayoutParams(width,
                LayoutParams.MATCH_PARENT);
        params.leftMargin = margin;
        TextView tView = new TextView(this);
        tView.setText(content);
        tView.setTextColor(Color.BLACK);
        tView.setPadding(0, 10, 0, 10);
        tView.setGravity(Gravity.CENTER);
        tView.setBackgroundResource(background);
        tView.setLayoutParams(params);
        return tView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.zik_score_result_btn_back:
            // Same cleanup as the other result screens: close the query window through the
            // interface, then finish.
            QueryResult.getInstance().getMyQueryResultInterface().closeWindow();
            finish();
            break;

        default:
            break;
        }
    }

    /**
     * Returns the default display's width in pixels, which initData uses as the base for the
     * column widths.
     */
    private int getScreenWidth() {
        WindowManager wManager = getWindowManager();
        return wManager.getDefaultDisplay().getWidth();
    }

}
