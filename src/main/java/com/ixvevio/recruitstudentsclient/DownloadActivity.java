/*
 * Shows the client download page from its layout and closes on the back button; the button is
 * looked up by the same id the about page uses, so download_layout must contain a view with that
 * id.
 */
package com.ixvevio.recruitstudentsclient;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

/**
 * 客户端下载页面，二维码和说明由布局显示
 */
public class DownloadActivity extends Activity {
	private ImageButton btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_layout);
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
