/*
 * Lists announcements for one exam category, fetched from a web service page by page and extended
 * as the user scrolls. Each request runs on an HttpRequestThread that reports to the handler. On
 * success the handler appends the rows to notices and refreshes the adapter; on failure it steps
 * the page counter back; when no more data comes it stops paging. The scroll listener and the
 * handler share the page and loading fields, both on the main thread. Tapping a row returns a
 * result to the caller, opens a web page or opens a notice detail screen.
 */
package com.ixvevio.recruitstudentsclient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvevio.recruitstudentsclient.adapter.NoticeAdapter;
import com.ixvevio.recruitstudentsclient.entity.Notice;
import com.ixvevio.recruitstudentsclient.tools.FinalVarible;
import com.ixvevio.recruitstudentsclient.tools.HttpRequestThread;
import com.ixvevio.recruitstudentsclient.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;

public class NoticeActivity extends Activity {

	private NoticeAdapter adapter;
	private ArrayList<Notice> notices;

	private ProgressDialog mLoginDialog;
	private ListView lv;
	/**
	 * Column names expected in each returned row; setListData reads id, title and new_date by
	 * index, so their order matters.
	 */
	private String[] keys = new String[] { "id", "title", "lib", "new_date",
			"url" };
	/**
	 * Indexed by the numeric category minus one, so categories run from 1 to 7.
	 */
	private String[] titleStrings = new String[]{"普通高考","中考中招","自学考试","研究生考试","成人高考","更多","教育类社会考试"};
	private ImageButton mImageButton;
	private TextView titleTextView;
	/**
	 * Number of the last requested page; it starts at 1 to match the first request sent from
	 * onCreate.
	 */
	private int page = 1;
	private boolean isScroll = true;
	/** True while a page request is on its way; bottom stops then ask for nothing. */
	private boolean isLoading = false;
	private View footerView;

