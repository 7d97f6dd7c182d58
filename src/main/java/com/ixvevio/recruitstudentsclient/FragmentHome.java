/*
 * Builds the home screen: a list of the latest notices loaded from a web service, and a form that
 * queries exam results by exam number, name and a captcha. QueryNotice clears the list, starts an
 * HttpRequestThread and shows a progress dialog. The single handler receives every reply as a
 * Message, turns the rows into Notice objects, resizes the list and empties the form. Category
 * labels and the buttons of a dimming popup each request notices under a two-digit library code.
 * The application-wide isQuery flag decides whether notices are fetched when the view is created,
 * and each reply resets it.
 */
package com.ixvevio.recruitstudentsclient;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvevio.recruitstudentsclient.adapter.NoticeAdapter;
import com.ixvevio.recruitstudentsclient.entity.Notice;
import com.ixvevio.recruitstudentsclient.tools.BPCodeUtil;
import com.ixvevio.recruitstudentsclient.tools.FinalVarible;
import com.ixvevio.recruitstudentsclient.tools.HttpRequestThread;
import com.ixvevio.recruitstudentsclient.tools.Tools;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/*
 * 首页fragment
 */
public class FragmentHome extends Fragment implements View.OnClickListener {
	
	/**
	 * Inflated once in onCreateView; findView and initListView read from it, so it must be set
	 * before either runs.
	 */
	private View rootView;
	// 最新公告列表
	private ListView lv;
	private Button btn;
	private EditText et_kh,et_name;
	/**
	 * Starts null; setListData creates it on the first reply that has data. The item click
	 * listener indexes it by list position, so it must hold exactly what the adapter shows.
	 */
	private ArrayList<Notice> notices;
	private NoticeAdapter adapter;
	private ImageView iv_code;
	private Button btn_code;
	private EditText et_code;
	/**
	 * Text of the captcha now on screen, replaced together with its bitmap; the typed code is
	 * lowercased before the exact comparison with it.
	 */
	private String codeString;
	// 公告父类
	private LinearLayout linearlayout_base;
	// 查询标题
	private TextView tv_query_title;
	private Button btn_more_notice,btn_more_query;
	private ImageButton btn_more_query_notice;
	/**
	 * Taken once per view creation; initData derives the query type from it, so the query title
	 * stays fixed while the view lives.
	 */
	private Date date;
	/**
	 * One-character codes cut out in initData and passed to QueryResult as the result type and
	 * exam of the query.
	 */
	private String type,item;
	/**
	 * A new dialog is built by each showLoginDialog call; every handled reply cancels it if it is
	 * showing.
	 */
	private ProgressDialog mLoginDialog;
	/**
	 * Set only after the captcha matches; the GET_ZK_Success branch calls it, so that message must
	 * come from a request started through it.
	 */
	private QueryResult mQueryResult;
	
	// 查询结果名称
	private String[] str = {"id","title","lib","new_date","url"};
	// 考试标题
	private String[] itemString = {"高考","中考","自考","研究生","成考"},
			typeStrings = {"考场","成绩","录取结果"};
	private View view;
	private PopupWindow popupWindow;
	private Button btn_popwindow_zhongk,btn_popwindow_gk,btn_popwindow_zk,
	btn_popwindow_ck,btn_popwindow_yjs,btn_popwindow_sk;
	private TextView topGK,topZhongK,topZK,topYJS,topCK,topSK;
	
