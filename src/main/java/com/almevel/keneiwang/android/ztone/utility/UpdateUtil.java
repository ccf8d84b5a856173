/*
 * Checks the server for a newer app version and, if the user agrees, starts ZTUpdateService to
 * download it. checkVersion reads the local versionCode, gives getNetVersion to a
 * ProviderConnector as its loading step, and compares the result in render through isUpdate. The
 * dialog can only be answered by its single button, which finishes the calling activity and passes
 * the version name and file URL to the service. stopUpdate stops that service only when this
 * instance started it.
 */
package com.almevel.keneiwang.android.ztone.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.almevel.keneiwang.android.ztone.activity.BaseActivity;
import com.almevel.keneiwang.android.ztone.parameter.Config;
import com.almevel.keneiwang.android.ztone.provider.ProviderConnector;
import com.almevel.keneiwang.android.ztone.provider.ProviderListener;
import com.almevel.keneiwang.android.ztone.service.ZTUpdateService;
import com.almevel.keneiwang.support.ztone.IConfig;
import com.almevel.keneiwang.support.ztone.ZToneException;
import com.almevel.keneiwang.support.ztone.domain.Version;
import com.almevel.keneiwang.support.ztone.utility.PortalClient;
import com.almevel.keneiwang.support.ztone.utility.PortalParser;

/**
 * 版本更新工具类
 */
public class UpdateUtil implements Config, IConfig{
	private static final String TAG = "UpdateUtil";
	public static final String CHECKVERSION = "http://portal.example:8999/zkapp/Por/portal";//检测版本地址
	private Context context;
	private boolean isStart;

	public UpdateUtil(Context context){
		this.context = context;
	}

	public void checkVersion(){
		final int verCode = getVersionCode();
		Log.i(TAG, verCode + "");
		new ProviderConnector<Version>(new ProviderListener<Version>(){

			@Override
			public void prepare(){
			}

			@Override
			public void process(int amount){
			}

			@Override
			public Version loading(Object... params){
				// getNetVersion returns null on failure, and render then does nothing; error is
				// left empty.
				return getNetVersion();
			}

			@Override
			public void render(Version result){
				if(result != null){
					Log.i("TAG", result.toString());
					isUpdate(verCode, result);
				}
			}

			@Override
			public void error(String msg){

			}
		}).execute();
	}

	/**
	 * 比较具体的版本
	 * @param verCode
	 * @param result
	 */
	private void isUpdate(int verCode, Version result){
		int netVerCode = result.getVerCode();
		// A local code of 0 means the package lookup failed, so no update is offered. Otherwise, a
		// local 5 against a server 7 shows the dialog, while 7 against 7 does not.
		if(verCode != 0 && verCode < netVerCode){
			//有新版本
			showUpdateDialog(result);
		}
	}

	/**
	 * 弹出升级对话框
	 */
	protected void showUpdateDialog(final Version result){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("中考通有新版本" + result.getVerName() + ","+"确认升级吗?");
		builder.setTitle("版本升级");
		builder.setPositiveButton("后台更新",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which){
				((BaseActivity) context).finish();
				isStart = true;
				sureUpdate(result);
			}
		});
		// The dialog can't be cancelled and has no negative button, so it stays until the update
		// is started.
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * 获取当前应用的verCode即 versionCode
	 * @return
	 */
	protected int getVersionCode(){
		int verCode = 0;
		try{
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			verCode = info.versionCode;
		}catch(PackageManager.NameNotFoundException e){
			Log.e(TAG, "NameNotFoundException-->"+e.getMessage());
		}
		return verCode;
	}

	/**
	 * 确定升级
	 * @param result
	 */
	private void sureUpdate(Version result){
		Intent intent = new Intent(context, ZTUpdateService.class);
		// These extra keys must match the ones read in ZTUpdateService.onStartCommand.
		intent.putExtra("verName", result.getVerName());
		intent.putExtra("url", result.getFileURL());
		context.startService(intent);
	}

	/**
	 * 停止升级
	 */
	public void stopUpdate(){
		// isStart becomes true only after the dialog button was pressed on this instance.
		if(isStart){
			Intent service = new Intent(context, ZTUpdateService.class);
			context.stopService(service);
		}
	}

	/**
	 * 从服务器获取最新的version,
	 * @return
	 */
	private Version getNetVersion(){
		Version version = null;
		try{
			PortalClient client = new PortalClient(CHECKVERSION, "PORTAL_SECRET_KEY");
			PortalParser parser = new PortalParser();
			// request server
			String dataversionlocate = client.excutePost(null, "/Version_Locate");
			//解析返回结果
			version = parser.VersionLocate(dataversionlocate);
		}catch(ZToneException e){
			Log.e(TAG, "获取最新版本失败");
			Log.e(TAG,e.getMessage());
		}
		// Null when PortalClient or PortalParser throws ZToneException.
		return version;
	}
}
