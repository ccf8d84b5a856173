/*
 * Shared constants for the client and its server protocol: result codes with their messages, bill
 * states and channels, two-digit school and subject codes, region codes, request path segments and
 * field-name tags. As interface fields they are implicitly public static final. These int and
 * String values are compile-time constants that get inlined where they are used, so changing one
 * means rebuilding the classes that use it.
 */
package com.almevel.keneiwang.support.ztone;

public interface IConfig {
    
    String ARRAY_FLAG = "array_flag";
    String SHOOLSCORES_DESC = "ShoolScoresdesc";
    
    /**
     * Each result code pairs with the ERRMSG_ constant of the same suffix: 1 means executed
     * successfully and 0 means a general error. These numbers overlap the BILL_STATE_ and
     * BILL_CHANNEL_ values, so a bare int does not tell which group it belongs to.
     */
    int ERRCODE_SUCCESS = 1;
    String ERRMSG_SUCCESS = "执行成功";
    int ERRCODE_FAILURE = 0;
    String ERRMSG_FAILURE = "一般错误";
    
    /**
     * Codes from 1000 cover verification and account checks: 1000 is a verification error, 1001 an
     * account that does not exist, 1002 a wrong password and 1003 a locked account.
     */
    int ERRCODE_VERIFY_FAILURE = 1000;
    String ERRMSG_VERIFY_FAILURE = "验证错误";
    int ERRCODE_USERCODE_INVALID = 1001;
    String ERRMSG_USERCODE_INVALID = "账号不存在";
    int ERRCODE_USERPASS_INVALID = 1002;
    String ERRMSG_USERPASS_INVALID = "密码错误";
    int ERRCODE_USERCODE_SUSPEND = 1003;
    String ERRMSG_USERCODE_SUSPEND = "账号已锁定";
    
    /**
     * Class-related codes start at 2001, which means the class does not exist.
     */
    int ERRCODE_CLASSCODE_INVALID = 2001;
    String ERRMSG_CLASSCODE_INVALID = "班级不存在";
    
    /**
     * Bill state filter, where 0 is the all value and 1 and 2 are concrete states.
     */
    int BILL_STATE_ALL = 0;
    int BILL_STATE_DOING = 1;
    int BILL_STATE_DONE = 2;
    
    /**
     * Payment channel ids start at 1, so 0 is not a channel here.
     */
    int BILL_CHANNEL_ALIPAY = 1;
    int BILL_CHANNEL_CARDPAY = 2;
    
    /**
     * School types and subject codes are two-digit, zero-padded strings compared as text, so "5"
     * would not equal SCHOOL_TYPE_SKILL5; "00" is the all value in each group.
     */
    String SCHOOL_TYPE_ALL = "00";//院校类型-所有
    String SCHOOL_TYPE_PROV = "01";//院校类型-省属
    String SCHOOL_TYPE_CITY = "02";//院校类型-市属
    String SCHOOL_TYPE_NORMAL = "03";//院校类型-交流
    String SCHOOL_TYPE_PRIV = "04";//院校类型-民办
    String SCHOOL_TYPE_SKILL5 = "05";//院校类型-五年制
    String SCHOOL_TYPE_SKILL3 = "06";//院校类型-三年制
    
    String SUBJECT_CODE_ALL = "00";//科目类型-所有
    String SUBJECT_CODE_YW = "01";//科目类型-语文
    String SUBJECT_CODE_SX = "02";//科目类型-数学
    String SUBJECT_CODE_WY = "03";//科目类型-外语
    String SUBJECT_CODE_WL = "04";//科目类型-物理
    String SUBJECT_CODE_HX = "05";//科目类型-化学
    String SUBJECT_CODE_SW = "06";//科目类型-生物
    String SUBJECT_CODE_DL = "07";//科目类型-地理
    String SUBJECT_CODE_LS = "08";//科目类型-历史
    String SUBJECT_CODE_ZZ = "09";//科目类型-政治
    String OPERCODE_ALL = "00";//执行类型-所有
  //新闻类别（1：精彩回顾 2：每日一评3：专家指导 4：招生动态 5：备考资料）
    String NEWS_TYPECODE_1 = "01";
    String NEWS_TYPECODE_2 = "02";
    String NEWS_TYPECODE_3 = "03";
    String NEWS_TYPECODE_4 = "04";
    String NEWS_TYPECODE_5 = "05";
    
