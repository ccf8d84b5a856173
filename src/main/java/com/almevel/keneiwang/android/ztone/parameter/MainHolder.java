/*
 * Process-wide singleton holding the session: saved login credentials, the current User and City,
 * city and bill lists, the device id, and the UserProvider and PortalProvider it forwards requests
 * to. Callers get it through Instance(ctx), then call initConfig to load credentials from
 * SharedPreferences and resolve the device id before persistConfig can write anything back.
 * userValidator fills the user, credentials and city on success, and userLogout returns the user,
 * city and payment flag to their starting values. Wrappers around the providers pass
 * ZToneException through unchanged.
 */
package com.almevel.keneiwang.android.ztone.parameter;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.almevel.keneiwang.android.ztone.provider.PortalProviderImpl;
import com.almevel.keneiwang.android.ztone.provider.UserProviderImpl;
import com.almevel.keneiwang.support.ztone.IConfig;
import com.almevel.keneiwang.support.ztone.ZToneException;
import com.almevel.keneiwang.support.ztone.domain.City;
import com.almevel.keneiwang.support.ztone.domain.PayBill;
import com.almevel.keneiwang.support.ztone.domain.User;
import com.almevel.keneiwang.support.ztone.provider.PortalProvider;
import com.almevel.keneiwang.support.ztone.provider.UserProvider;

import java.util.ArrayList;
import java.util.List;

public class MainHolder implements IConfig, Config {
	private static final String TAG = "MainHolder";
	private SharedPreferences preferences;
	private List<City> citys = new ArrayList<City>();
	private String m_usercode;
	private String m_userpass;
	private String m_deviceId;
	/**
	 * The default 00 is the first code in SUBJECTS_MAP.
	 */
	private String subjects = "00";// 完善资料科目
	private boolean paymentstatus = true;
	// 当前用户对象
	private User m_user = new User();
	
	private boolean isKeepPwd = true;
	private Context m_context;
	/**
	 * Placeholder city; userLogout rebuilds the same CityCode and CityName pair to return to this
	 * state.
	 */
	private City m_city = new City("CityCode", "CityName");
	private List<PayBill> payBillList = new ArrayList<PayBill>();
	/**
	 * @Fields instance : 单例模式
	 */
	private static MainHolder instance;
	//当前教练账号
	private String coachcode;
	
	public void setPaymentstatus(boolean paymentstatus) {
		this.paymentstatus = paymentstatus;
	}
	public String getCoachcode() {
		return coachcode;
	}

	public void setCoachcode(String coachcode) {
		this.coachcode = coachcode;
	}

	public User getUser() {
		return m_user;
	}

	public void setUser(User user) {
		this.m_user = user;
	}
    
    public void setCity(City m_city) {
		this.m_city = m_city;
	}
    
    public City getCity() {
    	return m_city;
    }
    
    public String getDeviceId() {
    	return m_deviceId;
    }
	
    public String getSubjects() {
		return subjects;
	}

	public void setSubjects(String subjects) {
		this.subjects = subjects;
	}

	// 可以在此处初始化用户使用的各种Provider实例
	private UserProvider m_userprovider = new UserProviderImpl();
	private PortalProvider m_portalprovider = new PortalProviderImpl();
	
	private MainHolder(Context ctx) {
		m_context = ctx;
	}

	/**
	 * Creates the instance lazily with the first Context passed in; later calls return that same
	 * instance and ignore their ctx argument. The kept Context serves the preferences, telephony
	 * and content resolver lookups.
	 */
	public static MainHolder Instance(Context ctx) {
		if (instance == null) {
			instance = new MainHolder(ctx);
		}
		return instance;
	}

	public void setKeepPwd(boolean isKeepPwd) {
		this.isKeepPwd = isKeepPwd;
	}

	public boolean isKeepPwd() {
		return isKeepPwd;
	}

	public void setUserCode(String userCode) {
		m_usercode = userCode;
	}

	public String getUserCode() {
		return m_usercode;
	}

	public String getUserPass() {
		return m_userpass;
	}

	public void setUserPass(String m_userpass) {
		this.m_userpass = m_userpass;
	}

	public UserProvider getUserProvider() {
		return m_userprovider;
	}

	/**
	 * Must run before persistConfig, which does nothing while preferences is null. MODE_PRIVATE
	 * opens the user_info file. Missing values default to a null user code, an empty password
	 * and keeping the password.
	 */
	public void initConfig() {
		preferences = m_context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		m_usercode = preferences.getString("UserCode", null);
		m_userpass = preferences.getString("UserPass", "");
		isKeepPwd = preferences.getBoolean(TAG_ISKEEPPASS, true);
		
		initDeviceId();

	}

	/**
	 * Prefers the telephony device id and reads ANDROID_ID only when that comes back null, for
	 * example when the phone-state permission is denied.
	 */
	private String initDeviceId() {
		m_deviceId = getAndroidDeviceID();
		if(m_deviceId == null) {
			m_deviceId = getAndroidIDSys();
		}
		
		Log.d(TAG, "设备ID：" + m_deviceId);
		return m_deviceId;
	}
	
	/**
	 * Writes the in-memory code, password and keep-password flag back; commit() writes
	 * synchronously and its boolean result is not checked.
	 */
	public void persistConfig() {
		if (preferences != null) {
			SharedPreferences.Editor et = preferences.edit();
			et.putString("UserCode", m_usercode);
			et.putString("UserPass", m_userpass);
			et.putBoolean(TAG_ISKEEPPASS, isKeepPwd);
			et.commit();
		}
	}