	/**
	 * The order matters: views are found before initData uses lv and tv_query_title, date is set
	 * before initData reads it, and QueryNotice comes after the adapter exists.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_index_home, null);
		// 初始化view
		findView();
		date = new Date(System.currentTimeMillis());
		// 进行初始化
		initData();
		// The handler sets the flag to false after a non-empty load, so a view created again after
		// that does not fetch again.
		if (ReStApplication.getInstance().isQuery) {
			// 开始请求通知数据
			QueryNotice("1","all");
		}
		initPopWindow();
		// 初始化监听器
		addListener();
		return rootView;
	}
	
	/**
	 * Clears the current notices first because setListData appends rather than replaces; without
	 * this a category switch would mix old and new rows. For example, tapping top_zk sends page
	 * "1", libcode "03" and count "5", and the reply arrives as DowebSuccess.
	 */
	private void QueryNotice(String page,String lib) {
		if (notices != null && notices.size() > 0) {
			notices.clear();
			adapter.notifyDataSetChanged();
		}
		// The response rows are read by the field names in str and decoded as GBK.
		Query(handler,FinalVarible.DowebSuccess,"http://notice-service.example/SERVICE_PATH/stuServer.asmx/GetNewsBylib",setMapData(page,lib),"GBK",str);
		// The handler runs on the main thread, which is still busy in this call, so even a very
		// fast reply is handled only after the dialog is shown.
		showLoginDialog();
	}
	
	
	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the fragment.
	 * Each branch cancels the dialog and then calls clearText.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FinalVarible.DowebServiceError:
				if(mLoginDialog != null && mLoginDialog.isShowing()){
					mLoginDialog.cancel();
				}
				Tools.showToast(getActivity(), "网络异常，请检查网络");
				ReStApplication.getInstance().isQuery = true;
				clearText();
				break;
			// msg.obj is a list of maps keyed by str. setData is needed because the adapter was
			// built while notices could still be null. The height is recomputed before notifying
			// the adapter.
			case FinalVarible.DowebSuccess:
				if(mLoginDialog != null && mLoginDialog.isShowing()){
					mLoginDialog.cancel();
				}
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, String>> dataArrayList = (ArrayList<HashMap<String, String>>) msg.obj;
				setListData(dataArrayList);
				adapter.setData(notices);
				initListView();
				adapter.notifyDataSetChanged();
				// Only a reply with rows stops the next view creation from fetching again.
				if (dataArrayList != null && dataArrayList.size() > 0) {
					ReStApplication.getInstance().isQuery = false;
				}else {
					ReStApplication.getInstance().isQuery = true;
				}
				clearText();
				break;
			case FinalVarible.DoJsonParseError:
				if(mLoginDialog != null && mLoginDialog.isShowing()){
					mLoginDialog.cancel();
				}
				Tools.showToast(getActivity(), "获取数据失败");
				ReStApplication.getInstance().isQuery = true;
				clearText();
				break;
			case FinalVarible.DoInternetDataNULL:
				if(mLoginDialog != null && mLoginDialog.isShowing()){
					mLoginDialog.cancel();
				}
				Tools.showToast(getActivity(), "暂无更多信息");
				ReStApplication.getInstance().isQuery = true;
				clearText();
				break;
			// Passes the result rows to the QueryResult that sent the request, then calls its
			// setQueryResultForIntent.
			case FinalVarible.GET_ZK_Success:
				if(mLoginDialog != null && mLoginDialog.isShowing()){
					mLoginDialog.cancel();
				}
				@SuppressWarnings("unchecked")
				List<HashMap<String, String>> data = (List<HashMap<String, String>>) msg.obj;
				mQueryResult.setData(data);
				mQueryResult.setQueryResultForIntent();
				clearText();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 清空数据
	 */
	private void clearText(){
		// Runs after every handled reply, including notice loads, so typed form input is lost
		// whenever any request finishes.
		et_kh.setText("");
		et_name.setText("");
		et_code.setText("");
	}
	