    /**
     * Each city code extends its province code by two digits: "4201" begins with "42", and "3504"
     * begins with "35".
     */
    String CODE_PROV_HUBEI = "42";
    String CODE_PROV_FUJIAN = "35";
    String CODE_CITY_WUHAN = "4201";
    String CODE_CITY_PUTIAN = "3504";
    
    /**
     * Every path begins with a slash and has no trailing slash; the first is the gateway segment
     * and the rest name single operations.
     */
    String MAPPING_URL_PORTAL = "/Portal";//网关
    String MAPPING_URL_PORTAL_VERSION_LOCATE = "/Version_Locate";//检查版本更新
    String MAPPING_URL_PORTAL_COACH_COUNT = "/Coach_Count";//统计合作商
    String MAPPING_URL_PORTAL_COACH_PAGER = "/Coach_Pager";//分页显示合作商
    String MAPPING_URL_PORTAL_COACH_LOCATE = "/Coach_Locate";//定位单个合作商
    String MAPPING_URL_PORTAL_NEWS_COUNT = "/News_Count";//统计新闻信息
    String MAPPING_URL_PORTAL_NEWS_PAGER = "/News_Pager";//分页显示新闻信息
    String MAPPING_URL_PORTAL_NEWS_TOPITEM = "/News_TopItem";//显示首页新闻
    String MAPPING_URL_PORTAL_NEWS_LOCATE = "/News_Locate";//定位单个新闻信息
    String MAPPING_URL_PORTAL_CITY_PAGER = "/City_Pager";//分页显示城市信息
    String MAPPING_URL_PORTAL_SCHOOL_COUNT = "/School_Count";//统计院校信息
    String MAPPING_URL_PORTAL_SCHOOL_PAGER = "/School_Pager";//分页显示院校信息
    String MAPPING_URL_PORTAL_SCHOOL_TOPCOUNT = "/School_TopCount";//统计首页院校信息
    String MAPPING_URL_PORTAL_SCHOOL_TOPPAGER = "/School_TopPager";//分页统计首页院校信息
    String MAPPING_URL_PORTAL_SCHOOL_LOCATE = "/School_Locate";//定位单个院校信息
    String MAPPING_URL_PORTAL_PAYPOLICY_LOCATE = "/PayPolicy_Locate";//定位单个缴费标准
    String MAPPING_URL_PORTAL_DATE_CDOWN = "/Date_CountDown";//时间倒计时
    String MAPPING_URL_PORTAL_USER_ISFEE = "/User_IsFee";//是否缴费
    String MAPPING_URL_PORTAL_ALIPAY_SUBMIT = "/AliPay_Submit";//支付宝终端提交
    String MAPPING_URL_PORTAL_CARDPAY_SUBMIT = "/CardPay_Submit";//银行卡终端提交
    String MAPPING_URL_PORTAL_PAYBILL_COUNT = "/PayBill_Count";//统计账单信息
    String MAPPING_URL_PORTAL_PAYBILL_PAGER = "/PayBill_Pager";//分页显示账单信息
    String MAPPING_URL_PORTAL_PAYBILL_LOCATE = "/PayBill_Locate";//定位单个账单信息
    String MAPPING_URL_PORTAL_PAYBILL_DESTORY = "/PayBill_Destory";//销毁定位单个账单信息
    
    String MAPPING_URL_PORTAL_ALIPAY_ADD = "/AliPay_Add";//异步提交支付宝加入账户
    String MAPPING_URL_PORTAL_ALIPAY_UPDATE = "/AliPay_Update";//异步提交支付宝修改账户
    /**
     * The value is /AliPay_Preview while the constant ends in REVIEW, so search by value when
     * tracing requests.
     */
    String MAPPING_URL_PORTAL_ALIPAY_REVIEW = "/AliPay_Preview";//异步提交支付宝预览账户
    
