/*
 * Menu screen for one exam category's common queries, with the category chosen by the "type"
 * extra. findView reads that extra to set the title and, for values "1" and "2", disables the
 * first item. onClick sends a tap on any of the three items to LoginActivity, passing the category
 * on as "item" and the tapped item as a "type" code of "0", "1" or "2". The back button just
 * finishes.
 */
package com.ixvevio.recruitstudentsclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SearchTypeActivity extends Activity implements View.OnClickListener {

	/** item代表查询板块，大类标识，高考中考 **/
	private String type;

	private ImageButton btn_back;
	private LinearLayout linearlayout_space, linearlayout_score,
			linearlayout_result;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_type_layout);

		findView();

		addListener();
	}

	private void addListener() {
		btn_back.setOnClickListener(this);
		linearlayout_result.setOnClickListener(this);
		linearlayout_score.setOnClickListener(this);
		linearlayout_space.setOnClickListener(this);
	}

	private void findView() {
		btn_back = (ImageButton) findViewById(R.id.search_type_btn_back);
		linearlayout_space = (LinearLayout) findViewById(R.id.search_type_liearlayout_space);
		linearlayout_score = (LinearLayout) findViewById(R.id.search_type_linearlayout_score);
		linearlayout_result = (LinearLayout) findViewById(R.id.search_type_linearlayout_result);
		title = (TextView) findViewById(R.id.search_type_title);
		// Null, empty or any value other than "1" to "5" matches no branch below, which leaves the
		// layout's own title in place and all items enabled.
		type = getIntent().getStringExtra("type");

		if (type != null && !"".equals(type) && type.equals("2")) {
			title.setText("中考常用查询");
			// For "2" and "1" the space item is made unfocusable, disabled and given another
			// background, so touches on it no longer reach onClick and it never opens
			// LoginActivity.
			linearlayout_space.setFocusable(false);
			linearlayout_space.setEnabled(false);
			linearlayout_space
					.setBackgroundResource(R.drawable.list_item_top_bg_progress);
		} else if (type != null && !"".equals(type) && type.equals("1")) {
			title.setText("高考常用查询");
			linearlayout_space.setFocusable(false);
			linearlayout_space.setEnabled(false);
			linearlayout_space
					.setBackgroundResource(R.drawable.list_item_top_bg_progress);
		} else if (type != null && !"".equals(type) && type.equals("3")) {
			title.setText("自考常用查询");
		} else if (type != null && !"".equals(type) && type.equals("5")) {
			title.setText("成考常用查询");
		} else if (type != null && !"".equals(type) && type.equals("4")) {
			title.setText("研究生考试常用查询");
		}
	}

	@Override
	public void onClick(View v) {
		// All four views share this listener, so the view id picks the action; the three items
		// differ only in the "type" code they pass on.
		switch (v.getId()) {
		case R.id.search_type_btn_back:
			finish();
			break;
		case R.id.search_type_liearlayout_space:
			Intent intent_space = new Intent(SearchTypeActivity.this,
					LoginActivity.class);
			// The category from this screen's own "type" extra is forwarded under "item", while
			// the "type" key is reused for the item code.
			intent_space.putExtra("item", type);
			intent_space.putExtra("type", "0");
			startActivity(intent_space);
			break;
		case R.id.search_type_linearlayout_score:
			Intent intent_score = new Intent(SearchTypeActivity.this,
					LoginActivity.class);
			intent_score.putExtra("item", type);
			intent_score.putExtra("type", "1");
			startActivity(intent_score);
			break;
		case R.id.search_type_linearlayout_result:
			Intent intent_result = new Intent(SearchTypeActivity.this,
					LoginActivity.class);
			intent_result.putExtra("item", type);
			intent_result.putExtra("type", "2");
			startActivity(intent_result);
			break;

		default:
			break;
		}
	}

}