	/**
	 * Only the list listener is set here; buttons and labels get the fragment as their click
	 * listener in findView and initPopWindow.
	 */
	private void addListener() {
		/**
		 * 列表项监听
		 */
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Notice notice = notices.get(position);
				String urlString = notice.getJumpUri(); 
				// "cx" switches the main surface to index 2, the same screen as the query-more
				// button. A longer URI (more than 3 chars) opens in WebViewJumpActivit with its
				// title. Anything else, including null, opens NoticeDetailActivity by id.
				if (urlString != null && "cx".equals(urlString)) {
					
					MainActivity.getMyChangeSurface().setChangeSurface(2);
				}else if (urlString != null && urlString.length() >3) {
					Intent intent = new Intent(getActivity(), WebViewJumpActivit.class);
					intent.putExtra("com.title", notice.getTitleString()); //String
					intent.putExtra("com.url", notice.getJumpUri()); //String
					startActivity(intent);
				}else {
					Intent intent = new Intent(getActivity(), NoticeDetailActivity.class);
					intent.putExtra("title", notice.getTitleString());
					intent.putExtra("date", notice.getDateString());
					intent.putExtra("id", notice.getId());
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Looks up the views and registers the fragment for their clicks. It also shows the first
	 * captcha, reading the bitmap and then the code from the same BPCodeUtil instance, the same
	 * order onClick uses to refresh it.
	 */
	private void findView() {
		lv = (ListView) rootView.findViewById(R.id.fragment_index_home_lv);
		btn = (Button) rootView.findViewById(R.id.fragment_index_home_btn);
		et_kh = (EditText) rootView.findViewById(R.id.fragment_index_home_kh);
		et_name = (EditText) rootView.findViewById(R.id.fragment_index_home_name);
		iv_code = (ImageView) rootView.findViewById(R.id.fragment_index_home_iv);
		btn_code = (Button) rootView.findViewById(R.id.fragment_index_home_get_code_btn);
		et_code = (EditText) rootView.findViewById(R.id.fragment_index_home_code_et);
		linearlayout_base = (LinearLayout) rootView.findViewById(R.id.fragment_index_home_linearlayout);
		tv_query_title = (TextView) rootView.findViewById(R.id.fragment_index_home_query_title);
		btn_more_notice = (Button) rootView.findViewById(R.id.fragment_index_home_notice_more_btn);
		btn_more_query = (Button) rootView.findViewById(R.id.fragment_index_home_query_more_btn);
		btn_more_query_notice = (ImageButton) rootView.findViewById(R.id.fragment_index_home_query_more_notice);
		
		btn.setOnClickListener(this);
		
		topGK = (TextView) rootView.findViewById(R.id.top_gk);
		topZhongK = (TextView) rootView.findViewById(R.id.top_zhongk);
		topZK = (TextView) rootView.findViewById(R.id.top_zk);
		topYJS = (TextView) rootView.findViewById(R.id.top_yjs);
		topCK = (TextView) rootView.findViewById(R.id.top_ck);
		topSK = (TextView) rootView.findViewById(R.id.top_sk);
		topGK.setOnClickListener(this);
		topZhongK.setOnClickListener(this);
		topZK.setOnClickListener(this);
		topYJS.setOnClickListener(this);
		topCK.setOnClickListener(this);
		topSK.setOnClickListener(this);
		
		iv_code.setImageBitmap(BPCodeUtil.getInstance().getBitmap());
		codeString = BPCodeUtil.getInstance().getCode();

		btn_code.setOnClickListener(this);
		btn_more_notice.setOnClickListener(this);
		btn_more_query.setOnClickListener(this);
		btn_more_query_notice.setOnClickListener(this);
		
	}
	
	/**
	 * Can be called when the popup was never shown or was never created.
	 */
	private void closePopwindow(){
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	/**
	 * The popup is built once per view. Its dismiss listener calls setWindow to undo the dimming
	 * that onClick applies when it opens the popup.
	 */
	private void initPopWindow() {
		/**
		 * 跟随点击的空间，显示弹出菜单
		 */
		
		view = getActivity().getLayoutInflater().inflate(R.layout.popwindow_layout, null);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 点击外部区域可关闭
		popupWindow.setOutsideTouchable(true);
		// 获取控件
		btn_popwindow_zhongk = (Button) view.findViewById(R.id.popwindow_zhongkao);
		btn_popwindow_gk = (Button) view.findViewById(R.id.popwindow_gk);
		btn_popwindow_zk = (Button) view.findViewById(R.id.popwindow_zk);
		btn_popwindow_ck = (Button) view.findViewById(R.id.popwindow_ck);
		btn_popwindow_yjs = (Button) view.findViewById(R.id.popwindow_yjs);
		btn_popwindow_sk = (Button) view.findViewById(R.id.popwindow_sk);
		// 添加监听器
		btn_popwindow_zhongk.setOnClickListener(this);
		btn_popwindow_gk.setOnClickListener(this);
		btn_popwindow_zk.setOnClickListener(this);
		btn_popwindow_ck.setOnClickListener(this);
		btn_popwindow_yjs.setOnClickListener(this);
		btn_popwindow_sk.setOnClickListener(this);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				setWindow();
			}
		});

		
		
	}