	/**
	 * Every result code first closes the progress dialog if it is showing. 402 stops paging for
	 * good; after 400 or 404 the next bottom stop asks for the failed page again.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			isLoading = false;
			switch (msg.what) {
			case FinalVarible.DowebServiceError:
				if (mLoginDialog != null && mLoginDialog.isShowing()) {
					mLoginDialog.cancel();
				}
				Tools.showToast(NoticeActivity.this, "网络异常，请检查网络");
				page--;
				break;

			case FinalVarible.DowebSuccess:
				if (mLoginDialog != null && mLoginDialog.isShowing()) {
					mLoginDialog.cancel();
				}
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, String>> dataArrayList = (ArrayList<HashMap<String, String>>) msg.obj;
				setListData(dataArrayList);
				adapter.setData(notices);
				adapter.notifyDataSetChanged();
				break;

			case FinalVarible.DoJsonParseError:
				if (mLoginDialog != null && mLoginDialog.isShowing()) {
					mLoginDialog.cancel();
				}
				Tools.showToast(NoticeActivity.this, "获取数据失败");
				page--;
				break;

			case FinalVarible.DoInternetDataNULL:
				if (mLoginDialog != null && mLoginDialog.isShowing()) {
					mLoginDialog.cancel();
				}
				Tools.showToast(NoticeActivity.this, "暂无更多信息");
				// 取消加载更多视图，移除视图
				isScroll = false;
				lv.removeFooterView(footerView);
			default:
				break;
			}
		}
	};
	private String typeString = "all";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_index_myself);
		findView();
		
		// 获取数据
		typeString = getIntent().getStringExtra("type.notice");
		// The type.notice extra must be a number from 1 to 7; for example, "3" gives 自学考试公告.
		titleTextView.setText(titleStrings[Integer.valueOf(typeString)-1]+"公告");
		if (notices != null && notices.size() > 0) {
			notices.clear();
		}
		// The first page is requested before the adapter exists. This works because the handler is
		// bound to the main looper and cannot deliver the reply until onCreate returns.
		Query(handler, FinalVarible.DowebSuccess,
				"http://shouji.example/YOUR_SERVICE_PATH/stuServer.asmx/GetNewsBylib",
				setMapData("1", typeString), "GBK", keys);
		initData();
		// 添加监听
		addListener();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// 设置数据
	private void setListData(ArrayList<HashMap<String, String>> data) {
		// A null result adds nothing; notices is created on the first non-null result, so until
		// then the adapter holds null.
		if (data != null) {
			if (notices == null) {
				notices = new ArrayList<Notice>();
			}
			for (int i = 0; i < data.size(); i++) {
				Notice notice = new Notice();
				notice.setTitleString(data.get(i).get(keys[1]));
				notice.setDateString(data.get(i).get(keys[3]));
				notice.setId(data.get(i).get(keys[0]));
				notice.setTypeString(data.get(i).get("lib"));
				notice.setJumpUri(data.get(i).get("url"));
				notices.add(notice);
			}
		}
	}

	// 初始化列表
	private void initData() {
		// 初始化信息列表
		adapter = new NoticeAdapter(this, notices);
		// The success handler later passes the filled list to this adapter through setData.
		lv.setAdapter(adapter);
	}

	// 初始化控件
	private void findView() {
		lv = (ListView) findViewById(R.id.notice_lv);
		mImageButton = (ImageButton) findViewById(R.id.gk_score_result_btn_back);
		titleTextView = (TextView) findViewById(R.id.gk_score_result_title);
		// The loading footer is added here, before initData calls setAdapter, the order that older
		// ListView versions require.
		footerView = getLayoutInflater().inflate(R.layout.listview_footer, null);
		// 添加视图
		lv.addFooterView(footerView);
	}

	// 请求网络,拼接地址，处理数据
	private void Query(Handler handler, int handlerMsg, String path,
			HashMap<String, String> params, String enc, String[] strs) {
        System.out.println("params------>"+params.entrySet().toString());
		// Set before the thread starts, so a second bottom stop cannot send a duplicate request;
		// the handler clears it on every reply.
		isLoading = true;
		new HttpRequestThread(handler, handlerMsg, path, params, enc, strs,
				"0", this).start();
	}

	private void showLoginDialog() {
		mLoginDialog = new ProgressDialog(this);
		mLoginDialog.setIndeterminate(true);
		mLoginDialog.setCancelable(true);
		mLoginDialog.show();
		mLoginDialog.setContentView(R.layout.my_progressbar_view_layout);
	}

	private HashMap<String, String> setMapData(String page, String type) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("libcode", type);
		params.put("page", page);
		// Page size is fixed at 15 rows, and every parameter is sent as a string.
		params.put("count", "15");
		return params;
	}

	private void addListener() {
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滑动到底部且停止时加载下一页
				if (isScroll && !isLoading) {
					// getCount includes the footer, so the last visible position equals getCount
					// minus one only when the footer itself is on screen.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& view.getLastVisiblePosition() == view.getCount() - 1) {
						// The page advances before the request: after page 1 the next stop asks
						// for page 2, and a failure sets it back to 1.
						page++;
						Query(handler,
								FinalVarible.DowebSuccess,
								"http://shouji.example/YOUR_SERVICE_PATH/stuServer.asmx/GetNewsBylib",
								setMapData(String.valueOf(page), typeString),
								"GBK", keys);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				//点击某一条item跳转到Activity
				Intent intent;
				// 点击的是底部加载视图时不处理
				if (notices == null || position >= notices.size()) {
					return;
				}
				Notice notice = notices.get(position);
				String urlString = notice.getJumpUri();
				// The value cx sends the category back to the caller with result code 100 and flag
				// 1, then closes this screen.
				if (urlString != null && "cx".equals(urlString)){
					intent = new Intent();
					intent.putExtra("flag", 1);
					intent.putExtra("type", typeString);
					setResult(100, intent);
					finish();
				}
				else if(urlString != null && urlString.length() > 3){
					intent = new Intent(NoticeActivity.this, WebViewJumpActivit.class);
					intent.putExtra("com.title", notice.getTitleString());
					intent.putExtra("com.url", notice.getJumpUri());
					startActivity(intent);
				}
				else{
					intent = new Intent(NoticeActivity.this, NoticeDetailActivity.class);
					intent.putExtra("title", notice.getTitleString());
					intent.putExtra("date", notice.getDateString());
					intent.putExtra("id", notice.getId());
					startActivity(intent);
				}
			}
		});

		mImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
