/*
 * Runs one POST request on its own thread and reports the outcome to a Handler as a Message. run()
 * sends params to path through HttpTools, decodes the reply as GBK text and reads its "result"
 * code with Tools.parseJson. For code "101" it parses the "data" array with the Tools parser that
 * type selects. No stream or an IOException gives DowebServiceError, "102" gives
 * DoInternetDataNULL, and any other code or parse failure gives DoJsonParseError. When params has
 * a libcode, each error message carries it in obj.
 */
package com.ixvevio.recruitstudentsclient.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class HttpRequestThread extends Thread {
	private Handler handler;
	private int handlerMsg;
	private String path;
	private HashMap<String, String> params;
	private String enc;
	private String[] strs;
	private Context context;
	/**
	 * Stays empty unless params holds a non-null libcode; a non-empty value makes every error
	 * message carry it in obj.
	 */
	private String typeString = "";// 公告类型
	/**
	 * Chooses the parser in run(); see the branch on type there.
	 */
	private int type;
		
	public HttpRequestThread(Handler handler, int handlerMsg, String path,
			HashMap<String, String> params, String enc, String[] strs,
			String type, Context context) {
		super();
		this.handler = handler;
		this.handlerMsg = handlerMsg;
		this.path = path;
		this.params = params;
		this.enc = enc;
		this.strs = strs;
		this.context = context;
		// A type that isn't numeric throws NumberFormatException here, before the thread exists.
		// params must be non-null because containsKey is called on it.
		this.type = Integer.parseInt(type);
		if (params.containsKey("libcode") && params.get("libcode") != null) {
			typeString = params.get("libcode");
		}

	}

	@Override
	public void run() {
		super.run();
		try {
			System.out.println("start call on.....");
			// A null stream means there is no usable reply, and it is reported the same way as the
			// IOException handled below.
			InputStream is = HttpTools.getInstance().sendPostRequest(path,
					params, enc);
			if (is == null) {//请求失败
				if (!typeString.equals("")) {
					Message msg = new Message();
					msg.what = FinalVarible.DowebServiceError;
					msg.obj = typeString;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(FinalVarible.DowebServiceError);
				}
			} else {//请求成功
				// 读出json数据
				System.out.println("start parseJson.....");
				String resultString=new String (Tools.getByte(is), FinalVarible.Encoding);
				System.out.println("---result="+resultString.trim());
				String result = Tools.parseJson(resultString);
				System.out.println("parse ok........");
				//解析json数据
				if (result != null && "102".equals(result)) {
					if (!typeString.equals("")) {
						Message msg = new Message();
						msg.what = FinalVarible.DoInternetDataNULL;
						msg.obj = typeString;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(FinalVarible.DoInternetDataNULL);
					}
				} else if (result != null && "101".equals(result)) {
					//第一个参数为json字符串，第二个参数是key，第三个参数是value
					List<HashMap<String, String>> data=null;
					// Types below 3 use the caller's field names in strs, 3 to 5 use fixed key and
					// value fields, and 6 reads one record. Any other type leaves data null, and
					// handlerMsg is still sent with a null obj.
					if (type<3) {
						data = Tools.parseJsonMulti(resultString, strs);
					}else if(type==3){//自考信息，第二个key，第三个value--》kmmc--课程名，dj--等级
						data=Tools.parseJsonMultiForGK(resultString,"kmmc", "dj");
					}else if(type==4){//研究生信息，第二个key，第三个value--》kmmc--课程名，cj--成绩
						data=Tools.parseJsonMultiForGK(resultString,"kmmc", "cj");
					}else if(type==5){//成考信息，第二个key，第三个value--》zkmm，fs--分数
						data=Tools.parseJsonMultiForGK(resultString,"zkmm", "fs");
					}else if(type==6){
						data=Tools.parseJsonMultiForGKEnglish(resultString);	
					}
					// The success message carries the parsed list under the caller's handlerMsg;
					// it never carries the libcode.
					Message msg = new Message();
					msg.obj = data;
					msg.what = handlerMsg;
					handler.sendMessage(msg);
				} else {// 其他结果码按解析失败处理
					// Thrown so that the JSONException handler below sends DoJsonParseError, the
					// same path a malformed reply takes.
					throw new JSONException("result: " + result);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (!typeString.equals("")) {
				Message msg = new Message();
				msg.what = FinalVarible.DowebServiceError;
				msg.obj = typeString;
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(FinalVarible.DowebServiceError);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (!typeString.equals("")) {
				Message msgMessage = new Message();
				msgMessage.what = FinalVarible.DoJsonParseError;
				msgMessage.obj = typeString;
				handler.sendMessage(msgMessage);
			} else {
				handler.sendEmptyMessage(FinalVarible.DoJsonParseError);
			}
		}
	}

}