	/**
	 * Dispatches on view id. The top labels and the popup buttons share one mapping: gk 01, zhongk
	 * 02, zk 03, yjs 04, ck 05, sk 07.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_index_home_query_more_notice:
			// An alpha of zero makes this background fully transparent; the activity window is
			// then dimmed to half opacity until the popup is dismissed.
			ColorDrawable cd = new ColorDrawable(0x000000);
			popupWindow.setBackgroundDrawable(cd);
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
			lp.alpha = 0.5f;
			getActivity().getWindow().setAttributes(lp);
			break;
		case R.id.top_gk:
			QueryNotice("1", "01");
			break;
		case R.id.top_zhongk:
			QueryNotice("1", "02");
			break;
		case R.id.top_zk:
			QueryNotice("1", "03");
			break;
		case R.id.top_yjs:
			QueryNotice("1", "04");
			break;
		case R.id.top_ck:
			QueryNotice("1", "05");
			break;
		case R.id.top_sk:
			QueryNotice("1", "07");
			break;
		case R.id.fragment_index_home_notice_more_btn:
			MainActivity.getMyChangeSurface().setChangeSurface(1);
			break;
		case R.id.fragment_index_home_query_more_btn:
			MainActivity.getMyChangeSurface().setChangeSurface(2);
			break;
		case R.id.fragment_index_home_get_code_btn:
			iv_code.setImageBitmap(BPCodeUtil.getInstance().getBitmap());
			codeString = BPCodeUtil.getInstance().getCode();
			break;
		// Checks exam number, then name, then captcha; the first empty field shows a toast and
		// stops.
		case R.id.fragment_index_home_btn:
			String kh = et_kh.getText().toString().trim();
			String name = et_name.getText().toString().trim();
			String code = et_code.getText().toString().toLowerCase().trim();
			if (kh == null || "".equals(kh)) {
				Tools.showToast(getActivity(), "请输入准考证号");
				return;
			}
			if (name == null || "".equals(name)) {
				Tools.showToast(getActivity(), "请输入你的真实姓名");
				return;
			}
			if (code == null || "".equals(code)) {
				Tools.showToast(getActivity(), "请输入验证码");
				return;
			}
			// On a match the request starts with type and item from initData and replies with
			// GET_ZK_Success. If a dialog is already showing, no second one is made, but the
			// request has still started.
			if (code.equals(codeString)) {
				mQueryResult = QueryResult.getInstance();
				mQueryResult.setQueryResult(getActivity(), handler,FinalVarible.GET_ZK_Success, type, item, kh, name, "GBK",false);
				if (mLoginDialog != null && mLoginDialog.isShowing()) {
					return;
				}
				showLoginDialog();
			}else {
				Tools.showToast(getActivity(), "验证码不正确");
			}
			break;
		// Closing the popup fires its dismiss listener, which restores the window's opacity.
		case R.id.popwindow_zhongkao:
			QueryNotice("1", "02");
			closePopwindow();
			break;
		case R.id.popwindow_gk:
			QueryNotice("1", "01");
			closePopwindow();
			break;
		case R.id.popwindow_zk:
			QueryNotice("1", "03");
			closePopwindow();
			break;
		case R.id.popwindow_ck:
			QueryNotice("1", "05");
			closePopwindow();
			break;
		case R.id.popwindow_yjs:
			QueryNotice("1", "04");
			closePopwindow();
			break;
		case R.id.popwindow_sk:
			QueryNotice("1", "07");
			closePopwindow();
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the activity window back to full opacity after the popup's dimming.
	 */
	private void setWindow() {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = 1.0f;
		getActivity().getWindow().setAttributes(lp);
	}

