/*
 * Central registry of server base addresses, endpoint URLs, local storage paths and session
 * strings, all shared across the app through static fields. Every endpoint is built by appending a
 * path to one of the base addresses, so changing a base moves every endpoint built from it. The
 * non-final fields start empty or with defaults and any class can reassign them, so they act as
 * process-wide mutable state with no synchronization.
 */
package com.selbetra;

public class SysData {
	
	/**
	 * Because this is a static final String constant, expressions like DOMAIN plus a literal are
	 * compile-time constants that are inlined into the classes that reference them, so those
	 * classes must be recompiled after a change.
	 */
	public static final String DOMAIN = "http://wx.service.example:9100";
	public static final String WSADDRESS = "http://app.service.example:9100";
	//安装包域名
	public static final String DOMAIN_APK = "http://app.service.example/az";
	public static final String DOMAIN_BAK = "http://app.service.example";
	
	public static final String USERMSGURL = DOMAIN  + "/mobile/appabouty.php";
	public static final String useragent = "icpicapp";
	//反馈问题
	public static final String FEEDBACKURL=DOMAIN + "/mobile/grbg/yjfky.php";
	public static final String BBURL=DOMAIN + "/mobile/bbxt/zytb_getbb.php";
	public static final String HDURL=DOMAIN + "/mobile/exam/get_exam.php";
	public static final String HDHISURL=DOMAIN + "/mobile/exam/get_fangan_his.php";
	//旧目录
	public static String filenameold = "/sdcard/yweitaibaomsg.txt";
	public static String filenameold2 = "/sdcard/ywcpic/yweitaibaomsg.txt";
	public static String rootpath = "/storage/sdcard0";
	public static String syspath = "/ywcpic/";
	public static String filenamenew = "yweitaibaomsg.txt";
	public static final String JIFENURL = DOMAIN + "/mobile/jifen/get_jf.php";
	public static String temp_pic_path = "temp/";	//临时头像图片路径
	public static String user_head_path ="head/"; //用户头像图片路径
	public static String msg_title_pic ="msgtpic/"; //消息头像路径
	public static String msg_pic ="msgpic/"; //消息图片路径
	public static String news_img_path="newsimg/";//新闻图片路径
	
	public static String userName="";
	public static String pwd="";
	public static String pid="";
	public static String tokenstring="";
	public static String macaddress="";
	public static String imsi="";
	public static String appversion="";
	public static String phmodel="";
	public static String sysname="";
	public static String phversion="";
	public static String uuid="";
	
	public static String appmsg = "";
	public static String pushmsgflag = "0"; //推送标识
	public static String huanying = "";			//会议欢迎语
	public static String userPicName ="";        //用户头像名称
	public static String qdcode = ""; // 签到二维码
	/**
	 * The array reference is final but its elements are not, so callers can overwrite entries;
	 * each position has its own meaning, with index 5 built on DOMAIN_BAK and index 6 left as an
	 * empty string.
	 */
	public static final String ZLKURL[]= {DOMAIN + "/mobile/zlk/zhz_mobile_zlk.php",DOMAIN + "/mobile/zlk/zhz_mobile_zlk.php",DOMAIN + "/mobile/zlk/zlk_fl.php",DOMAIN + "/mobile/zlk/zlk_yjl.php"
		,DOMAIN + "/mobile/zlk/zhz_mobile_zlk.php",DOMAIN_BAK + "/weixin1/web/zhz_wx_yytask.php",""
		,DOMAIN + "/mobile/zlk/zhz_mobile_cremeeting.php",DOMAIN + "/mobile/zlk/zhz_mobile_empbf.php"};
	public static String zhuguanhy = DOMAIN + "/mobile/zlk/create_zgh.php" ;		//主管欢迎语
	/**
	 * This array and strkhbf each hold two entries, so one index is valid for both.
	 */
	public static String [] urlbfquery={DOMAIN + "/mobile/zlk/zhz_mobile_empbf_query.php",DOMAIN + "/mobile/zlk/zhz_mobile_empbf.php"};
	public static String [] strkhbf={"查询","录入"};
	
	public static String actionUrl=DOMAIN + "/mobile/ywcpicuploaduserpic.php";
	public static final String WS_UPLOAD_MULTIPLE_PIC = DOMAIN + "/mobile/ywcpicuploadhyimage.php";
	public static String ERROR_TIP = "<br><h3>网页无法打开，请稍后重试</h3>";
	public static final String ACTION_MULTIPLE_PICK = "luminous.ACTION_MULTIPLE_PICK"; 
	public static final String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
}
