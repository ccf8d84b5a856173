/*
 * Base screen for the app's activities. onCreate inflates a shared layout with a title bar and an
 * empty content frame. It then sets up per-screen helpers that subclasses use directly: the
 * holder, image loader, cloud providers, database helper and the "user_info" preferences.
 * Subclasses must call super.onCreate before setContent, setTitle or setTitleButton, because those
 * look up views in that layout. Each instance is pushed on ActivityStack when created and popped
 * in finish, so a screen must close through finish to keep the stack in step.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.android.ztone.parameter.Config;
import com.almevel.keneiwang.android.ztone.parameter.MainHolder;
import com.almevel.keneiwang.android.ztone.provider.PortalProviderImpl;
import com.almevel.keneiwang.android.ztone.provider.UserProviderImpl;
import com.almevel.keneiwang.android.ztone.utility.ActivityStack;
import com.almevel.keneiwang.android.ztone.utility.DBHelper;
import com.almevel.keneiwang.android.ztone.utility.RefreshDialog;
import com.almevel.keneiwang.android.ztone.utility.UICommon;
import com.almevel.keneiwang.android.ztone.utility.loaderimage.ImageLoader;
import com.almevel.keneiwang.support.ztone.IConfig;
import com.almevel.keneiwang.support.ztone.provider.PortalProvider;
import com.almevel.keneiwang.support.ztone.provider.UserProvider;

public class BaseActivity extends ActivityGroup implements Config,IConfig{  

	private static final String TAG = "BaseActivity";

	//标题区域
	public Button base_left;
	private Button base_right;
	private TextView base_title;
	
	//内容区域
	private FrameLayout base_content;  
	
	//本地数据库
	public DBHelper helper = null;
	
	//图片下载
	public ImageLoader imageLoader = null;
	
	//程序的配置
	public MainHolder mainHolder;
	
	//配置信息
	public SharedPreferences preferences =null;

	
	//云端服务
    public PortalProvider portalProvider;
    public UserProvider userProvider;
    
	//消息处理：关闭进度框并提示消息内容
	public Handler handlerMsg = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			RefreshDialog.stopProgressDialog();
			UICommon.showToast(BaseActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.instance().pushActivity(this);
		setContentView(R.layout.activity_base);
		
		base_left=(Button)findViewById(R.id.base_left);
		base_right=(Button)findViewById(R.id.base_right);
		base_title=(TextView)findViewById(R.id.base_title);

		mainHolder = MainHolder.Instance(this);
		imageLoader = new ImageLoader(this);
		portalProvider = new PortalProviderImpl();
		userProvider = new UserProviderImpl();
		helper = DBHelper.getInstance(this);
		
		preferences = getSharedPreferences("user_info", MODE_PRIVATE);
		// A null or empty device id means the holder's config is not set up yet, so initConfig
		// runs; otherwise the existing config is kept.
		if(!isNotNull( mainHolder.getDeviceId())){
			mainHolder.initConfig();
		}
	}
	
	@Override
	public void finish() {
		ActivityStack.instance().popActivity(this);
		super.finish();
	}
	
	

	/**
	 * 设置标题
	 * */
	public void setTitle(String title)
	{
		base_title.setText(title);
	}
	
	/**
	 * 设置内容布局
	 * */
	public void setContent(int layout)
	{
		// Each call appends the inflated view to the frame, so calling it twice stacks both
		// layouts instead of replacing the first. Because the inflate uses a null parent, the
		// layout root's layout parameters are not applied.
		base_content=(FrameLayout)findViewById(R.id.base_content);
		LayoutInflater layoutinflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v=layoutinflater.inflate(layout, null);
		base_content.addView(v);	
	}
	
 	/**
	 * 设置左右按钮
	 * */
	public void setTitleButton(int left_drawableid,int right_drawableid)
	{
		// Only TITLE_BACK gives the left button a label and a back action. Any other nonzero id
		// just shows the button as it is, and 0 leaves it as laid out.
		if(left_drawableid!=0)
		{
			switch (left_drawableid) {
			//返回
			case TITLE_BACK:
				base_left.setText(R.string.txt_back);
				base_left.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
				break;
			default:
				break;
			}
			base_left.setVisibility(View.VISIBLE);
		}
		// The right button is only made visible; no label or click handler is set here.
		if(right_drawableid!=0)
		{
			base_right.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 校验参数是否为null或者空串
	 * @param param
	 * @return	[true：不为空|false：为空]
	 */
	public boolean isNotNull(String param){
		return param != null && !"".equals(param);
	}
	
	/**
	 * 校验参数中是否存在null
	 * @param param
	 * @return	[true：存在null|false：均不为null]
	 */
	public boolean isParamsNull(Object... param){
		// Returns true at the first null element. With no arguments the loop never runs and the
		// result is false.
		boolean result = false;
		for(Object o : param){
			if(o == null){
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * 跳转至主界面
	 */
	public void backToIndexActivity(){
		Intent in = new Intent(this, ZTIndexActivity.class);
		// REORDER_TO_FRONT brings an existing index screen to the top instead of creating another
		// one. This screen then leaves the stack through finish.
		in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(in);
		finish();
	}
	


}
