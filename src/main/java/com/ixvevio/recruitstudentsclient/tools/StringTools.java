/*
 * Builds the XML strings sent as request parameters: an auth block whose digest covers the code
 * and a timestamp, and a score-query block with escaped values. Both are built by plain string
 * concatenation in static methods.
 */
package com.ixvevio.recruitstudentsclient.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串的处理工具
 * 
 */
public class StringTools {
	private static StringTools mStringTools=null;
	public static StringTools getInstance(){
		if (mStringTools==null) {
			mStringTools=new StringTools();
		}
		return mStringTools;
	}
	/**
	 * 验证码的Xml字符串
	 * @param lCode
	 * @return
	 */
	public static String getAuthCodeString(String lCode,Date d){
		// One formatted time is used both in <t> and in the hashed text, so the two always match.
		String mCurrentTime=getCurrentTime(d);
		String md5String="<SALT_PART_1>"+lCode+"<SALT_PART_2>"+mCurrentTime+"<SALT_PART_3>";
		return "<r><n>"+lCode+"</n><t>"+mCurrentTime+"</t><s>"+getMd5String(md5String)+"</s></r>";
	}
	
	/**
	 * 24-hour clock to the second, in the default time zone of the device.
	 */
	public static String getCurrentTime(Date d){
		// 格式化给定的时间
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String currentTime = sDateFormat.format(d);
		return currentTime;
	}
	
	/**
	 * 获得的md5字符串
	 * @param md5
	 * @return
	 */
	public static String getMd5String(String md5){
		byte[]md5string = null;
		try {
			// getBytes uses the platform default charset, so the bytes of non-ASCII codes depend
			// on it.
			md5string = EncoderUtil.encryptMD5(md5.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return EncoderUtil.byteToString(md5string);
	}
	
	/**
	 * 返回成绩查询的参数的xml字符串
	 * @return
	 */
	public static String getZKScoreParamXmlString(String kh,String name,String qlib){
		// Each value is escaped so that characters such as < or & in a name can't break the
		// element structure.
		return "<r><kh>"+escapeXml(kh)+"</kh><name>"+escapeXml(name)+"</name><qlib>"+escapeXml(qlib)+"</qlib></r>";
	}
	
	// 转义xml特殊字符，null按"null"输出
	private static String escapeXml(String value){
		String s=String.valueOf(value);
		// & is replaced first; otherwise the & of entities added later would be escaped again.
		// Example: "a<b" becomes "a&lt;b", not "a&amp;lt;b".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
}
