/*
 * Declares the portal's data and payment operations: paged lookups of cities, schools, coaches and
 * news, volunteer and score queries, loosely typed map queries, and bill handling paid by card or
 * Alipay. Paged listings come as Count/Pager pairs, where Pager adds pageIndex and pageSize to the
 * filters. Locate methods fetch one record by its id.
 */
package com.almevel.keneiwang.support.ztone.provider;

import com.almevel.keneiwang.support.ztone.domain.City;
import com.almevel.keneiwang.support.ztone.domain.Coach;
import com.almevel.keneiwang.support.ztone.domain.News;
import com.almevel.keneiwang.support.ztone.domain.PayBill;
import com.almevel.keneiwang.support.ztone.domain.PayPolicy;
import com.almevel.keneiwang.support.ztone.domain.School;
import com.almevel.keneiwang.support.ztone.domain.Volunteer;

import java.util.List;
import java.util.Map;

/**
 * 摘要：门户网站服务接口
 */
public interface PortalProvider {
	/**
	 * 功能：获取城市名称
	 * 参数: provinceCode => 省份代码
	 * 返回: 城市集合
	 */
	public List<City> CityPager(String provinceCode);

	/**
	 * SchoolCount takes exactly SchoolPager's filters without the page arguments, so the two can
	 * be paired for paging.
	 */
	public List<School> SchoolPager(String cityCode, String keyword, int pageIndex, int pageSize);
	public int SchoolCount(String cityCode, String keyword);
	public School SchoolLocate(String schoolId);
	public List<School> SchoolTopPager(String cityCode, int pageIndex, int pageSize);
	public int SchoolTopCount(String cityCode);
	
	/**
	 * CoachCount has a keyword2 parameter with no counterpart in CoachPager.
	 */
	public int CoachCount(String cityCode, String schoolCode, String keyword, String keyword2);
	public List<Coach> CoachPager(String cityCode, String schoolCode, String keyword, int pageIndex, int pageSize);
	public Coach CoachLocate(String coachId, String schoolCode);

	/**
	 * NewsCount filters by keyword, which NewsPager has no parameter for; both take newsType.
	 */
	public int NewsCount(String cityCode, String schoolCode, String newsType, String keyword);
	public List<News> NewsPager(String cityCode, String schoolCode, String newsType, int pageIndex, int pageSize);
	public News NewsLocate(String newsId, String cityCode, String schoolCode);
	public News NewsTopItem(String cityCode, String schoolCode);
	
	/**
	 * 功能：获取志愿填报信息
	 * 参数：newstype => 新闻类型
	 *       keyword => 关键字
	 */
	 public List<Volunteer> select_ZYXX(String newstype, String keyword);
	
	/**
	 * 功能：获取分数查询信息
	 * 参数：paycode => 支付码
	 *       idcardno => 分数查询对象的身份证号
	 */
	public Map<String, Object> select_FSCX(String paycode, String idcardno);

	/**
	 * Takes the same paycode and idcardno as select_FSCX, plus a subject and body, and returns a
	 * raw Map.
	 */
	public Map alipay_add(String paycode, String idcardno, String subject, String body);
	
	/**
	 * 功能：获取课外信息查询
	 * 参数：
	 *         userid => 用户标识
	 *         keyword => 关键字
     */
    public Map select_KWXX(String userid, String keyword);
	
	/**
	 * 功能：获取录取信息查询
	 * 参数：
	 *         userid => 用户标识
	 *         keyword => 关键字
     */
    public Map select_LQCX(String userid, String keyword);
	
	/**
	 * 功能：查询是否已付费
	 * 参数：userId => 用户ID
	 */
	public boolean UserIsFee(String userId);
	
	/**
	 * 功能：查询交费项目
	 * 参数：userId => 用户ID
	 *       keyword => 搜索关键字
	 */
	public int  PayBillCount(String userId, String keyword);
	public List<PayBill> PayBillPager(String userid, String searchkey, int pageIndex, int pageSize);
	public PayBill PayBillLocate(String userId,String billno);
	public boolean PayBillDestory(String userId, String billId);
	
	public PayPolicy PayPolicyLocate(String policyNo);

	/**
	 * 功能：卡一交费
	 * 参数：billId => 账单编号
	 *        cardNo => 充值卡卡号
	 *        cardPassword => 充值卡密码
	 */
	public boolean CardPaySubmit(String billId, String cardNo, String cardPassword);
	
	/**
	 * 功能：支付宝交费
	 * 参数：billId => 账单编号
	 *        amount => 金额
	 */
	public boolean AliPaySubmit(String billId, int amount);
	/**
	 * The amount is a long here but an int in AliPaySubmit, and this method also takes userId and
	 * remark.
	 */
	public boolean AliPayPreview(String userId, String billId, long amount, String remark);
	
	public long DateCountDown(String inpara);
}
