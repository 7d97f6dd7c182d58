/*
 * Loads one notice by id on a background request and shows its title and HTML body. initData
 * starts an HttpRequestThread with this activity's handler and then opens a progress dialog. The
 * thread reports back through the handler with a what code, and every handled code first cancels
 * that dialog. On success the first returned row supplies the title and the content, which the
 * WebView renders as UTF-8 HTML; the other handled codes only show a toast.
 */
package com.ixvevio.recruitstudentsclient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvevio.recruitstudentsclient.tools.FinalVarible;
import com.ixvevio.recruitstudentsclient.tools.HttpRequestThread;
import com.ixvevio.recruitstudentsclient.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 公告详细页面，按id获取公告内容并显示在WebView中
 */
public class NoticeDetailActivity extends Activity {
	private TextView title;
	private ImageButton mImageButton;
	private WebView wv;
	private ProgressDialog mLoginDialog;

	/**
	 * Created on the main thread in the activity, so handleMessage runs there and may touch views;
	 * msg.obj is read only for DowebSuccess.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FinalVarible.DowebServiceError:
				if (mLoginDialog != null && mLoginDialog.isShowing()) {
					mLoginDialog.cancel();
				}
				Tools.showToast(NoticeDetailActivity.this, "网络异常，请检查网络");
				break;

			case FinalVarible.DowebSuccess:
				if (mLoginDialog != null && mLoginDialog.isShowing()) {
					mLoginDialog.cancel();
				}
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, String>> dataArrayList = (ArrayList<HashMap<String, String>>) msg.obj;
				// A null or empty list leaves whatever title the list page passed in, if any,
				// unchanged.
				if (null != dataArrayList && dataArrayList.size() > 0) {
					HashMap<String, String> dataHashMap = dataArrayList.get(0);
					title.setText(dataHashMap.get("title"));
					// With a null base URL, relative links in the notice content resolve against
					// about:blank.
					wv.loadDataWithBaseURL(null, dataHashMap.get("content"),
							"text/html", "utf-8", null);
				}
				break;

			case FinalVarible.DoInternetDataNULL:
				if (mLoginDialog != null && mLoginDialog.isShowing()) {
					mLoginDialog.cancel();
				}
				Tools.showToast(NoticeDetailActivity.this, "暂无更多信息");
				break;

			case FinalVarible.DoJsonParseError:
				if (mLoginDialog != null && mLoginDialog.isShowing()) {
					mLoginDialog.cancel();
				}
				Tools.showToast(NoticeDetailActivity.this, "获取数据失败");
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_detail);
		findView();
		initData();
		addListener();
	}

	private void findView() {
		title = (TextView) findViewById(R.id.proclamation_title);
		mImageButton = (ImageButton) findViewById(R.id.notice_detail_btn_back);
		wv = (WebView) findViewById(R.id.notice_detail_webview);
	}

	private void initData() {
		// 列表页传入title、date和id，通知栏只传入id
		Intent intent = getIntent();
		String titleString = intent.getStringExtra("title");
		// Launches from the notification carry no title, so the title view stays empty until the
		// response arrives.
		if (titleString != null) {
			title.setText(titleString);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", intent.getStringExtra("id"));
		// The reply is decoded as GBK and each row is parsed into these four keys; only title and
		// content are used by the handler.
		new HttpRequestThread(handler, FinalVarible.DowebSuccess,
				FinalVarible.QUERY_NOTICE_DETAIL_STRING, params, "GBK",
				new String[] { "id", "title", "new_date", "content" }, "0",
				this).start();
		// Showing the dialog after start() still works, because the handler's messages run on this
		// same main thread only after onCreate returns.
		showLoginDialog();
	}

	private void addListener() {
		mImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void showLoginDialog() {
		mLoginDialog = new ProgressDialog(this);
		mLoginDialog.setIndeterminate(true);
		// Cancelable, so Back can dismiss it while the request runs; the later reply then finds it
		// not showing and skips the cancel.
		mLoginDialog.setCancelable(true);
		mLoginDialog.show();
		// setContentView is called after show(), when the dialog window exists, and swaps in the
		// custom progress layout.
		mLoginDialog.setContentView(R.layout.my_progressbar_view_layout);
	}
}