	/**
	 * setContentView comes after show because ProgressDialog sets up its own content when it is
	 * first shown; replacing it afterwards shows the custom layout. Being cancelable lets the user
	 * dismiss it with back.
	 */
	private void showLoginDialog() {
		mLoginDialog = new ProgressDialog(getActivity());
		mLoginDialog.setIndeterminate(true);
		mLoginDialog.setCancelable(true);
		mLoginDialog.show();
		mLoginDialog.setContentView(R.layout.my_progressbar_view_layout);
	}
	
	/**
	 * For example, page "1" and libcode "all" give libcode=all, page=1, count=5, so each request
	 * asks for at most five notices.
	 */
	private HashMap<String, String> setMapData(String page, String libcode) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("libcode", libcode);
		params.put("page", page);
		params.put("count", "5");
		return params;
	}
	
	/**
	 * 开始网络请求
	 */
	private void Query(final Handler handler,final int handlerMsg,final String path,final HashMap<String, String> params,final String enc,final String[] strs) {
		System.out.println("params------>" + params.entrySet().toString());
		// The thread runs off the main thread and reports back through the handler with the given
		// success code or one of the error codes handled there.
		new HttpRequestThread(handler, handlerMsg, path, params, enc , strs, "0",getActivity()).start();
	}
	
	// 初始化列表和查询标题
	private void initData() {
		// On the first creation notices is null; the handler supplies the list later through
		// setData. initListView runs before setAdapter so the list starts at its empty-state
		// height.
		adapter = new NoticeAdapter(getActivity(), notices);
		initListView();
		lv.setAdapter(adapter);
		// The query title depends on the current time. The returned string is read by position:
		// char 0 is the result type and indexes typeStrings from 0, and char 2 is the exam and
		// indexes itemString from 1. For example, '1' and '3' give itemString[2] + typeStrings[1]
		// = "自考成绩". Each must be a single digit, and the string must be at least 3 chars long, or
		// substring throws.
		String string = Tools.getQueryTypeForTime(date);
		type = string.substring(0, 1);
		item = string.substring(2, 3);
		String title = itemString[Integer.parseInt(item)-1] + typeStrings[Integer.parseInt(type)];
		tv_query_title.setText(title + "查询");
	}

	/**
	 * All rows are measured with unspecified size (measure(0, 0)), and each adds its height plus
	 * 1. Example: five rows of 80 px give 5 × 81 + 1 = 406 px; an empty list gets 350 + 1 = 351
	 * px. If any row view is null, the height stays unchanged.
	 */
	private void initListView() {
		/**
		 * 设置listView的高度，以适应scrollView嵌套
		 */
		ViewGroup.LayoutParams params = lv.getLayoutParams();  
        int totalHeight = 0;
        if (notices == null || notices.size() <= 0) {
			totalHeight = 350;
		}else {
			for (int i = 0; i < adapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目  
    			View listItem = adapter.getView(i, null, linearlayout_base);  
    			if(listItem == null){
    				return;
    			}
        		listItem.measure(0, 0); // 计算子项View 的宽高  
    			
        		totalHeight += listItem.getMeasuredHeight()+1; // 统计所有子项的总高度   
    		} 
		}
        params.height = totalHeight+1;  
        lv.setLayoutParams(params);
	}

	/**
	 * Null data is ignored. Rows are appended, not replaced, so QueryNotice clears the list before
	 * each request.
	 */
	private void setListData(ArrayList<HashMap<String, String>> data) {
		if (data != null) {
			if (notices == null)
				notices = new ArrayList<Notice>();
			for (int i = 0; i < data.size(); i++) {
				Notice notice = new Notice();
				notice.setTitleString(data.get(i).get("title"));
				notice.setDateString(data.get(i).get("new_date"));
				notice.setId(data.get(i).get("id"));
				notice.setTypeString(data.get(i).get("lib"));
				
				notice.setJumpUri(data.get(i).get("url"));
				notices.add(notice);
			}
			System.out.println("notice---->" + notices);
		}
	}

	
	@Override
	public void onResume() {
		super.onResume();
	};
	
	@Override
	public void onStop() {
		super.onStop();
	};
	
	/**
	 * Dismisses the popup if it is still showing when the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		closePopwindow();
	};
	
}
