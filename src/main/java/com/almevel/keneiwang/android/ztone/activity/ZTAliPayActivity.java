/*
 * Alipay payment screen. It posts to ALI_PAY_URL in a WebView, passing the current user's code and
 * a new 32-character trade number, then checks every URL the page navigates to. When a URL
 * contains "success", it starts two requests: one records the payment through
 * portalProvider.alipay_add, and one logs the user in again with the stored password, opening the
 * index screen if that succeeds. The bill fields and amount come from the launching Intent.
 * out_trade_no is shared: initUI sets it, and the WebView client may replace it with a value from
 * a redirect's query string.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.android.ztone.provider.ProviderConnector;
import com.almevel.keneiwang.android.ztone.provider.ProviderListener;
import com.almevel.keneiwang.android.ztone.utility.RefreshDialog;
import com.almevel.keneiwang.android.ztone.utility.UICommon;
import com.almevel.keneiwang.android.ztone.utility.UUIDGenerator;
import com.almevel.keneiwang.android.ztone.utility.UnitTransformUtil;
import com.almevel.keneiwang.support.ztone.domain.PayBill;
import com.almevel.keneiwang.support.ztone.domain.User;
import com.almevel.keneiwang.support.ztone.utility.CRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 支付宝支付页面
 *
 */
public class ZTAliPayActivity extends BaseActivity { 
	private WebView alipayWebView; //支付页面
	String out_trade_no ="";
	private int from;
	private PayBill bill;
	private double sum;
	/**
	 * Runs after a successful payment. Its loading step expects userCode, billCode, billSum in
	 * cents and billContent, in that order. A null among them skips the call and yields null,
	 * which render reports with a failure toast.
	 */
	private ProviderListener<Map> listener = new ProviderListener<Map>(){

		@Override
		public void prepare() {
			RefreshDialog.startProgressDialog(ZTAliPayActivity.this, getString(R.string.data_loading));
		}

		@Override
		public void process(int radio) {
			
		}

		@Override
		public Map loading(Object... param) {
            if(isParamsNull(param)){
		        return null;
		    }
			return portalProvider.alipay_add((String)param[0], (String)param[1],(String)param[2],(String)param[3]);
		}

		@Override
		public void render(Map param) {
			if(param == null){
				UICommon.showToast(ZTAliPayActivity.this, getString(R.string.data_fail), Toast.LENGTH_LONG);	
			}
			// The progress dialog is closed whether or not the result was null.
			RefreshDialog.stopProgressDialog();
		}

		@Override
		public void error(String errorMsg) {
			RefreshDialog.stopProgressDialog();
			UICommon.showToast(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT);
		}
		
	};
	
	private ProviderListener<Map> listener_insert = new ProviderListener<Map>(){
		
		@Override
		public void prepare() {
		}

		@Override
		public void process(int radio) {
			
		}

		@Override
		public Map loading(Object... param) {
            if(isParamsNull(param)){
		        return null;
		    }
			return portalProvider.alipay_add((String)param[0], (String)param[1],(String)param[2],(String)param[3]);
		}

		@Override
		public void render(Map param) {
			if(param == null){
				UICommon.showToast(ZTAliPayActivity.this, getString(R.string.data_fail), Toast.LENGTH_LONG);	
			}
			RefreshDialog.stopProgressDialog();
		}

		@Override
		public void error(String errorMsg) {
			RefreshDialog.stopProgressDialog();
			UICommon.showToast(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT);
		}
		
	};
	
	//自动登录监听
	private ProviderListener<Boolean> autoLoginListener =new ProviderListener<Boolean>(){

		@Override
		public void prepare() {
			RefreshDialog.startProgressDialog(ZTAliPayActivity.this,getString(R.string.reg_loading_txt));
		}

		@Override
		public void process(int radio) {
			
		}

		@Override
		public Boolean loading(Object... param) {
			if(isParamsNull(param)){
				return false;
			}
			String userCode = (String) param[0];
			String userPass = (String) param[1];
			return mainHolder.userValidator(userCode, userPass);
		}

		@Override
		public void render(Boolean param) {
			RefreshDialog.stopProgressDialog();
			// Only an explicit true saves the holder's config and replaces this screen with the
			// index. False or null just closes the dialog.
			if(param != null && param){
				mainHolder.persistConfig();
				startActivity(new Intent(ZTAliPayActivity.this,ZTIndexActivity.class));
				finish();
			}
		}

		@Override
		public void error(String errorMsg) {
			UICommon.showToast(ZTAliPayActivity.this, errorMsg);
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_ztalipay); 
		setTitle(getString(R.string.ali_pay_titile));
		setTitleButton(TITLE_BACK, 0);	
		Intent intent = getIntent();
		// Missing extras fall back to defaults: from 0, billSum 0, channel and state 1000, create
		// date 0. The amount is kept in sum, not on the bill, and is used only when reporting
		// success.
		from = intent.getIntExtra("from", 0);
		bill = new PayBill();
		bill.setBillCode(intent.getStringExtra("billCode"));
		bill.setBillContent(intent.getStringExtra("billContent"));
		sum = intent.getDoubleExtra("billSum", 0);
		
		bill.setBillChannel(intent.getIntExtra("billChannel", 1000));
		bill.setBillState(intent.getIntExtra("billState", 1000));
		bill.setCreateDate(intent.getLongExtra("billCreateDate", 0));
		initUI();
		
		//隐藏返回按钮
		base_left.setVisibility(View.GONE);
	}

