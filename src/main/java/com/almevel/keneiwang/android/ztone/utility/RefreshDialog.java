/*
 * Shows one shared, non-cancellable loading dialog across the app through static start and stop
 * calls.
 */
package com.almevel.keneiwang.android.ztone.utility;

import android.content.Context;

import com.almevel.keneiwang.android.ztone.view.ZtoneProgressDialog;

public class RefreshDialog{
	/**
	 * Created on the first start call with that call's context, and reused until a stop call
	 * dismisses it.
	 */
	private static ZtoneProgressDialog ztoneProgressDialog = null;   
	/**
	 * 启动进度条 loading
	 * @param mContext   上下文对象
	 * @param msg        显示消息 
	 * */
	public static void startProgressDialog(Context mContext,String msg){
		if (ztoneProgressDialog == null){
			ztoneProgressDialog = ZtoneProgressDialog.createDialog(mContext);
		}
		ztoneProgressDialog.setMessage(msg);
		// A second start while the dialog is showing only changes its message.
		if(!ztoneProgressDialog.isShowing()){
			ztoneProgressDialog.show();
			ztoneProgressDialog.setCancelable(false); // 设定返回键无效
		}
	}
 
	/**
	 * 停止进度条loading
	 * */
	public static void stopProgressDialog(){
		if (ztoneProgressDialog != null && ztoneProgressDialog.isShowing()){
			ztoneProgressDialog.dismiss();
			// The dialog is cleared only when it was showing; a hidden dialog is kept for the next
			// start call.
			ztoneProgressDialog = null;
		}
	}
}
