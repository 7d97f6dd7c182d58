/*
 * Shows a web page in a WebView, taking its URL and heading from the "com.url" and "com.title"
 * extras. initData configures the view, starts loading and shows a cancelable progress dialog. It
 * then installs a chrome client that dismisses the dialog once loading progress reaches 60.
 */
package com.ixvevio.recruitstudentsclient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

public class WebViewJumpActivit extends Activity {
	private WebView wv;
	private ProgressDialog mLoginDialog;

	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_detail);
		findView();
	}

	private void findView() {
		title = (TextView) findViewById(R.id.proclamation_title);
		findViewById(R.id.notice_detail_btn_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		wv = (WebView) findViewById(R.id.notice_detail_webview);
		initData();
	}

	private void initData() {

		Intent intent = getIntent();
		title.setText(intent.getStringExtra("com.title"));
		wv = (WebView) findViewById(R.id.notice_detail_webview);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = wv.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setAllowFileAccess(false);
		wv.loadUrl(intent.getStringExtra("com.url"));
		// The dialog is shown after loadUrl is called, and the chrome client set below is what
		// cancels it.
		showLoginDialog();

		// Hide the loading dialog once the page is mostly loaded
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The threshold is 60 out of 100: a report of 59 keeps the dialog and 60 cancels
				// it. The isShowing check makes later progress reports do nothing.
				if (progress >= 60 && mLoginDialog != null
						&& mLoginDialog.isShowing())
					mLoginDialog.cancel();
			}
		});
	}

	private void showLoginDialog() {
		mLoginDialog = new ProgressDialog(this);
		mLoginDialog.setIndeterminate(true);
		mLoginDialog.setCancelable(true);
		mLoginDialog.show();
		// The custom layout is set after show(), replacing the content the dialog built when it
		// was shown.
		mLoginDialog.setContentView(R.layout.my_progressbar_view_layout);
	}
}
