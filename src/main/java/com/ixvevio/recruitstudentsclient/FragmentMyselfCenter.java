/*
 * Shows six notice sections on one screen. Each section is tied to a category code in typeStrings,
 * and its data is fetched over HTTP on a background thread, then delivered to the handler under a
 * message code. onCreateView inflates the layout only once, binds the views and, only while the
 * application's isQueryNotice flag is set, starts one request per category and then clears the
 * flag. The handler turns reply rows into Notice lists, sizes each list view to fit its rows and
 * swaps the progress bar for the list. On an error or an empty reply it shows that section's
 * refresh button instead. typeStrings and successFlag are parallel arrays, so index i links a
 * category code, its success code and one section's views, and the handler, setRefresh and
 * setQueryData all depend on that order.
 */
package com.ixvevio.recruitstudentsclient;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvevio.recruitstudentsclient.adapter.NoticeAdapter;
import com.ixvevio.recruitstudentsclient.entity.Notice;
import com.ixvevio.recruitstudentsclient.tools.FinalVarible;
import com.ixvevio.recruitstudentsclient.tools.HttpRequestThread;
import com.ixvevio.recruitstudentsclient.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentMyselfCenter extends Fragment implements View.OnClickListener{
	
	private View rootView;
	/**
	 * The six adapters, lists, list views and progress bars below follow the same section order as
	 * typeStrings: GK, ZhongK, ZiK, YJS, CK, SK.
	 */
	private NoticeAdapter mAdapter_GK,mAdapter_ZhongK,mAdapter_ZiK,mAdapter_YJS,mAdapter_CK,mAdapter_SK;
	private ArrayList<Notice> mNotices_GK,mNotices_ZhongK,mNotices_ZiK,mNotices_YJS,mNotices_CK,mNotices_SK;
	private ListView mListView_GK,mListView_ZhongK,mListView_ZiK,mListView_YJS,mListView_CK,mListView_SK;
	private ProgressBar mProgressBar_GK,mProgressBar_ZhongK,mProgressBar_ZiK,mProgressBar_YJS,mProgressBar_CK,mProgressBar_SK;
	/**
	 * Keys handed to the request thread for each row and read back by setListData; "lib" becomes
	 * the notice type and "url" its jump target.
	 */
	private String[] str = {"id","title","lib","new_date","url"};
	private ProgressDialog mLoginDialog;
	/**
	 * Category codes sent as the libcode parameter; index 0..5 lines up with successFlag and with
	 * the section fields in declaration order.
	 */
	private String[] typeStrings = {"01","02","03","04","05","07"};
	/**
	 * Message codes the request thread posts on success, one per category; for example a reply for
	 * index 2 arrives under DoWebZiKSuccess.
	 */
	private int[]successFlag = {FinalVarible.DoWebGKSuccess,FinalVarible.DoWebZhongKSuccess,FinalVarible.DoWebZiKSuccess,FinalVarible.DoWebYJSSuccess,FinalVarible.DoWebCKSuccess,FinalVarible.DoWebSKSuccess};
	private LinearLayout mBaseLayout;
	private Button mButton_GK,mButton_ZhongK,mButton_ZiK,mButton_YJS,mButton_CK,mButton_SK;
	private int page = 1;
	private TextView topGK,topZhongK,topZk,topYJS,topCK,topSK;
	private Button mRefresh_GK,mRefresh_ZhongK,mRefresh_ZiK,mRefresh_YJS,mRefresh_CK,mRefresh_SK;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is kept across view recreation, so lists that are already filled stay filled
		// instead of being inflated empty again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_index_notice, null);
        }
		
        // A reused rootView may still be attached to the previous container, and adding a view
        // that already has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
		
		// findView must run before the requests start and before addListener, because the handler
		// and the listeners use the view fields it sets.
		findView();
		// The application-wide flag keeps the six requests from being sent again on every view
		// creation; after it is cleared, only the refresh buttons request data.
		if(ReStApplication.getInstance().isQueryNotice){
			for(int i=0;i<typeStrings.length;i++){
				// Each request asks for page "1" with a count of 5 and passes GBK as the encoding;
				// index i pairs typeStrings[i] with successFlag[i], so the reply lands in the
				// matching case.
				Query(handler, successFlag[i],"http://notice-service.example/api/stuServer.asmx/GetNewsBylib",  setMapData("1",typeStrings[i]), "GBK", str);
			}
			ReStApplication.getInstance().isQueryNotice = false;
		}
		addListener();
		return rootView;
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}

	/**
	 * Runs on the main thread, so the list views can be changed here. Codes 400, 402 and 404 carry the
	 * category code in msg.obj. Codes 406 to 411 carry the parsed rows for the section at the same
	 * index of successFlag.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// msg.obj is read as the category code; setRefresh maps it to its section, while a
			// null or empty code shows only the toast.
			case FinalVarible.DowebServiceError:
				if(mLoginDialog != null && mLoginDialog.isShowing()){
					mLoginDialog.cancel();
				}
				Tools.showToast(getActivity(), "网络异常，请检查网络");
				String str = (String)msg.obj;
				if(str != null && !"".equals(str)){
					setRefresh(str);
				}
				break;
			case FinalVarible.DoInternetDataNULL:
				if(mLoginDialog != null && mLoginDialog.isShowing()){
					mLoginDialog.cancel();
				}
				Tools.showToast(getActivity(), "暂无更多信息");
				// An empty category shows its refresh button too.
				if(msg.obj != null){
					setRefresh((String)msg.obj);
				}
				break;
			// Like the network error case, a non-empty category code in msg.obj switches that
			// section to its refresh button.
			case FinalVarible.DoJsonParseError:
				if(mLoginDialog != null && mLoginDialog.isShowing()){
					mLoginDialog.cancel();
				}
				Tools.showToast(getActivity(), "获取数据失败");
				String str4 = (String)msg.obj;
				if(str4 != null && !"".equals(str4)){
					setRefresh(str4);
				}
				break;
			// The unchecked cast assumes msg.obj is the list of row maps; setListData turns a null
			// list into an empty one, so the count check below sends that case to
			// setRefresh(typeStrings[0]).
			case FinalVarible.DoWebGKSuccess:
				if(mLoginDialog != null && mLoginDialog.isShowing()){
					mLoginDialog.cancel();
				}
				ArrayList<HashMap<String,String>> dataArrayList = (ArrayList<HashMap<String,String>>) msg.obj;
				mNotices_GK = setListData(dataArrayList);
				mAdapter_GK = new NoticeAdapter(getActivity(), mNotices_GK);
				// A reply with no rows shows the refresh button and leaves the list view as it
				// was.
				if(mAdapter_GK == null || mAdapter_GK.getCount() <= 0){
					setRefresh(typeStrings[0]);
					break;
				}
				// The list is sized from the adapter's own row views before it is shown, so every
				// row fits without the list scrolling on its own.
				initListView(mNotices_GK ,mAdapter_GK,mListView_GK);
				mProgressBar_GK.setVisibility(View.GONE);
				mListView_GK.setVisibility(View.VISIBLE);
				mListView_GK.setAdapter(mAdapter_GK);
				break;
			case FinalVarible.DoWebZhongKSuccess:
				if(mLoginDialog != null && mLoginDialog.isShowing()){
					mLoginDialog.cancel();
				}
				ArrayList<HashMap<String,String>> dataArrayList1 = (ArrayList<HashMap<String,String>>) msg.obj;
				mNotices_ZhongK = setListData(dataArrayList1);
				mAdapter_ZhongK = new NoticeAdapter(getActivity(), mNotices_ZhongK);
				if(mAdapter_ZhongK == null || mAdapter_ZhongK.getCount() <= 0){
					setRefresh(typeStrings[1]);
					break;
				}
				initListView(mNotices_ZhongK ,mAdapter_ZhongK,mListView_ZhongK);
				mProgressBar_ZhongK.setVisibility(View.GONE);
				mListView_ZhongK.setVisibility(View.VISIBLE);
				mListView_ZhongK.setAdapter(mAdapter_ZhongK);
				break;
			case FinalVarible.DoWebZiKSuccess:
				if(mLoginDialog != null && mLoginDialog.isShowing()){
					mLoginDialog.cancel();
				}
				ArrayList<HashMap<String,String>> dataArrayList2 = (ArrayList<HashMap<String,String>>) msg.obj;
				mNotices_ZiK = setListData(dataArrayList2);
				mAdapter_ZiK = new NoticeAdapter(getActivity(), mNotices_ZiK);
				if(mAdapter_ZiK == null || mAdapter_ZiK.getCount() <= 0){
					setRefresh(typeStrings[2]);
					break;
				}
				mProgressBar_ZiK.setVisibility(View.GONE);
				mListView_ZiK.setVisibility(View.VISIBLE);
				initListView(mNotices_ZiK ,mAdapter_ZiK,mListView_ZiK);
				mListView_ZiK.setAdapter(mAdapter_ZiK);
				break;
			case FinalVarible.DoWebYJSSuccess:
				if(mLoginDialog != null && mLoginDialog.isShowing()){
					mLoginDialog.cancel();
				}
				ArrayList<HashMap<String,String>> dataArrayList3 = (ArrayList<HashMap<String,String>>) msg.obj;
				mNotices_YJS = setListData(dataArrayList3);
				mAdapter_YJS = new NoticeAdapter(getActivity(), mNotices_YJS);
				if(mAdapter_YJS == null || mAdapter_YJS.getCount() <= 0){
					setRefresh(typeStrings[3]);
					break;
				}
				mProgressBar_YJS.setVisibility(View.GONE);
				mListView_YJS.setVisibility(View.VISIBLE);
				initListView(mNotices_YJS ,mAdapter_YJS,mListView_YJS);
				mListView_YJS.setAdapter(mAdapter_YJS);
				break;
			case FinalVarible.DoWebCKSuccess:
				if(mLoginDialog != null && mLoginDialog.isShowing()){
					mLoginDialog.cancel();
				}
				ArrayList<HashMap<String,String>> dataArrayList4 = (ArrayList<HashMap<String,String>>) msg.obj;
				mNotices_CK = setListData(dataArrayList4);
				mAdapter_CK = new NoticeAdapter(getActivity(), mNotices_CK);
				if(mAdapter_CK == null || mAdapter_CK.getCount() <= 0){
					setRefresh(typeStrings[4]);
					break;
				}
				mProgressBar_CK.setVisibility(View.GONE);
				mListView_CK.setVisibility(View.VISIBLE);
				initListView(mNotices_CK ,mAdapter_CK,mListView_CK);
				mListView_CK.setAdapter(mAdapter_CK);
				break;
			case FinalVarible.DoWebSKSuccess:
				if(mLoginDialog != null && mLoginDialog.isShowing()){
					mLoginDialog.cancel();
				}
				ArrayList<HashMap<String,String>> dataArrayList5 = (ArrayList<HashMap<String,String>>) msg.obj;
				mNotices_SK = setListData(dataArrayList5);
				mAdapter_SK = new NoticeAdapter(getActivity(), mNotices_SK);
				if(mAdapter_SK == null || mAdapter_SK.getCount() <= 0){
					setRefresh(typeStrings[5]);
					break;
				}
				mProgressBar_SK.setVisibility(View.GONE);
				mListView_SK.setVisibility(View.VISIBLE);
				initListView(mNotices_SK ,mAdapter_SK,mListView_SK);
				mListView_SK.setAdapter(mAdapter_SK);
				break;
			}
		}
	};
	
	/**
	 * Maps a category code to its section, hides that section's list and spinner, and shows its
	 * refresh button. A code not in typeStrings changes nothing. A null code would throw at
	 * type.equals, which is why the handler checks msg.obj before calling this.
	 */
	private void setRefresh(String type){
		if(type.equals(typeStrings[0])){
				mListView_GK.setVisibility(View.GONE);
				mProgressBar_GK.setVisibility(View.GONE);
				mRefresh_GK.setVisibility(View.VISIBLE);
		}else if(type.equals(typeStrings[1])){
			mListView_ZhongK.setVisibility(View.GONE);
			mProgressBar_ZhongK.setVisibility(View.GONE);
			mRefresh_ZhongK.setVisibility(View.VISIBLE);
		}else if(type.equals(typeStrings[2])){
			mListView_ZiK.setVisibility(View.GONE);
			mProgressBar_ZiK.setVisibility(View.GONE);
			mRefresh_ZiK.setVisibility(View.VISIBLE);
		}else if(type.equals(typeStrings[3])){
			mListView_YJS.setVisibility(View.GONE);
			mProgressBar_YJS.setVisibility(View.GONE);
			mRefresh_YJS.setVisibility(View.VISIBLE);
		}else if(type.equals(typeStrings[4])){
			mListView_CK.setVisibility(View.GONE);
			mProgressBar_CK.setVisibility(View.GONE);
			mRefresh_CK.setVisibility(View.VISIBLE);
		}else if(type.equals(typeStrings[5])){
			mListView_SK.setVisibility(View.GONE);
			mProgressBar_SK.setVisibility(View.GONE);
			mRefresh_SK.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Builds one Notice per row, copying title, new_date, id, lib and url; a row missing a key
	 * leaves that field null. A null input gives an empty list, never null, so callers can always
	 * read its size.
	 */
	private ArrayList<Notice> setListData(ArrayList<HashMap<String,String>> data){
		ArrayList<Notice> notices = new ArrayList<Notice>();
		if(data != null){
			for(int i=0;i<data.size();i++){
				Notice notice = new Notice();
				notice.setTitleString(data.get(i).get("title"));
				notice.setDateString(data.get(i).get("new_date"));
				notice.setId(data.get(i).get("id"));
				notice.setTypeString(data.get(i).get("lib"));
				notice.setJumpUri(data.get(i).get("url"));
				notices.add(notice);
			}
		}else{
			return notices;
		}
		return notices;
	}
	
	/**
	 * Sets the list view's height to the total height of its rows. With no data it uses a fixed
	 * 280 plus 1.
	 */
	private void initListView(List<Notice> notices , NoticeAdapter adapter , ListView lv) {
		ViewGroup.LayoutParams params = lv.getLayoutParams();
		try {
			int totalHeight = 0;  
			if (notices != null && notices.size()  > 0) {
			// Each row view is built with mBaseLayout as its parent so its layout params resolve,
			// then measured with unspecified size; every row adds its height plus 1.
			for (int i = 0; i < adapter.getCount(); i++) {
				// 获得listview的一项
					View listItem = adapter.getView(i, null, mBaseLayout);
					// A null row view stops the method without changing the height already set.
					if (listItem == null) {
					return;} listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight() + 1;
			}}else{
				//当列表无数据的时候,使用固定高度
				totalHeight = 280;
			}
			// Worked example: five rows of 60 pixels give 5 × 61 = 305, and the extra 1 makes the
			// final height 306.
			params.height = totalHeight + 1;
			// 将高度设置进去
			lv.setLayoutParams(params);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	
	/**
	 * Binds every section's views from fragment_index_notice; a missing id would leave a field
	 * null and fail on the first use. The header text views share onClick with the "more" buttons.
	 */
	private void findView() {
		mListView_GK = (ListView) rootView.findViewById(R.id.lv_gk);
		mListView_ZhongK = (ListView) rootView.findViewById(R.id.lv_zhongk);
		mListView_ZiK = (ListView) rootView.findViewById(R.id.lv_zik);
		mListView_YJS = (ListView) rootView.findViewById(R.id.lv_yjs);
		mListView_CK = (ListView) rootView.findViewById(R.id.lv_chengk);
		mListView_SK = (ListView) rootView.findViewById(R.id.lv_sk);
		mBaseLayout = (LinearLayout) rootView.findViewById(R.id.base_layout);
		mButton_GK = (Button) rootView.findViewById(R.id.gk_more_btn);
		mButton_ZhongK = (Button) rootView.findViewById(R.id.zhongk_more_btn);
		mButton_ZiK = (Button) rootView.findViewById(R.id.zikao_more_btn);
		mButton_YJS = (Button) rootView.findViewById(R.id.yjs_more_btn);
		mButton_CK = (Button) rootView.findViewById(R.id.chengk_more_btn);
		mButton_SK = (Button) rootView.findViewById(R.id.sk_more_btn);
		mProgressBar_GK = (ProgressBar) rootView.findViewById(R.id.gk_progressBar);
		mProgressBar_ZhongK = (ProgressBar) rootView.findViewById(R.id.zhongk_progressBar);
		mProgressBar_ZiK = (ProgressBar) rootView.findViewById(R.id.zik_progressBar);
		mProgressBar_YJS = (ProgressBar) rootView.findViewById(R.id.yjs_progressBar);
		mProgressBar_CK = (ProgressBar) rootView.findViewById(R.id.ck_progressBar);
		mProgressBar_SK = (ProgressBar) rootView.findViewById(R.id.sk_progressBar);
		mRefresh_GK = (Button) rootView.findViewById(R.id.gk_refresh_btn);
		mRefresh_ZhongK = (Button) rootView.findViewById(R.id.zhongk_refresh_btn);
		mRefresh_ZiK = (Button) rootView.findViewById(R.id.zik_refresh_btn);
		mRefresh_YJS = (Button) rootView.findViewById(R.id.yjs_refresh_btn);
		mRefresh_CK = (Button) rootView.findViewById(R.id.ck_refresh_btn);
		mRefresh_SK = (Button) rootView.findViewById(R.id.sk_refresh_btn);
		topGK = (TextView) rootView.findViewById(R.id.top_gk);
		topZhongK = (TextView) rootView.findViewById(R.id.top_zhongk);
		topZk = (TextView) rootView.findViewById(R.id.top_zk);
		topYJS = (TextView) rootView.findViewById(R.id.top_yjs);
		topCK = (TextView) rootView.findViewById(R.id.top_ck);
		topSK = (TextView) rootView.findViewById(R.id.top_sk);
		
		topGK.setOnClickListener(this);
		topZhongK.setOnClickListener(this);
		topZk.setOnClickListener(this);
		topYJS.setOnClickListener(this);
		topCK.setOnClickListener(this);
		topSK.setOnClickListener(this);
	}
	
	/**
	 * Logs the parameters and starts a new HttpRequestThread for each call; the outcome arrives
	 * later on the given handler, under handlerMsg on success.
	 */
	private void Query(Handler handler , int handlerMsg , String path ,
			HashMap<String, String> params , String enc , String[] strs){
		System.out.println("params------>" +params.entrySet().toString());
		new HttpRequestThread(handler, handlerMsg, path, params, enc, strs,"0",getActivity()).start();
	}

	/**
	 * Shows a cancelable, indeterminate dialog whose content is swapped for a custom layout after
	 * show(); every handler case cancels it if it is showing.
	 */
	private void showLoginDialog(){
		mLoginDialog = new ProgressDialog(getActivity());
		mLoginDialog.setIndeterminate(true);
		mLoginDialog.setCancelable(true);
		mLoginDialog.show();
		mLoginDialog.setContentView(R.layout.my_progressbar_view_layout);
	}
	
	/**
	 * Worked example: setMapData("1", "03") gives {libcode=03, page=1, count=5}; count is always
	 * 5, so each section asks for at most five notices.
	 */
	private HashMap<String, String> setMapData(String page , String type){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("libcode", type);
		params.put("page", page);
		params.put("count", "5");
		return params;
	}

	/**
	 * Chooses one of three targets from the notice's url. Exactly "cx" switches MainActivity's
	 * page to surface 2. A url longer than three characters opens it in WebViewJumpActivit with
	 * the title. Anything else, including null, opens NoticeDetailActivity with the title, date
	 * and id. position must index the list that backs the tapped view.
	 */
	private void sendIntent(List<Notice> notices, int position) {
		Notice notice = notices.get(position);
		String urlString = notice.getJumpUri();
		if(urlString != null && "cx".equals(urlString)){
			//获取主函数内的切换页面的静态类，然后跳转
			MainActivity.getMyChangeSurface().setChangeSurface(2);
		}else if(urlString != null && urlString.length() > 3){
			Intent intent1 = new Intent(getActivity(),WebViewJumpActivit.class);
			intent1.putExtra("com.title", notice.getTitleString());
			intent1.putExtra("com.url", notice.getJumpUri());
			startActivity(intent1);
		}else{
			Intent intent = new Intent(getActivity(),NoticeDetailActivity.class);
			intent.putExtra("title", notice.getTitleString());
			intent.putExtra("date", notice.getDateString());
			intent.putExtra("id", notice.getId());
			startActivity(intent);
		}
	}
	
	//添加对listview的监听,其实是重写 每个条目的 点击方法，跳转到详情页面
    private void addListener() {
    	// Each listener reads its section's list field at click time; items can only be tapped
    	// after the handler has set an adapter, and by then the field holds the list that adapter
    	// shows.
    	mListView_CK.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				sendIntent(mNotices_CK,position);
			}
		});
    	
    	mListView_GK.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				sendIntent(mNotices_GK,position);
			}
		});
    	
    	mListView_ZiK.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				sendIntent(mNotices_ZiK,position);
			}
		});
    	
    	mListView_ZhongK.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				sendIntent(mNotices_ZhongK,position);
			}
		});
    	
    	mListView_SK.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				sendIntent(mNotices_SK,position);
			}
		});
    	
    	mListView_YJS.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				sendIntent(mNotices_YJS,position);
			}
		});
    	
    	// The "more" and refresh buttons all go through this fragment's onClick, which tells them
    	// apart by view id.
    	mButton_CK.setOnClickListener(this);
    	mButton_GK.setOnClickListener(this);
    	mButton_SK.setOnClickListener(this);
    	mButton_YJS.setOnClickListener(this);
    	mButton_ZhongK.setOnClickListener(this);
    	mButton_ZiK.setOnClickListener(this);
    	
    	mRefresh_CK.setOnClickListener(this);
    	mRefresh_GK.setOnClickListener(this);
    	mRefresh_SK.setOnClickListener(this);
    	mRefresh_YJS.setOnClickListener(this);
    	mRefresh_ZhongK.setOnClickListener(this);
    	mRefresh_ZiK.setOnClickListener(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results started by sendMoreIntent (request code 100) are handled. A missing flag
		// reads as 0, and only flag 1 rebroadcasts the returned intent, extras and all, under the
		// action "com.action".
		if(requestCode == 100 && data != null){
			int i = data.getIntExtra("flag", 0);
			if(i == 1){
				data.setAction("com.action");
				getActivity().sendBroadcast(data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens the full list for one category code, passed as "type.notice"; its result returns
	 * through onActivityResult with request code 100.
	 */
	private void sendMoreIntent(String type){
		Intent intent1 = new Intent(getActivity(),NoticeActivity.class);
		intent1.putExtra("type.notice", type);
		startActivityForResult(intent1, 100);
	}
	
	/**
	 * flag is an index 0..5 into the parallel arrays; for example 3 sends "04" and expects the
	 * reply under DoWebYJSSuccess.
	 */
	private void setQueryData(int flag){
		Query(handler, successFlag[flag],"http://notice-service.example/api/stuServer.asmx/GetNewsBylib",  setMapData("1",typeStrings[flag]), "GBK", str);
	}

	@Override
	public void onClick(View v) {
		// In each section, the header text and the "more" button open the same category list with
		// the same code.
		switch (v.getId()) {
		case R.id.gk_more_btn:
			sendMoreIntent("01");
			break;
		case R.id.zhongk_more_btn:
			sendMoreIntent("02");
			break;
		case R.id.zikao_more_btn:
			sendMoreIntent("03");
			break;
		case R.id.yjs_more_btn:
			sendMoreIntent("04");
			break;
		case R.id.chengk_more_btn:
			sendMoreIntent("05");
			break;
		case R.id.sk_more_btn:
			sendMoreIntent("07");
			break;
		case R.id.top_gk:
			sendMoreIntent("01");
			break;
		case R.id.top_zhongk:
			sendMoreIntent("02");
			break;
		case R.id.top_zk:
			sendMoreIntent("03");
			break;
		case R.id.top_yjs:
			sendMoreIntent("04");
			break;
		case R.id.top_ck:
			sendMoreIntent("05");
			break;
		case R.id.top_sk:
			sendMoreIntent("07");
			break;
			//重新加载的按钮：
		case R.id.gk_refresh_btn:
			//将按钮隐藏，将滚动进度条显示
			mRefresh_GK.setVisibility(View.GONE);
			mProgressBar_GK.setVisibility(View.VISIBLE);
			//如果已存在数据 ，应该先清除,再去重新加载数据
			if(mNotices_GK != null && mNotices_GK.size()>0){
				mNotices_GK.clear();
			}
			// Index 0 pairs code "01" with DoWebGKSuccess; the other refresh cases use indexes 1
			// to 5 in the same order, and the reply replaces both the list and the adapter.
			setQueryData(0);
			break;
		case R.id.zhongk_refresh_btn:
			//将按钮隐藏，将滚动进度条显示
			mRefresh_ZhongK.setVisibility(View.GONE);
			mProgressBar_ZhongK.setVisibility(View.VISIBLE);
			//如果已存在数据 ，应该先清除,再去重新加载数据
			if(mNotices_ZhongK != null && mNotices_ZhongK.size()>0){
				mNotices_ZhongK.clear();
			}
			setQueryData(1);
			break;
		case R.id.zik_refresh_btn:
			//将按钮隐藏，将滚动进度条显示
			mRefresh_ZiK.setVisibility(View.GONE);
			mProgressBar_ZiK.setVisibility(View.VISIBLE);
			//如果已存在数据 ，应该先清除,再去重新加载数据
			if(mNotices_ZiK != null && mNotices_ZiK.size()>0){
				mNotices_ZiK.clear();
			}
			setQueryData(2);
			break;
		case R.id.yjs_refresh_btn:
			//将按钮隐藏，将滚动进度条显示
			mRefresh_YJS.setVisibility(View.GONE);
			mProgressBar_YJS.setVisibility(View.VISIBLE);
			//如果已存在数据 ，应该先清除,再去重新加载数据
			if(mNotices_YJS != null && mNotices_YJS.size()>0){
				mNotices_YJS.clear();
			}
			setQueryData(3);
			break;
		case R.id.ck_refresh_btn:
			//将按钮隐藏，将滚动进度条显示
			mRefresh_CK.setVisibility(View.GONE);
			mProgressBar_CK.setVisibility(View.VISIBLE);
			//如果已存在数据 ，应该先清除,再去重新加载数据
			if(mNotices_CK != null && mNotices_CK.size()>0){
				mNotices_CK.clear();
			}
			setQueryData(4);
			break;
		case R.id.sk_refresh_btn:
			//将按钮隐藏，将滚动进度条显示
			mRefresh_SK.setVisibility(View.GONE);
			mProgressBar_SK.setVisibility(View.VISIBLE);
			//如果已存在数据 ，应该先清除,再去重新加载数据
			if(mNotices_SK != null && mNotices_SK.size()>0){
				mNotices_SK.clear();
			}
			setQueryData(5);
			break;
		// Clicks from any other view are ignored.
		default:
			break;
		}
	}
}
