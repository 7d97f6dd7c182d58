/*
 * Settings fragment with four clickable rows: about, share, download and version check. The
 * version check needs a network, starts an HttpRequestThread whose reply goes to the handler, and
 * shows a progress dialog in the meantime. The handler closes the dialog and then either reports
 * that the app is current, reports an error, or splits the reply into a change text and a download
 * address for an UpdateManager. The root view is inflated once and reused across onCreateView
 * calls.
 */
package com.ixvevio.recruitstudentsclient.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvevio.recruitstudentsclient.AboutUsActivity;
import com.ixvevio.recruitstudentsclient.DownloadActivity;
import com.ixvevio.recruitstudentsclient.R;
import com.ixvevio.recruitstudentsclient.entity.Version;
import com.ixvevio.recruitstudentsclient.tools.FinalVarible;
import com.ixvevio.recruitstudentsclient.tools.HttpRequestThread;
import com.ixvevio.recruitstudentsclient.tools.Tools;
import com.ixvevio.recruitstudentsclient.tools.UpdateManager;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentIntercalate extends Fragment implements View.OnClickListener{
	/**
	 * Kept between onCreateView calls so the layout is inflated only once per fragment instance.
	 */
	private View rootView;
	private LinearLayout about;
	private LinearLayout share;
	private LinearLayout update_version;
	/** 分享的内容 */
	private String contentString = "“掌上招考”是示例招考网推出的基于安卓系统手机最新应用客户端，为考生提供更便捷的考试查分、资讯获取、考场及录取结果查询的权威通道，实现考试查询、随时随地。下载地址：http://download.example/apk/app.apk";
	private TextView updateName;	/** 更新状态显示 */
	/**
	 * Created for each version check; the handler cancels it when a reply arrives.
	 */
	private ProgressDialog mLoginDialog;

	/**
	 * Handles what 0 and FinalVarible.DowebSuccess; any other what value falls through the switch
	 * untouched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (mLoginDialog != null && mLoginDialog.isShowing()) {
					mLoginDialog.cancel();
				}
				Tools.showToast(getActivity(), "已是最新版本，无需升级");
				break;
			case FinalVarible.DowebSuccess:
				if (mLoginDialog != null && mLoginDialog.isShowing()) {
					mLoginDialog.cancel();
				}
				// msg.obj is expected to be a list of maps, and only the first map is read; its
				// key upNotice matches the field name passed to Query.
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, String>> dataArrayList = (ArrayList<HashMap<String, String>>) msg.obj;
				if (null != dataArrayList && dataArrayList.size() > 0) {
					HashMap<String, String> dataHashMap = dataArrayList.get(0);
					System.out.println("------>" + dataHashMap);
					// This local variable shadows the share-text field, so the field is left
					// unchanged.
					String contentString = dataHashMap.get("upNotice");
					System.out.println("--------->" + contentString);
					if ("0".equals(contentString)) {	// 已经是最新版本
						Tools.showToast(getActivity() , "已是最新版本，无需更新");
					} else if ("error".equals(contentString)) {
						Tools.showToast(getActivity(), "更新出错，请重试！");
					} else{
						// A non-null reply other than 0 or error is used only when it contains an
						// ampersand; otherwise nothing happens.
						if ( null != contentString) {	//有新版本更新
							// The reply format is text&address. For example, "fixes&dir/app.apk"
							// gives the content "fixes", the download address "dir/app.apk" and
							// the file name "/app.apk", which keeps its leading slash because the
							// substring starts at lastIndexOf("/").
							if ( contentString.contains("&")) {
								Version version = new Version();
								String currentVersion = Tools.getVersionName(getActivity());
								version.setNewVersion(currentVersion);	//当前版本
								version.setUpdate(true);	//是否有新版本
								String content= contentString.substring(0, contentString.indexOf("&"));
								version.setContentString(content);//版本更新内容
								String urlString = contentString.substring(contentString.indexOf("&") + 1, contentString.length());
								version.setDownloadURL(urlString);	//下载地址
								String fileNameString = contentString.substring(contentString.lastIndexOf("/"), contentString.length());
								version.setFileNameString(fileNameString);
								new UpdateManager(getActivity(), version, true);
								}
						}
					}
					
				}
			}
		};
	};
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_index_intercalate,null);
		}
		// A cached rootView may still be attached to the container from an earlier creation;
		// detaching it lets it be added again.
		ViewGroup vGroup = (ViewGroup) rootView.getParent();
		if (vGroup != null) {
			vGroup.removeView(rootView);
		}
		// Runs on every onCreateView, rebinding listeners and refreshing the version label on the
		// reused view.
		findView();
		return rootView;
	}

	private void findView(){
		update_version = (LinearLayout)rootView.findViewById(R.id.inter_hint_linearlayout);
		/** 关于 */
		about = (LinearLayout)rootView.findViewById(R.id.about_us_linearlayout);
		/** 分享 */
		share = (LinearLayout)rootView.findViewById(R.id.share_linearlayout);
		share.setOnClickListener(this);
		update_version.setOnClickListener(this);
		
		about.setOnClickListener(this);
		updateName = (TextView)rootView.findViewById(R.id.myself_hint_tv);	
		updateName.setText("版本升级                     V" + Tools.getVersionName(getActivity()));
		
		rootView.findViewById(R.id.download_linearlayout).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_us_linearlayout:	//关于
			Intent intent = new Intent(getActivity(),AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.share_linearlayout:	//分享
			// Sends the fixed share text as plain text through a chooser titled with the
			// activity's title.
			Intent intent2 = new Intent(Intent.ACTION_SEND); 
			intent2.setType("text/plain"); // 纯文本 
			intent2.putExtra(Intent.EXTRA_SUBJECT, "分享");
			intent2.putExtra(Intent.EXTRA_TEXT,contentString);
			startActivity(Intent.createChooser(intent2, getActivity().getTitle()));
			break;
		case R.id.download_linearlayout:
			Intent intent3 = new Intent();
			intent3.setClass(getActivity(),DownloadActivity.class);
			startActivity(intent3);
			break;
		case R.id.inter_hint_linearlayout:	//版本更新
				// Without a network only a toast appears, and neither the request nor the dialog
				// is started.
				if (!Tools.isNetworkAvailable(getActivity())) {
					Tools.showToast(getActivity(), "网络异常请检查网络!");
					break;
				}
				HashMap<String, String> params = new HashMap<String, String>();
				String versionName = Tools.getVersionName(getActivity());
				params.put("version", versionName);
				// Sends the installed version name as "version", uses GBK as the encoding, and
				// asks for the upNotice field that the handler reads back.
				Query(handler, FinalVarible.DowebSuccess,
						"http://update.example/shouji/IsUpGrade.asmx/IsUpGrade", params, "GBK",
						new String[] { "upNotice"});
				showLoginDialog();
			break;

		default:
			break;
		}
	}
	
	private void showLoginDialog() {
		mLoginDialog = new ProgressDialog(getActivity());
		mLoginDialog.setIndeterminate(true);
		mLoginDialog.setCancelable(true);
		mLoginDialog.show();
		// Called after show so that the dialog's own setup during show doesn't replace the custom
		// progress layout.
		mLoginDialog.setContentView(R.layout.my_progressbar_view_layout);

	}
	
	/**
	 * Logs the parameters, then starts a background HttpRequestThread with the handler and
	 * handlerMsg, whose DowebSuccess reply the handler above processes.
	 */
	private void Query(Handler handler, int handlerMsg, String path,
			HashMap<String, String> params, String enc, String[] strs) {
		System.out.println("params------>" + params.entrySet().toString());
		new HttpRequestThread(handler, handlerMsg, path, params, enc, strs,
				"0", getActivity()).start();

	}
}