	@SuppressLint("SetJavaScriptEnabled") 
	private void initUI() {
		alipayWebView = (WebView) findViewById(R.id.alipay_webview);
		try {
			String content = "";
			User user = mainHolder.getUser();
			// With no logged-in user, a blank User is used so the URL can still be built; userCode
			// then comes from that new object.
			if(user == null){
				user = new User();
			}
			String userCode = user.getUserCode();
			//支付订单的唯一编号
			String billCode = UUIDGenerator.generate(32);
			String comeUrl = ALI_PAY_URL + "?userCode="+userCode+"&trade_no="+billCode;
			out_trade_no = billCode;
			// The POST body is empty, so the parameters travel only in the URL's query string.
			alipayWebView.postUrl(comeUrl, content.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Initial zoom in percent, chosen by screen density: up to 130 gives 50, up to 170 gives
		// 75 (so a 160 dpi screen gets 75), up to 250 gives 100, and anything higher gives 150.
		float scale = UnitTransformUtil.getDpi(this);
		if(scale  <= 130){ 
			alipayWebView.setInitialScale(50);
		}else if(scale  <= 170){
			alipayWebView.setInitialScale(75);
		}else if(scale  <= 250){
			alipayWebView.setInitialScale(100);
		}else{
			alipayWebView.setInitialScale(150);
		}
		
		WebSettings setting = alipayWebView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setSupportZoom(true); // 设置缩放
		setting.setBuiltInZoomControls(true); // 设置显示缩放按钮
		alipayWebView.setWebViewClient(new HelloWebViewClient());
		
	}

	private void ctrl_base_left() {
		base_left.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 返回键在网页内后退，无法后退时不处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView's history. Otherwise this method returns false without
		// calling the superclass, so it does not handle the key itself.
		if(alipayWebView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK){
			alipayWebView.goBack();
			return true;
		}
		return false;
	}
	
	//Web视图   
    private class HelloWebViewClient extends WebViewClient {   
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		// Every navigation is loaded here and true is returned, so the WebView never follows a
    		// link on its own and every URL passes through the checks below.
    		view.loadUrl(url);
    		Log.i("111111url", url);
    		
    		Map<String, String> mapRequest = CRequest.URLRequest(url);  

    		String result = "";
    		String page = "";
    		if (mapRequest.containsKey("result")) {
    			result =mapRequest.get("result");//返回的结果
			}
    		page =CRequest.UrlPage(url);//url页面部分
    		// A redirect carrying out_trade_no replaces the number generated in initUI, so the
    		// recorded bill uses the payment page's value when one is present.
    		if (mapRequest.containsKey("out_trade_no")) {
    			out_trade_no =mapRequest.get("out_trade_no");//唯一的随机数
			}
    		
    		// indexOf > 0 matches "success" anywhere after the first character of the URL. The
    		// check runs on each intercepted URL.
    		if (url.indexOf("success") > 0) {//支付成功
	    		String userCode = mainHolder.getUser() == null ? null : mainHolder.getUser().getUserCode();
				String billCode = out_trade_no;
	    		// The amount is sent in cents as a rounded integer string. For example, sum 12.345
	    		// gives Math.round(1234.5) = 1235, sent as "1235".
	    		String billSum = Math.round(sum * 100) + "";
	    		String billContent = bill.getBillContent();
	    		new ProviderConnector<Map>(listener).execute(userCode,billCode,billSum,billContent);
	    		Log.i("111111","支付成功");
	    		Log.d("111111", "注册成功,准备自动登录"); 
				String userPass = mainHolder.getUserPass();
				// userPass comes from the holder. If it or userCode is null, the login listener
				// returns false and this screen stays open.
				new ProviderConnector<Boolean>(autoLoginListener).execute(userCode,userPass);
    		}

    		return true;
    	}   

    }   
}
