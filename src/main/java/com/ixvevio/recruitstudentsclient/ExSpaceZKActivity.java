/*
 * Builds a seven-column exam table in ll_msg and a list of exam-site entries in ll_address. It
 * uses row maps read from the QueryResult singleton's interface. A new site entry starts whenever
 * the "kcmc1" value differs from the previous row's value. Each entry carries a map button tagged
 * with that value. Clicking the back button calls closeWindow and finishes. Clicking any other
 * view with this listener shows its tag in a toast and opens PoiSearchActivity with the tag as the
 * "location" extra.
 */
package com.ixvevio.recruitstudentsclient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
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

import com.ixvevio.recruitstudentsclient.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExSpaceZKActivity extends Activity implements OnClickListener {
    private ImageButton btn_back;
    private TextView tv_name;
    private TextView tv_kh;
    /**
     * ll_msg receives the table rows, and ll_address receives the exam-site entries with their map
     * buttons.
     */
    private LinearLayout ll_msg,ll_address;
    private TextView tv_text;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.query_kc_zk_layout);
        // findView must run before initView and initData, which use the bound fields.
        findView();
        initView();
        initData();
        addListener();
        System.out.println("屏幕的密度---->"+getScreenDensity());
    }

    private void addListener() {
        btn_back.setOnClickListener(this);
    }

    private void findView() {
        btn_back = (ImageButton) findViewById(R.id.query_kc_zk_btn_back);
        tv_name = (TextView) findViewById(R.id.query_kc_zk_name_tv);
        tv_kh = (TextView) findViewById(R.id.query_kc_zk_kh_tv);
        tv_title = (TextView) findViewById(R.id.query_kc_zk_title);
        ll_msg = (LinearLayout) findViewById(R.id.query_kc_zk_msg_linearlayout);
        ll_address = (LinearLayout) findViewById(R.id.query_kc_zk_address_linearlayout);
        tv_text = (TextView) findViewById(R.id.query_kc_zk_text);
    }

    private void initView() {
        Intent intent = this.getIntent();
        tv_title.setText(intent.getStringExtra("title") + "查询结果");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.query_kc_zk_btn_back:
                QueryResult.getInstance().getMyQueryResultInterface().closeWindow();
                finish();
                break;
            default:
                // The default branch serves the buttons from createImageButton. Their tag is the
                // "kcmc1" text, so the cast to String holds for them.
                String tag = (String) v.getTag();
                Tools.showToast(ExSpaceZKActivity.this, tag);
                Intent intent = new Intent(this, PoiSearchActivity.class);
                intent.putExtra("location", tag);
                startActivity(intent);
                break;
        }
    }

    private void initData() {
        System.out.println("------>1=" + QueryResult.getInstance().getMyQueryResultInterface());
        List<HashMap<String, String>> data = QueryResult.getInstance().getMyQueryResultInterface().getKCExSpaceData();
        if (data != null && data.size() > 0) {
            // Remembers the last "kcmc1" that produced an address entry, so consecutive rows with
            // the same site add only one entry.
            String old_nameString = "";
            int width = getScreenWidth();
            // The reserved space is (int)(density/1.5)*10 + 10 px. At density 1.5 that is 20 px,
            // and at density 3.0 it is 30 px, so a 1080 px screen leaves 1050.
            width = width-(((int)(getScreenDensity()/1.5)*10)+10);
            System.out.println("----------------------width---------"+width);

            // Header row. Data rows use the same width/13 column split so the columns line up.
            addView(getTitleViews(width), 0, 0, false, 0, ll_msg, LayoutParams.MATCH_PARENT, 0);
            for (int i = 0; i < data.size(); i++) {
                HashMap<String, String> map = data.get(i);
                String nameString = map.get("kcmc1");
                // These labels are overwritten on every row, so they show the last map's "name"
                // and "id".
                tv_name.setText(map.get("name"));
                tv_kh.setText(map.get("id"));
                int background_left, background_right;
                if (i == data.size() - 1) {
                    // The last row gets bottom-corner drawables. When the release's major version
                    // is above 2, the left and right drawables are swapped.
                    if (getVersion() > 2) {
                        background_left = R.drawable.list_item_bottom_right_bg;
                        background_right = R.drawable.list_item_bottom_left_bg;
                    } else {
                        background_left = R.drawable.list_item_bottom_left_bg;
                        background_right = R.drawable.list_item_bottom_right_bg;
                    }

                } else {
                    background_left = R.drawable.list_item_center_bg;
                    background_right = R.drawable.list_item_center_bg;
                }
                int margin, background_bottom;
                // Only the first map passes a top margin of 15 and the top drawable. Later ones
                // pass WRAP_CONTENT, which is -2, as the margin, plus the center drawable. These
                // values take effect only when that map starts an address entry.
                if (i == 0) {
                    margin = 15;
                    background_bottom = R.drawable.list_item_top_bg;
                } else {
                    margin = LayoutParams.WRAP_CONTENT;
                    background_bottom = R.drawable.list_item_center_bg;
                }
                // Every map adds one table row, whatever its "kcmc1" value.
                addView(getViews(map, background_left, background_right, width), LayoutParams.WRAP_CONTENT, 0, false, 0, ll_msg, LayoutParams.MATCH_PARENT, 0);
                // A null "kcmc1" never starts an entry. A value that reappears after a different
                // one starts a second entry.
                if (nameString != null && !nameString.equals(old_nameString)) {
                    // The address text takes two thirds of the table width, and the map button
                    // follows it on the same row.
                    addView(getAddressViews(map, width / 3 * 2), margin, background_bottom, true, 0, ll_address, LayoutParams.MATCH_PARENT, 0);
                    old_nameString = nameString;
                }
            }

        }
    }

    /**
     * The major version of the release: "4.4" gives 4 and "10" gives 10. An empty release
     * returns 0, and a non-numeric major version makes parseInt throw NumberFormatException.
     */
    private int getVersion() {
        int version = 0;
        String str = Build.VERSION.RELEASE;
        if (str != null && str.length() > 0) {
            version = Integer.parseInt(str.split("\\.")[0]);
        }
        return version;
    }

    private List<View> getAddressViews(HashMap<String, String> map, int width) {
        List<View> list = new ArrayList<View>();
        // The text combines the site value and the "kcmc1"/"kcaddr" address on two lines. It uses
        // a transparent background and left gravity because isBackground is false.
        list.add(createTextView(map.get("kcmc1") + "\n地址:" + map.get("kcaddr"), 0, width, 15, 5, false, false));
        list.add(createImageButton(map.get("kcmc1"), R.drawable.icon));
        return list;
    }

    /**
     * Despite its name, this builds a plain Button with red text on a transparent background. The
     * tag is read back in onClick to pick the map location.
     */
    private Button createImageButton(String tag, int background) {
        Button btnButton = new Button(this);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.leftMargin = 20;
        params.topMargin = 5;
        params.bottomMargin = 5;
        btnButton.setLayoutParams(params);
        btnButton.setTag(tag);
        btnButton.setBackgroundResource(android.R.color.transparent);
        btnButton.setTextColor(Color.RED);
        btnButton.setText("查看地图");
        btnButton.setPadding(10, 5, 10, 5);
        // The activity itself handles the click, through the default branch of onClick.
        btnButton.setOnClickListener(this);
        return btnButton;
    }

    /**
     * Widths are in thirteenths of the width: 1+3+3+3+1+1+1 = 13 units. With integer division, 1066
     * gives cells of 82 and 246 px.
     */
    private List<View> getViews(HashMap<String, String> map, int background_left, int background_right, int width) {
        List<View> list = new ArrayList<View>();
        list.add(createTextView(map.get("subject1"), background_left, width / 13, 0, 0, true, false));
        list.add(createTextView(map.get("subjectName"), R.drawable.list_item_center_bg, width / 13 * 3, LayoutParams.WRAP_CONTENT, 5, true, false));
        list.add(createTextView(map.get("time1"), R.drawable.list_item_center_bg, width / 13 * 3, LayoutParams.WRAP_CONTENT, 0, true, false));
        list.add(createTextView(map.get("kcmc1"), R.drawable.list_item_center_bg, width / 13 * 3, LayoutParams.WRAP_CONTENT, 0, true, false));
        list.add(createTextView(map.get("jsdh1"), R.drawable.list_item_center_bg, width / 13, LayoutParams.WRAP_CONTENT, 0, true, false));
        list.add(createTextView(map.get("zw1"), R.drawable.list_item_center_bg, width / 13, LayoutParams.WRAP_CONTENT, 0, true, false));
        String flag = map.get("flag");
        String contentString;
        // A "flag" of "2" shows "是"; any other value, including null, shows "否".
        if (flag != null && "2".equals(flag)) {
            contentString = "是";
        } else {
            contentString = "否";
        }
        list.add(createTextView(contentString, background_right, width / 13, LayoutParams.WRAP_CONTENT, 0, true, false));
        return list;
    }

    /**
     * Column widths match getViews exactly, so header and data cells line up. The header uses the
     * top-corner drawables.
     */
    private List<View> getTitleViews(int width) {
        List<View> list = new ArrayList<View>();
        list.add(createTextView("课程代号", R.drawable.list_item_top_left_bg, width / 13, 0, 0, true, false));
        list.add(createTextView("课程名称", R.drawable.list_item_center_bg, width / 13 * 3, LayoutParams.WRAP_CONTENT, 5, true, false));
        list.add(createTextView("考试时间", R.drawable.list_item_center_bg, width / 13 * 3, LayoutParams.WRAP_CONTENT, 0, true, false));
        list.add(createTextView("考场名称", R.drawable.list_item_center_bg, width / 13 * 3, LayoutParams.WRAP_CONTENT, 0, true, false));
        list.add(createTextView("试室", R.drawable.list_item_center_bg, width / 13, LayoutParams.WRAP_CONTENT, 0, true, false));
        list.add(createTextView("座位号", R.drawable.list_item_center_bg, width / 13, LayoutParams.WRAP_CONTENT, 0, true, false));
        list.add(createTextView("答题卡", R.drawable.list_item_top_right, width / 13, LayoutParams.WRAP_CONTENT, 0, true, false));
        return list;
    }

    /**
     * A null or empty view list adds nothing, not even an empty row. Every shown caller passes
     * orientation 0, which is LinearLayout.HORIZONTAL, and a left margin of 0.
     */
    private void addView(List<View> views, int margin, int background, boolean isBackground, int orientation, LinearLayout layout, int width, int margin_left) {
        if (views != null && views.size() > 0) {
            LinearLayout mLinearLayout = createLinearLayout(margin, background, isBackground, orientation, width, margin_left);
            for (View v : views) {
                mLinearLayout.addView(v);
            }
            layout.addView(mLinearLayout);
        }

    }

    private LinearLayout createLinearLayout(int margin, int background, boolean isBackground, int orientation, int width, int margin_left) {
        LinearLayout mLinearLayout = new LinearLayout(this);
        LayoutParams params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        params.topMargin = margin;
        params.leftMargin = margin_left;
        params.rightMargin = margin_left;
        mLinearLayout.setLayoutParams(params);
        mLinearLayout.setOrientation(orientation);
        // A background row is left-aligned, as used for the address entries. A transparent row is
        // centered, as used for the table rows.
        if (isBackground) {
            mLinearLayout.setBackgroundResource(background);
            mLinearLayout.setGravity(Gravity.LEFT);
        } else {
            mLinearLayout.setBackgroundColor(Color.TRANSPARENT);
            mLinearLayout.setGravity(Gravity.CENTER);
        }
        return mLinearLayout;
    }

    /**
     * Every shown call passes isTextColor false, so the text is black. isBackground chooses
     * between a centered cell on a drawable and left-aligned text on a transparent background.
     */
    private TextView createTextView(String content, int background, int width, int margin, int padding, boolean isBackground, boolean isTextColor) {
        // A MATCH_PARENT height lets the cells of a row share the row's height.
        LayoutParams params = new LayoutParams(width, LayoutParams.MATCH_PARENT);
        params.leftMargin = margin;
        TextView tView = new TextView(this);
        tView.setText(content);
        tView.setPadding(padding, 10, padding, 10);
        if (isTextColor) {
            tView.setTextColor(Color.RED);
        } else {
            tView.setTextColor(Color.BLACK);
        }
        if (isBackground) {
            tView.setBackgroundResource(background);
            tView.setGravity(Gravity.CENTER);
        } else {
            tView.setBackgroundColor(Color.TRANSPARENT);
            tView.setGravity(Gravity.LEFT);
        }

        tView.setLayoutParams(params);
        return tView;
    }

    /**
     * Returns the default display's width in pixels. initData reduces it before dividing it into
     * columns.
     */
    private int getScreenWidth() {
        WindowManager wManager = getWindowManager();
        return wManager.getDefaultDisplay().getWidth();
    }

    /**
     * Returns the display density scale used in the width reduction and in the log line in
     * onCreate.
     */
    private float getScreenDensity() {
        return getResources().getDisplayMetrics().density;
    }


}