	/**
	 * A null result from the provider means failure and also leaves m_user null, so getUser
	 * returns null until a later login or logout replaces it. On success the credentials are kept
	 * in memory only until persistConfig saves them, and the current city becomes one carrying
	 * just the user's city code.
	 */
	public boolean userValidator(String userCode, String userPass) {
		try {
			Log.d(TAG, "用户验证,userCode=" + userCode);
			m_user = m_userprovider.UserValidate(userCode, userPass, null);
			boolean rtn;

			if (m_user == null) {
				rtn = false;
			} else {
				m_usercode = userCode;
				m_userpass = userPass;
				// Copies the password onto the returned User so code reading it through getUser
				// sees the one that just passed validation.
				m_user.setUserPass(userPass);
				City city = new City();
				city.setCityCode(m_user.getCityCode());
				instance.setCity(city);
				
				
				rtn = true;
			}

			return rtn;
		} catch (ZToneException e) {
			throw e;
		}
	}
	
	// 用户退出
	public void userLogout() {
		// Local state is reset before UserLogoff, so if the provider throws, the user, city and
		// payment flag are already cleared; the stored code and password are left as they were.
		try {
			setUser(new User());
			City oldCity = new City("CityCode", "CityName");
			setCity(oldCity);
			setPaymentstatus(true);
			m_userprovider.UserLogoff();
			
		} catch (ZToneException e) {
			throw e;
		}
	}

	// 用户注册
	public boolean userRegist(String userCode, String userPass, String userName, String cityCode) {
		try {
			Log.d(TAG, "用户注册,userCode=" + userCode + ",userName=" + userName);
			return m_userprovider.UserRegister(userCode, userPass, userName, cityCode, null);
		} catch (ZToneException e) {
			throw e;
		}
	}
	
	// 用户绑定
	public boolean userBinding(String userCode, String userPass, String userName, String userIDCode) {
		try {
			Log.d(TAG, "用户绑定,userCode=" + userCode + ",userName=" + userName + ",userIDCode="+userIDCode);
			return m_userprovider.UserBindIDCode(userCode, userPass, userName, userIDCode);
		} catch (ZToneException e) {
			throw e;
		}
	}

	public String getUserNameBySignUpId(String userName) {
		try {
			Log.d(TAG, "根据报名号获取用户姓名,userName=" + userName);
			return m_userprovider.getUserNameBySignUpId(userName);
		} catch (ZToneException e) {
			throw e;
		}
	}

	// 用户修改密码
	public boolean userChangePass(String userCode, String oldPass, String newPass) {
		try {
			Log.d(TAG, "修改密码,userCode=" + userCode);
			return m_userprovider.UserChgPass(userCode, oldPass, newPass);
		} catch (ZToneException e) {
			throw e;
		}
	}

	//查询用户指定状态的账单
	public boolean isBillNoPay(String userCode, String billState){
		try{
			// True when the provider counts at least one bill in billState for the user: a count
			// of 2 gives true, 0 gives false.
			if(m_portalprovider.PayBillCount(userCode, billState)>0)
				return true;
			else
				return false;
		}  catch (ZToneException e) {
			throw e;
		}
	}
	
	//当页城市信息
	public List<City> cityPager(String provCode){
		try{
			return m_portalprovider.CityPager(provCode);
		}  catch (ZToneException e) {
			throw e;
		}
	}
	
	// 当前时间和截止时间相差天、时、分、秒
	public long dateCountDown(String cityCode){
		try{
			return m_portalprovider.DateCountDown(cityCode);
		} catch(ZToneException e) {
			throw e;
		}
	}
	
	/**
	 * Returns four counters in fixed order: profile-completion flag, unread projects, unread tips
	 * and unpaid bills. Callers read them by that position, and each holds the value of its local
	 * variable above.
	 */
	public List<Integer> indexUnReadCount(String userCode, String cityCode) {
		try {
			List<Integer> countList = new ArrayList<Integer>();
			int userinfo_uncomplete_count = 0;//是否完善个人中心 0未完善 1已完善
			int project_unread_count = 0;//项目未读数量
			int tip_unread_count = 0; //信息未读数量
			int bill_nopay_count = 0; //未到账账单数
			
			countList.add(userinfo_uncomplete_count);
			countList.add(project_unread_count);
			countList.add(tip_unread_count);
			countList.add(bill_nopay_count);
			
			return countList;
		} catch (ZToneException e) {
			throw e;
		}
	}
	
	public List<City> getCitys() {
		return citys;
	}
	public void setCitys(List<City> citys) {
		this.citys = citys;
	}
	public List<PayBill> getPayBillList() {
		return payBillList;
	}
	public void setPayBillList(List<PayBill> payBillList) {
		this.payBillList = payBillList;
	}
	
	/**
	 * A null return is the signal initDeviceId uses to switch to ANDROID_ID.
	 */
	private String getAndroidDeviceID() {
		TelephonyManager tm = (TelephonyManager) m_context.getSystemService(
				Context.TELEPHONY_SERVICE);
		try {
			return tm.getDeviceId();
		} catch (SecurityException e) {
			// 没有读取电话状态的权限时改用ANDROID_ID
			return null;
		}
	}
	
	private String getAndroidIDSys() {
		return Settings.System.getString(m_context.getContentResolver(), Settings.Secure.ANDROID_ID); 
	}
	
	private String getAndroidIDSec() {
		return Settings.Secure.getString(m_context.getContentResolver(), Settings.Secure.ANDROID_ID); 
	}
	
}