    /**
     * The Alipay platform segment and its four action segments are kept apart from the portal-side
     * Alipay paths above.
     */
    String MAPPING_URL_ALIPAY = "/AliPay";//支付宝平台
    String MAPPING_URL_ALIPAY_SUBMIT = "/Submit";//支付宝提交
    String MAPPING_URL_ALIPAY_NOTIFY = "/Notify";//支付宝通知
    String MAPPING_URL_ALIPAY_CALLBACK = "/Callback";//支付宝回调
    String MAPPING_URL_ALIPAY_INTERRUPT = "/Interrupt";//支付宝中断
    
    /**
     * Tag values are exact, case-sensitive text: most are PascalCase, but "limit" and "start" are
     * lowercase and TAG_DATE is "DATE".
     */
    String TAG_BILL_SUM = "BillSum";
    String TAG_BILL_STATE = "BillState";
    String TAG_BILL_CHANNEL = "BillChannel";
    String TAG_BILL_CODE = "BillCode";
    String TAG_BILL_CONTENT = "BillContent";
    
    String TAG_DEVICE_ID = "DeviceID";
    String TAG_LIMIT = "limit";
    String TAG_START = "start";
    String TAG_LIST = "List";
    String TAG_ITEM = "Item";
    String TAG_PARA = "Para";
    
    String TAG_ID = "ID";
    /**
     * The VO tags are lowercase, unlike the other tags, and must be used as written.
     */
    String TAG_VO_TITLE = "zhiyuan";
    String TAG_VO_PICI = "pici";
    String TAG_VO_SCODE = "zhiyuanschoolcode";
    String TAG_VO_SNAME = "zhiyuanschoolname";
    
    String TAG_CARD_CODE = "CardCode";
    String TAG_CARD_PASS = "CardPass";
    String TAG_USER_CODE = "UserCode";
    String TAG_USER_PASS = "UserPass";
    String TAG_USER_NAME = "UserName";
    String TAG_USER_IDCODE = "UserIDCode";
    String TAG_IS_FEE = "IsFee";
    String TAG_IS_EXIST = "IsExist";
    String TAG_PROV_CODE = "ProvCode";
    String TAG_PROV_NAME = "ProvName";
    String TAG_CITY_CODE = "CityCode";
    String TAG_CITY_NAME = "CityName";
    
    String TAG_SCHOOL_CODE = "SchoolCode";
    String TAG_SCHOOL_NAME = "SchoolName";
    String TAG_SCHOOL_TYPE = "SchoolType";
    String TAG_RECRUIT_NUM = "RecruitNum";
    String TAG_SCHOOL_SCORES = "SchoolScores";
    String TAG_SUBJECT_CODE = "SubjectCode";
    String TAG_SUBJECT_NAME = "SubjectName";
    
    String TAG_SCHOOL_DESC = "SchoolDesc";
    String TAG_SCHOOL_RECRUIT = "SchoolRecruit";
    
    String TAG_OPER_CODE = "OperCode";
    String TAG_NEWS_TITLE = "NewsTitle";
    String TAG_NEWS_CONTENT = "NewsContent";
    String TAG_NEWS_COMMENT = "NewsComment";
    String TAG_NEWS_CODE = "NewsCode";
    String TAG_CREATE_DATE = "CreateDate";
    String TAG_READ_COUNT = "ReadCount";
    String TAG_TYPE_CODE = "TypeCode";
    String TAG_COACH_TITLE = "CoachTitle";
    String TAG_COACH_CODE = "CoachCode";
    String TAG_COACH_IMAGES = "CoachImages";
    
    String TAG_VERSION_NAME = "VerName";
    String TAG_VERSION_CODE = "VerCode";
    /**
     * Holds "FileURL", a text not derived from the constant's name.
     */
    String TAG_VERSION_URL = "FileURL";
    String TAG_COUNT = "Count";
    String TAG_TYPE = "Type";
    String TAG_DATE = "DATE";
    
    String TAG_ERRCODE = "ERRCode";
    String TAG_ERRMSG = "ERRMsg";
    String TAG_CONTENT = "Content";
    String TAG_IMAGE_URL = "ImageURL";
    String TAG_LOGO_URL = "LogoURL";
    
    String TAG_PAY_DESC = "PayDesc";
    String TAG_PAY_SUM = "PaySum";
    
}
