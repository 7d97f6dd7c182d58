/*
 * Holds the constants the client shares. Request endpoints are built by appending a method name to
 * Web_WSDL_URL, and Handler message codes 400 to 414 are what request threads send back. It also
 * holds preference keys, the charset used to read replies, and the query type codes.
 */
package com.ixvevio.recruitstudentsclient.tools;

public class FinalVarible {
	//招生录取信息查询服务地址
	public static final String Web_WSDL_URL="http://query.example/stuServer.asmx/";
	/*************相关请求地址的定义***************************/
	public static final String QUERY_TITLE=Web_WSDL_URL+"GetTitleByCon";   //查询类型标题
	public static final String QUERY_NOTICE_STRING=Web_WSDL_URL+"GetNewsBylib";   //招生录取新闻公告的获取
	public static final String QUERY_NOTICE_DETAIL_STRING=Web_WSDL_URL+"GetNewsById";  //招生录取新闻公告详细的获取
	public static final String QUERY_RQJG_URL=Web_WSDL_URL+"GetLQJGByCon";   //录取结果查询的请求
	public static final String Query_CJ_Url=Web_WSDL_URL+"GetGradeByCon";  //成绩查询的请求
	public static final String Query_kc_Url=Web_WSDL_URL+"GetRoomByCon";  //考场信息查询的请求
	public static final String QUERY_GK_TYSK = Web_WSDL_URL+ "GetTIYUByGK";
	public static final String QUERY_GK_YSSK = Web_WSDL_URL+ "GetYISHUByGK";
	public static final String QUERY_GK_GKXYSP = Web_WSDL_URL+ "GetXYSPByGK";
	public static final String QUERY_GK_YYT = Web_WSDL_URL+ "GetYYTSByGK";
	/* 网络请求返回 */
	public static final int DowebServiceError = 400;
	public static final int DowebSuccess = 401;
	public static final int DoInternetDataNULL = 402;
	public static final int GET_ZK_Success = 403;
	public static final int DoJsonParseError = 404;
	public static final int QUERY_NOTICE_DATA=405;
	public static final int DoWebGKSuccess=406;
	public static final int DoWebZhongKSuccess=407;
	public static final int DoWebZiKSuccess=408;
	public static final int DoWebYJSSuccess=409;
	public static final int DoWebCKSuccess=410;
	public static final int DoWebSKSuccess=411;
	public static final int DoWebXYSKSuccess=412;
	public static final int DoWebOtherSuccess=413;
	public static final int DoWebTitle=414;
	/**
	 * This points to a different host, so it is not built from Web_WSDL_URL like the endpoints
	 * above.
	 */
	public static final String UPDATE_VERSION="http://update.example/shouji/IsUpGrade.asmx/IsUpGrade";//版本更新请求
	
	
	
	public static final String sharedPreferences_name="shared";  //首选项的名称
	public static final String AUTH_CODE="authCode";
	public static final String PARAM_XML="paramXml";
	/**
	 * Same text as the method name at the end of Query_CJ_Url.
	 */
	public static final String GetGradeByCon_Method="GetGradeByCon";
	public static final String isHint = "Is_Hint";//是否有新公告信息
	public static final String isRegister = "Is_Register";//是否注册过 或 注册成功
	/**
	 * HttpRequestThread decodes every reply body with this charset, whatever encoding was used for
	 * the request parameters.
	 */
	public static final String Encoding = "GBK";//网络请求参数编码格式
	
	//公告查询类型标识
	public static final String GG_QUERY = "gg_query";//公告查询
	/**
	 * The values repeat: CJ_QUERY and GK_QUERY are both "1", and ZK_QUERY and RQJG_QUERY are both
	 * "2". A code only has meaning together with the query it is sent with.
	 */
	public static final String KC_QUERY = "0";//考场查询
	public static final String CJ_QUERY = "1";//成绩查询
	public static final String GK_QUERY = "1";//高考录取高考信息查询
	public static final String ZK_QUERY = "2";//中考录取高考信息查询
	public static final String ZIK_QUERY = "3";//自考录取自考信息查询
	public static final String YJS_QUERY = "4";//研究生录取高考信息查询
	public static final String CK_QUERY = "5";//高考录取成考信息查询
	public static final String RQJG_QUERY = "2";//高考录取结果信息查询
}
