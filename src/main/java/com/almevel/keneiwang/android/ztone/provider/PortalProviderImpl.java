/*
 * Sends form posts to the portal service and turns each text reply into domain objects, lists,
 * counts or flags. Every method builds a fresh HashMap of fields, posts it to one path through the
 * shared PortalClient, logs the reply and hands it to the shared PortalParser, so the wire format
 * and error handling live in those two helpers. Count methods take the same filters as their pager
 * partners, so a caller can size a run of pages before asking for start/limit slices. The select_
 * methods skip the request when no registration number is given, and most of them turn the reply
 * into a plain map through getMap.
 */
package com.almevel.keneiwang.android.ztone.provider;

import android.util.Log;

import com.almevel.keneiwang.support.ztone.IConfig;
import com.almevel.keneiwang.support.ztone.ZToneException;
import com.almevel.keneiwang.support.ztone.domain.City;
import com.almevel.keneiwang.support.ztone.domain.Coach;
import com.almevel.keneiwang.support.ztone.domain.News;
import com.almevel.keneiwang.support.ztone.domain.PayBill;
import com.almevel.keneiwang.support.ztone.domain.PayPolicy;
import com.almevel.keneiwang.support.ztone.domain.School;
import com.almevel.keneiwang.support.ztone.domain.Volunteer;
import com.almevel.keneiwang.support.ztone.provider.PortalProvider;
import com.almevel.keneiwang.support.ztone.utility.PortalClient;
import com.almevel.keneiwang.support.ztone.utility.PortalParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortalProviderImpl implements PortalProvider,IConfig{
	private static final String TAG = "PortalProviderImpl";
	
	/**
	 * Built once in the constructor and reused by every request method, so all calls go through
	 * one client configured with the same two constructor arguments.
	 */
	private PortalClient client = null;
	private PortalParser parser = null;
		
	public PortalProviderImpl() {
		this.client = new PortalClient("http://portal.example:8999/zkapp/Por/portal",".sundata");
		this.parser = new PortalParser();
	}
	@Override
	public List<City> CityPager(String provCode) {
		 try{
			Map<String,String> form = new HashMap<String,String>();
			form.put("ProvCode", provCode);
			String data = client.excutePost(form,"/City_Pager");
			// A null reply is logged as blank text because Log.i throws on a null message; the
			// parser still receives the null reply itself.
			Log.i(TAG,data == null?"":data);
			return this.parser.CityPager(data);
			
		}catch(ZToneException ex){
			// The catch only rethrows, so a ZToneException from the post or the parse reaches the
			// caller unchanged; any other runtime exception also passes through, since nothing
			// else is caught.
			throw ex;
		}
	}
	
	@Override
	public long DateCountDown(String cityCode) {
		 try{
			Map<String,String> form = new HashMap<String,String>();
			form.put("CityCode", cityCode);
			String data = client.excutePost(form,"/Date_CountDown");
			Log.i(TAG,data == null?"":data);
			return this.parser.DateCountDown(data);
			
		}catch(ZToneException ex){
			throw ex;
		}
	}

	@Override
	public int CoachCount(String cityCode, String subjectCode, String operCode, String deviceID) {
		 try{
				Map<String,String> form = new HashMap<String,String>();
				form.put("CityCode", cityCode);
				form.put("SubjectCode", subjectCode);
				form.put("OperCode", operCode);
				form.put("DeviceID", deviceID);
				String data = client.excutePost(form,"/Coach_Count");
				Log.i(TAG,data == null?"":data);
				// Every count endpoint in this class shares parser.Count, so all count replies are
				// read by one routine and a change there affects them all.
				return this.parser.Count(data);
				
			}catch(ZToneException ex){
				throw ex;
			}
	}

	@Override
	public List<Coach> CoachPager(String cityCode, String subjectCode, String deviceID, int start, int limit) {
		try{
			Map<String,String> form = new HashMap<String,String>();
			form.put("CityCode", cityCode);
			form.put("SubjectCode", subjectCode);
			form.put("DeviceID", deviceID);
			// start and limit go over the wire as decimal text; for example, start 20 and limit 10
			// are sent as "20" and "10".
			form.put("start", start+"");
			form.put("limit", limit+"");
			String data = client.excutePost(form,"/Coach_Pager");
			Log.i(TAG,data == null?"":data);
			return this.parser.CoachPager(data);
			
		}catch(ZToneException ex){
			throw ex;
		}
	}

	@Override
	public Coach CoachLocate(String deviceID, String coachCode){
		try{
			Map<String,String> form = new HashMap<String,String>();
			form.put("DeviceID", deviceID);
			form.put("CoachCode", coachCode);
			String data = client.excutePost(form,"/Coach_Locate");
			Log.i(TAG,data == null?"":data);
			return this.parser.CoachLocate(data);
			
		}catch(ZToneException ex){
			throw ex;
		}
	}

	@Override
	public int NewsCount(String cityCode, String typeCode, String operCode, String deviceID) {
		try{
			Map<String,String> form = new HashMap<String,String>();
			form.put("CityCode", cityCode);
			form.put("TypeCode", typeCode);
			form.put("OperCode", operCode);
			form.put("DeviceID", deviceID);
			String data = client.excutePost(form,"/News_Count");
			Log.i(TAG,data == null?"":data);
			return this.parser.Count(data);
		}catch(ZToneException ex){
			throw ex;
		}
	}

	@Override
	public List<News> NewsPager(String cityCode, String typeCode, String deviceID, int start, int limit) {
		 try{
			Map<String,String> form = new HashMap<String,String>();
			form.put("CityCode", cityCode);
			form.put("TypeCode", typeCode);
			form.put("DeviceID", deviceID);
			form.put("start", start+"");
			form.put("limit", limit+"");
			String data = client.excutePost(form,"/News_Pager");
			Log.i(TAG,data == null?"":data);
			return this.parser.NewsPager(data);
			
		}catch(ZToneException ex){
			throw ex;
		}
	}

	@Override
	public News NewsLocate(String typeCode, String deviceID, String newsCode) {
		 try{
			Map<String,String> form = new HashMap<String,String>();
			form.put("TypeCode", typeCode);
			form.put("DeviceID", deviceID);
			form.put("NewsCode", newsCode);
			String data = client.excutePost(form,"/News_Locate");
			Log.i(TAG,data == null?"":data);
			return this.parser.NewsLocate(data);
			
		}catch(ZToneException ex){
			throw ex;
		}
	}

	@Override
	public News NewsTopItem(String cityCode, String typeCode) {
		 try{
			Map<String,String> form = new HashMap<String,String>();
			form.put("CityCode", cityCode);
			form.put("TypeCode", typeCode);
			String data = client.excutePost(form,"/News_TopItem");
			Log.i(TAG,data == null?"":data);
			// The top-item reply is read by the same NewsLocate routine that handles a single
			// located item, so a change to that routine affects both calls.
			return this.parser.NewsLocate(data);
			
		}catch(ZToneException ex){
			throw ex;
		}
	}
	
	@Override
	public boolean UserIsFee(String userCode) {
		 try{
			Map<String,String> form = new HashMap<String,String>();
			form.put("UserCode", userCode);
			String data = client.excutePost(form,"/User_IsFee");
			Log.i(TAG,data == null?"":data);
			// The true or false answer comes entirely from parser.UserIsFee; this method adds no
			// checks of its own.
			return this.parser.UserIsFee(data);
			
		}catch(ZToneException ex){
			throw ex;
		}
	}
	
	@Override
	public int PayBillCount(String userCode, String billState) {
		try{
			Map<String,String> form = new HashMap<String,String>();
			form.put("UserCode", userCode);
			form.put("BillState", billState);
			String data = client.excutePost(form,"/PayBill_Count");
			Log.i(TAG,data == null?"":data);
			return this.parser.Count(data);
			
		}catch(ZToneException ex){
			throw ex;
		}
	}
	@Override
	public List<PayBill> PayBillPager(String userCode, String billState,int start, int limit) {
		 try{
			Map<String,String> form = new HashMap<String,String>();
			form.put("UserCode", userCode);
			form.put("BillState", billState);
			form.put("start", start+"");
			form.put("limit", limit+"");
			String data = client.excutePost(form,"/PayBill_Pager");
			Log.i(TAG,data == null?"":data);
			return this.parser.PayBillPager(data);
			
		}catch(ZToneException ex){
			throw ex;
		}
	}
	
	@Override
	public PayBill PayBillLocate(String userCode, String billCode) {
		 try{
			Map<String,String> form = new HashMap<String,String>();
			form.put("UserCode", userCode);
			form.put("BillCode", billCode);
			String data = client.excutePost(form,"/PayBill_Locate");
			Log.i(TAG,data == null?"":data);
			return this.parser.PayBillLocate(data);
			
		}catch(ZToneException ex){
			throw ex;
		}
	}

	@Override
	public boolean PayBillDestory(String userCode, String billCode) {
		 try{
			Map<String,String> form = new HashMap<String,String>();
			form.put("UserCode", userCode);
			form.put("BillCode", billCode);
			String data = client.excutePost(form,"/PayBill_Destory");
			Log.i(TAG,data == null?"":data);
			return this.parser.PayBillDestory(data);
			
		}catch(ZToneException ex){
			throw ex;
		}
	}

	@Override
	public PayPolicy PayPolicyLocate(String cityCode) {
		 try{
			Map<String,String> form = new HashMap<String,String>();
			form.put("CityCode", cityCode);
			String data = client.excutePost(form,"/PayPolicy_Locate");
			Log.i(TAG,data == null?"":data);
			return this.parser.PayPolicyLocate(data);
			
		}catch(ZToneException ex){
			throw ex;
		}
	}

	@Override
	public boolean AliPayPreview(String userCode, String billCode,long billSum, String billContent) {
		try{
			Map<String,String> form = new HashMap<String,String>();
			form.put("UserCode", userCode);
			form.put("BillCode", billCode);
			// The long sum is sent as whole-number text; for example, 1500 becomes "1500", and no
			// decimal point or scaling is added.
			form.put("BillSum", billSum+"");
			form.put("BillContent", billContent);
			String data = client.excutePost(form,"/AliPay_Preview");
			Log.i(TAG,data == null?"":data);
			return this.parser.AliPayPreview(data);
			
		}catch(ZToneException ex){
			throw ex;
		}
	}

	@Override
	public boolean AliPaySubmit(String billCode, int billState) {
		 try{
			Map<String,String> form = new HashMap<String,String>();
			form.put("BillCode", billCode);
			// The int state is sent as decimal text, like the paging values.
			form.put("BillState", billState+"");
			String data = client.excutePost(form,"/AliPay_Submit");
			Log.i(TAG,data == null?"":data);
			return this.parser.AliPaySubmit(data);
			
		}catch(ZToneException ex){
			throw ex;
		}
	}

	@Override
	public boolean CardPaySubmit(String userCode, String cardCode,
			String cardPass) {
		try{
			Map<String,String> form = new HashMap<String,String>();
			form.put("UserCode", userCode);
			form.put("CardCode", cardCode);
			form.put("CardPass", cardPass);
			String data = client.excutePost(form,"/CardPay_Submit");
			Log.i(TAG,data == null?"":data);
			return this.parser.CardPaySubmit(data);
			
		}catch(ZToneException ex){
			throw ex;
		}
	}
	
	@Override
	public int SchoolTopCount(String cityCode) {
		try{
			Map<String,String> form = new HashMap<String,String>();
			form.put("CityCode", cityCode);
			String data = client.excutePost(form,"/School_TopCount");
			Log.i(TAG,data == null?"":data);
			// The top-school count is read by the same parser.Count as the other counts.
			return this.parser.Count(data);
			
		}catch(ZToneException ex){
			throw ex;
		}
	}

	@Override
	public List<School> SchoolTopPager(String cityCode, int start, int limit) {
		try{
			Map<String,String> form = new HashMap<String,String>();
			form.put("CityCode", cityCode);
			form.put("start", start+"");
			form.put("limit", limit+"");
			
			String data = client.excutePost(form,"/School_TopPager");
			Log.i(TAG,data == null?"":data);
			// Top schools and filtered schools share parser.SchoolPager, so both replies are read
			// by the same routine.
			return this.parser.SchoolPager(data);
			
		}catch(ZToneException ex){
			throw ex;
		}
	}

	
	@Override
	public int SchoolCount(String cityCode, String schoolType) {
		try{
			Map<String,String> form = new HashMap<String,String>();
			form.put("CityCode", cityCode);
			form.put("SchoolType", schoolType);
			String data = client.excutePost(form,"/School_Count");
			Log.i(TAG,data == null?"":data);
			return this.parser.Count(data);
			
		}catch(ZToneException ex){
			throw ex;
		}
	}

	@Override
	public List<School> SchoolPager(String cityCode,String schoolType, int start, int limit) {
		try{
			Map<String,String> form = new HashMap<String,String>();
			form.put("CityCode", cityCode);
			form.put("SchoolType", schoolType);
			form.put("start", start+"");
			form.put("limit", limit+"");
			
			String data = client.excutePost(form,"/School_Pager");
			Log.i(TAG,data == null?"":data);
			return this.parser.SchoolPager(data);
			
		}catch(ZToneException ex){
			throw ex;
		}
	}

	@Override
	public School SchoolLocate(String schoolCode) {
		try{
			Map<String,String> form = new HashMap<String,String>();
			form.put("SchoolCode", schoolCode);
			String data = client.excutePost(form,"/School_Locate");
			Log.i(TAG,data == null?"":data);
			return this.parser.SchoolLocate(data);
			
		}catch(ZToneException ex){
			throw ex;
		}
	}
	
	@Override
	public Map select_KWXX(String baomingNo,String cityCode)  {
		try{
			// data starts as empty text, so a missing or blank registration number reaches getMap
			// without any request being sent.
			String data="";
			Map<String,String> form = new HashMap<String,String>();
			form.put("baomingNo", baomingNo);
			// The caller's cityCode is sent under the areaCode key.
			form.put("areaCode", cityCode);
			// These two log lines use the tag "12345" rather than TAG, so they do not appear under
			// this class's tag filter.
			Log.i("12345", baomingNo == null?"":baomingNo);
			if(baomingNo!=null&&!"".equals(baomingNo)){
				data = client.excutePost(form,"/KWXX");
			}
			Log.i("12345",data == null?"":data);
			
			// getMap returns null when the text does not parse as a JSON object, so callers must
			// handle a null result as well as a map.
			return this.getMap(data);
		}catch(ZToneException ex){
			throw ex;
		}
	}

	@Override
	public Map alipay_add(String userCode,String billCode,String billSum,String billContent)  {
		try{
			Map map = new HashMap();
			boolean flag = true;
			Map<String,String> form = new HashMap<String,String>();
			form.put("userCode", userCode);
			form.put("billCode", billCode);
			form.put("billSum", billSum);
			form.put("billContent", billContent);
			// The reply is never read: when the post returns, the map always holds flag true, and
			// a ZToneException escapes rather than producing false.
			client.excutePost(form,"/AliPay_Add");
			map.put("flag", flag);
			return map;
		}catch(ZToneException ex){
			throw ex;
		}
	}
	
	@Override
	public Map<String,Object> select_FSCX(String baomingNo,String cityCode)  {
		try{
			String data="";
			Map<String,String> form = new HashMap<String,String>();
			form.put("baomingNo", baomingNo);
			form.put("areaCode", cityCode);
			Log.d("PortalProviderImpl", baomingNo == null?"":baomingNo);
			// The same guard as select_KWXX: no request is made unless baomingNo is non-null and
			// non-empty.
			if(baomingNo!=null&&!"".equals(baomingNo)){
				data = client.excutePost(form,"/FSCX");
			}
			Log.d("PortalProviderImpl",data == null?"":data);
			return this.getMap(data);
		}catch(ZToneException ex){
			throw ex;
		}
	}
	
	@Override
	public List<Volunteer> select_ZYXX(String baomingNo ,String cityCode)  {
		try{
			String data="";
			Map<String,String> form = new HashMap<String,String>();
			form.put("baomingNo", baomingNo);
			form.put("areaCode", cityCode);
			Log.d("PortalProviderImpl", baomingNo == null?"":baomingNo);
			if(baomingNo!=null&&!"".equals(baomingNo)){
				data = client.excutePost(form,"/ZYXX");
			}
			Log.d("PortalProviderImpl",data == null?"":data);
			
			// Unlike the other select_ methods, this reply goes to parser.KAOWUPager and yields
			// Volunteer objects rather than a map.
			return this.parser.KAOWUPager(data);
		}catch(ZToneException ex){
			throw ex;
		}
	}

    @Override
    public Map select_LQCX(String baomingNo ,String cityCode)  {
        try{
            String data="";
            Map<String,String> form = new HashMap<String,String>();
            form.put("baomingNo", baomingNo);
            form.put("areaCode", cityCode);
            Log.d("PortalProviderImpl", baomingNo == null?"":baomingNo);
            if(baomingNo!=null&&!"".equals(baomingNo)){
                // Same flow as select_FSCX, but posted to the LQCX path, with the reply also
                // turned into a map by getMap.
                data = client.excutePost(form,"/LQCX");
            }
            Log.d("PortalProviderImpl",data == null?"":data);

            return this.getMap(data);
        }catch(ZToneException ex){
            throw ex;
        }
    }
	/**
     * 将json格式的字符串转换成map对象
     * @param jsonString
     * @return Map<String,Object>，解析失败时为null
     */
    @SuppressWarnings("unchecked")
    public static Map<String,Object> getMap(String jsonString){
        // A null argument is replaced by an empty object, so it yields an empty map rather than
        // null.
        try {
            if(jsonString==null)
            jsonString = "{}";
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> keyIter = jsonObject.keys();
            String key;
            Object value;
            Map<String,Object> map = new HashMap<String,Object>();
            while(keyIter.hasNext()){
                key = keyIter.next();
                // Values are stored exactly as org.json returns them: nested objects stay
                // JSONObject, arrays stay JSONArray, and a JSON null becomes JSONObject.NULL, not
                // Java null.
                value = jsonObject.get(key);
                map.put(key, value);
            }
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, once the stack trace has been printed.
        return null;
    }
    
    /**
     * 将json数组格式的字符串转换成map对象的列表
     * @param jsonString
     * @return List<Map<String,Object>>
     */
    public static List<Map<String,Object>> getList(String jsonString){
    	// list stays null if the text does not parse as a JSON array; a null argument becomes an
    	// empty array and so yields an empty list.
    	List<Map<String,Object>> list = null ;
    	if(jsonString==null)
    	jsonString = "[]";
    	
    	try {
    		JSONArray jsonArray = new JSONArray(jsonString);
    		list = new ArrayList<Map<String,Object>>();
    		for(int i = 0;i<jsonArray.length();i++){
    			JSONObject jsonObject = jsonArray.getJSONObject(i);
    			// Each element is turned back into text and parsed again by getMap, so element
    			// maps follow the same value rules as getMap.
    			list.add(getMap(jsonObject.toString()));
    		}
    		return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return list;
    }
}
