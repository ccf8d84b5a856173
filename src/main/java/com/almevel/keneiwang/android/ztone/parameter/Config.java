/*
 * Shared constants: flags and request or result codes passed between screens, title-bar modes, the
 * SQLite memo table schema, validation patterns and a subject-name-to-code map. It holds only
 * static final values, so classes such as MainHolder implement it to use the names without
 * qualifying them.
 */
package com.almevel.keneiwang.android.ztone.parameter;

import java.util.LinkedHashMap;

public interface Config {
	// 网络设置对话框flag
	public static final int FLAG_SETTING_NET = 1;
	public static final int FLAG_START_INDEX = 2;
	
	public static final int INIT_DATA = 15;
	
	/**
	 * TO_* codes name the screen to open next; 6 to 9 cover the login, register, binding and
	 * password-change flows.
	 */
	public static final int TO_LOGIN = 6;// front(index)->login
	public static final int TO_REGIST = 7;
	public static final int TO_BINDING = 8;
	public static final int TO_UPDATEPWD = 9;

	public static final String TAG_ISKEEPPASS = "isKeepPass";
	public static final String TAG_EXCE_MESS = "e_mess";// 异常信息

	// 显示信息标识符
	public static final int SHOW_EXCEPTION_MSG = 0;// 异常信息
	public static final int SHOW_LOGO = 1;// 显示软件logo
	public static final int SHOW_BILL_NEW_IMG = 2;// 显示新账单图标
	public static final int SHOW_TIME = 3;// 显示当前隐患的有效时长
	public static final int SHOW_UNREAD_COUNT = 4;// 显示未读消息数量
	public static final int SHOW_CITY = 5;// 显示挂牌城市
	
	
	public static final String INFO_EXAMINATIONDYNAMIC = "中考动态";//信息类别（中考动态）
	public static final String INFO_POLICYDOCUMENT = "政策文件";//信息类别（政策文件）
	
	/**
	 * TITLE_* values pick which button the header bar shows, with 0 meaning none; each value is
	 * distinct, running 291 to 297 and then 304.
	 */
	public static final int TITLE_NONE = 0;
	public static final int TITLE_BACK = 291;// 头部有返回按钮
	public static final int TITLE_CITY = 292;// 头部有城市滚动条
	public static final int TITLE_LOGIN = 293;// 头部有登录按钮
	public static final int TITLE_SAVE = 294;// 头部有保存按钮
	public static final int TITLE_ADD = 295;// 头部有添加按钮
	public static final int TITLE_ALL = 296;// 头部有全文按钮
	public static final int TITLE_LOOKANSWER = 297;// 头部有查看按钮
	public static final int TITLE_PERSONALCENTER = 304;// 头部有个人中心按钮
	
	// 数据库相关
	public static final String DB_NAME = "zt.db";
	public static final int DB_VERSION = 1;
	
	public static final String TB_MEMO = "tbl_memo";//备忘录表
	public static final String START = "start";
	public static final String LIMIT = "limit";
	/**
	 * These column names match the MemoModel field names. In CREATE_TBL_MEMO the memoId column is
	 * an autoincrementing integer key, while MemoModel holds the id as a String. The if not exists
	 * clause lets that statement run again on an existing database without error.
	 */
	public static final String MEMO_ID = "memoId";
	public static final String MEMO_CONTENT = "memoContent";
	public static final String MEMO_CREATE_DATE = "memoCreateDate";
	public static final String MEMO_UPDATE_DATE = "memoUpdateDate";
	
	//创建备忘录表
	public static final String CREATE_TBL_MEMO = "create table if not exists " + TB_MEMO + "("
			+ MEMO_ID + " integer primary key autoincrement," 
			+ MEMO_CONTENT + " text not null," 
			+ MEMO_CREATE_DATE + " long,"
			+ MEMO_UPDATE_DATE + " long);";

	/**
	 * 每页显示数量
	 */
	public static final int NUM_PER_PAGE_LIST = 7;
	
	
	/**
	 * 修改（注册）密码时，账号和密码正则表达式验证
	 */
	public static final String REGULAR_ACCOUNT_AND_PWD = "^\\w{6,24}$";
	
	/**
	 * 身份验证正则表达式
	 */
	public static final String REGULAR_IDNUM = "*";

	// EditText中是否要清除空格
	public static final int LOGIN_ET_CLEAR_SPACE = 0X32;
	/**
	 * Each form has its own distinct code for whether its EditText strips spaces, so a handler can
	 * tell login, register and small-register input apart.
	 */
	public static final int REG_ET_CLEAR_SPACE = 0X96;
	public static final int SMALL_REG_ET_CLEAR_SPACE = 0X50;
	
	/******* 个人中心页面转 *****/
	public static final int RESULT_CODE_LOGIN = 0X01;
	/**
	 * Result codes 1 to 7 are distinct, one per returning screen, so the receiving screen can tell
	 * which one finished.
	 */
	public static final int RESULT_CODE_PERSONAL_CENTER = 0X02;
	public static final int RESULT_CODE_BINDING = 0X03;
	public static final int RESULT_CODE_UPDATEPWD = 0X04;
	public static final int RESULT_CODE_MEMOADD = 0X05;
	public static final int RESULT_CODE_MEMODETAIL = 0X06;
	public static final int RESULT_CODE_REGISTER = 0X07;
	
	// 账单过期时长
	public static final Long BILL_PAST_DATE = 1000 * 60 * 60 * 24 * 3L;
	
	/*** 阿里支付URL ****/
	public static final String ALI_PAY_URL = "http://pay.example/ailipayTest3/";//接口地址
	
	public static final int FIRST_TO_ALI_PAY = 74566;
	public static final int MEDIUM_TEST_TO_PAY = 74566;//意向学校
	
	public static final int DETAILACCOUNT_TO_ALI_PAY = 74565;

	
	/*** 添加数据 ****/
	public static final int ADD_DATA = 0X0a;// 添加数据
	
	/**
	 * Double-brace initialization builds an anonymous LinkedHashMap subclass, hence the serial
	 * warning suppression. Insertion order is kept, so iteration yields the 00 entry first and
	 * then codes 01 to 09; MainHolder.subjects defaults to that first code, 00.
	 */
	@SuppressWarnings("serial")
	public static final LinkedHashMap<String, String> SUBJECTS_MAP = new LinkedHashMap<String, String>() {
        {
        	put("全部", "00");
        	put("语文", "01");
        	put("数学", "02");
        	put("外语", "03");
        	put("物理", "04");
        	put("化学", "05");
        	put("生物", "06");
        	put("地理", "07");
        	put("历史", "08");
        	put("政治", "09");
        }
    };
    
    public static final int CITYS = 123;
    
    public static final int SUBJECTS = 456;
}
