/*
 * Shows a static about page from its layout and closes itself when the back image button is
 * tapped; setContentView runs before findView because the button lookup needs the inflated views.
 */
package com.ixvevio.recruitstudentsclient;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

/**
 * 关于我们页面，内容由布局中的字符串显示
 */
public class AboutUsActivity extends Activity {
	private ImageButton btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_layout);
		findView();
		addListener();
	}

	private void findView() {
		btn_back = (ImageButton) findViewById(R.id.about_us_btn_back);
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
