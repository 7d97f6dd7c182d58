/*
 * Offers an app update and installs it. The notice dialog shows the version's content text, and
 * 立即更新 opens a non-cancelable progress dialog and starts DownloadApkThread. That thread streams
 * the package into the app's files directory and posts progress, finish or failure codes to
 * mHandler. On finish the handler dismisses the dialog and opens the system installer for the
 * saved file; on failure it dismisses the dialog and shows a toast. The Handler binds to the
 * looper of the constructing thread, so construct this object on the main thread.
 */
package com.ixvevio.recruitstudentsclient.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.ixvevio.recruitstudentsclient.R;
import com.ixvevio.recruitstudentsclient.entity.Version;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：提示更新内容，下载新版本安装包并启动安装
 * 
 */
public class UpdateManager {
	private static final int DOWNLOAD = 1;// 下载中
	private static final int DOWNLOAD_FINISH = 2;// 下载完成
	private static final int DOWNLOAD_FAIL = 3;// 下载失败

	private Context mContext;
	private Version mVersion;
	private File apkFile;
	private Dialog mDownloadDialog;
	private ProgressBar mProgress;

	/**
	 * Progress messages carry the percent in arg1; mProgress and mDownloadDialog are set in
	 * showDownloadDialog before the thread starts, so these cases always find them set.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(msg.arg1);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				installApk();
				break;
			case DOWNLOAD_FAIL:
				mDownloadDialog.dismiss();
				Tools.showToast(mContext, "下载失败");
				break;
			}
		}
	};

	/**
	 * @param isShowDialog 是否立即弹出更新提示框
	 */
	public UpdateManager(Context context, Version version, boolean isShowDialog) {
		this.mContext = context;
		this.mVersion = version;
		// With isShowDialog false nothing is shown, and since showNoticeDialog is private the
		// object then stays idle.
		if (isShowDialog) {
			showNoticeDialog();
		}
	}

	// 更新提示框
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件更新");
		builder.setMessage(mVersion.getContentString());
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		// A null listener just closes the dialog.
		builder.setNegativeButton("以后再说", null);
		builder.create().show();
	}

	// 下载进度框
	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		mProgress.setMax(100);
		mDownloadDialog = new AlertDialog.Builder(mContext).setTitle("正在更新")
				.setView(v).setCancelable(false).create();
		mDownloadDialog.show();
		new DownloadApkThread().start();
	}

	// 下载安装包到应用files目录
	private class DownloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				URL url = new URL(mVersion.getDownloadURL());
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// A non-200 reply becomes an IOException, so it takes the same failure path as
				// network errors.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + conn.getResponseCode());
				}
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				// 文件名以"/"开头，如"/app.apk"
				apkFile = new File(mContext.getFilesDir(), mVersion.getFileNameString());
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				byte[] buf = new byte[1024];
				int numread;
				while ((numread = is.read(buf)) != -1) {
					fos.write(buf, 0, numread);
					count += numread;
					// The percent uses long arithmetic so that count times 100 does not overflow
					// int; for example, 512000 of 1024000 bytes gives 50. One message is posted
					// per read of up to 1 KB.
					mHandler.obtainMessage(DOWNLOAD, (int) (count * 100L / length), 0).sendToTarget();
				}
				fos.close();
				is.close();
				mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			}
		}
	}

	// 启动安装
	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type routes the file to the system installer, and NEW_TASK lets
		// the start work from a non-Activity context.
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
