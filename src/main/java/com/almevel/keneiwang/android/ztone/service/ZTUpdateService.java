/*
 * Downloads an update package in the background and hands it to the system installer, showing
 * progress in a status-bar notification. onStartCommand reads the version name and URL from the
 * start intent, sets the target file, posts the first notification and starts a worker thread
 * running updateRunnable. That thread calls downloadUpdateFile, which streams the response body
 * into the file and refreshes the notification about every ten percent. It then posts
 * DOWNLOAD_COMPLETE or DOWNLOAD_FAIL to updateHandler, which either launches the installer and
 * stops the service or shows a failure notice. The notification fields and file paths are shared
 * by all these steps, so initFilePath and initnotification must run before the thread starts.
 */
package com.almevel.keneiwang.android.ztone.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.almevel.keneiwang.android.ztone.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 
 * 升级程序服务类
 *
 */
public class ZTUpdateService extends Service{

	/**
	 * Values carried in the what field of the Message that updateRunnable sends to updateHandler.
	 */
	public static final int DOWNLOAD_COMPLETE = 0x1123;
	public static final int DOWNLOAD_FAIL = 0x1124;

	public static final String UPDATEVERSION = "http://downloads.example/uploads/zkt/ztone.apk";// 更新版本地址

	// 通知栏
	private NotificationManager updateNotificationManager = null;
	/**
	 * One Notification object is reused for every update, and every notify call uses id 0, so each
	 * call replaces the previous entry instead of adding one.
	 */
	private Notification updateNotification = null;
	// 通知栏跳转Intent
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;

	// 下载包安装路径
	private File updateDir = null;// SD卡中
	/**
	 * Both paths stay null when external storage is not mounted; the exception this raises in run
	 * is caught there and reported as DOWNLOAD_FAIL.
	 */
	private File updateFile = null;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		// With a null intent nothing is prepared or downloaded.
		if(null != intent){
			String verName = intent.getStringExtra("verName");
			String update_url = intent.getStringExtra("url");// 返回的地址
			initFilePath(verName);
			initnotification(verName);
			// The network work runs off the calling thread, and its outcome comes back only as a
			// message to updateHandler.
			new Thread(new updateRunnable(update_url)).start();// 这个是下载的重要代码
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		if(updateNotificationManager != null){
			// Removes the progress or failure notice whenever the service ends, including when it
			// is stopped from outside during a download.
			updateNotificationManager.cancelAll();
			updateNotificationManager = null;
		}
	}

	/**
	 * 初始化下载安装包路径
	 */
	private void initFilePath(String verName){
		// 判断是否挂载了SD卡
		String storageState = Environment.getExternalStorageState();// 获得外部设备的状态
		if(Environment.MEDIA_MOUNTED.equals(storageState)){
			updateDir = new File(Environment.getExternalStorageDirectory(), "/ztone/");
			// The file is named after the version, e.g. verName "2.1" gives ztone/2.1.apk under
			// the external storage directory.
			updateFile = new File(updateDir.getPath(), verName + ".apk");
		}
	}

	/**
	 * 初始化通知栏
	 */
	private void initnotification(String verName){
		// 创建通知栏管理工具
		updateNotificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		// 创建通知Notification
		updateNotification = new Notification();
		// 设置属性值
		updateIntent = new Intent(); // 设置点击通知栏相应的响应,此处为空
		// The intent is empty, so tapping the progress notification opens nothing.
		updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
		updateNotification.icon = R.drawable.ic_launcher;// 这里面的icon为应用程序的icon
		updateNotification.tickerText = "开始下载";
		updateNotification.setLatestEventInfo(this, "中考通"+verName, "0%", updatePendingIntent);
		// 发出通知
		updateNotificationManager.notify(0, updateNotification);
	}

	/**
	 * 下载更新文件
	 * 
	 * @return 已下载的字节数
	 * @throws Exception
	 */
	public long downloadUpdateFile(String downloadUrl, File saveFile) throws Exception{
		int downloadCount = 0;
		int currentSize = 0;
		long totalSize = 0;
		int updateTotalSize = 0;
		int downLoadFileSize = 10;//每下载10%更新一次通知栏

		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try{
			URL url = new URL(downloadUrl);
			Log.e("TAG", "downloadUrl: " + downloadUrl);
			// 返回是一个HttpUrlConnection实例
			httpConnection = (HttpURLConnection) url.openConnection();
			// 设置用户代理
			httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
			// 断点续传
			if(currentSize > 0){
				httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
			}
			// 设置连接超时
			httpConnection.setConnectTimeout(10000);
			// 设置读取超时
			httpConnection.setReadTimeout(20000);
			// 得到服务器上的文件的总大小
			updateTotalSize = httpConnection.getContentLength();
			// Only a 404 is rejected here; other error codes reach getInputStream, which throws
			// for them, and also end in the catch below.
			if(httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND){
				throw new Exception("fail!");
			}
			// 获得输入流
			is = httpConnection.getInputStream();
			// 写到文件里面
			fos = new FileOutputStream(saveFile, false);
			// The file above was opened without append, so data left by an earlier attempt is
			// overwritten; the body is copied in 4096-byte chunks.
			byte buffer[] = new byte[4096];

			int readsize = 0;
			// 读取收到的数据，直到读完为止
			while((readsize = is.read(buffer)) > 0){
				// 写道文件里面去
				fos.write(buffer, 0, readsize);
				// 累加
				totalSize += readsize;
				// 为了防止频繁的通知导致应用吃紧，百分比增加10才通知一次
				if((downloadCount == 0) || ((int) (totalSize * 100 / updateTotalSize) - downLoadFileSize > downloadCount)){
					// The first chunk always updates; after that an update needs percent - 10 >
					// downloadCount. After the first update downloadCount is 10, so 21% gives 11 >
					// 10 and count becomes 20, and the next update comes at 31%. The count grows
					// by only 10 per update, so a jump from 21% to 60% causes one update on each
					// following chunk until the count catches up.
					downloadCount += downLoadFileSize;
					//设置 setLatestEventInfo
					updateNotification.setLatestEventInfo(this, "正在下载", (int) (totalSize * 100 / updateTotalSize) + "%", updatePendingIntent);
					// 把这些配置传到面板上面去
					updateNotificationManager.notify(0, updateNotification);
				}
			}
		}catch(Exception e){
			Log.e("TAG", "获取服务器上的版本失败");
			e.printStackTrace();
			// Rethrown so that run reports DOWNLOAD_FAIL; the finally block still releases the
			// connection and both streams.
			throw e;
		}finally{
			if(httpConnection != null){
				httpConnection.disconnect();
			}
			if(is != null){
				is.close();
			}
			if(fos != null){
				fos.close();
			}
		}

		// Number of bytes written; run treats 0 as a failure.
		return totalSize;
	}

	/*
	 * 下载更新线程
	 */
	class updateRunnable implements Runnable{
		private String download_url = "";
		/**
		 * Obtained when the runnable is built in onStartCommand, after updateHandler already
		 * exists; this single Message is sent once, with its what value set in run.
		 */
		Message message = updateHandler.obtainMessage();

		public updateRunnable(String download_url){
			this.download_url = download_url;
		}

		public void run(){
			// Success is assumed first and switched to DOWNLOAD_FAIL only in the catch.
			message.what = DOWNLOAD_COMPLETE;
			try{
				if(!updateDir.exists()){
					updateDir.mkdirs();
				}
				if(!updateFile.exists()){
					updateFile.createNewFile();
				}
				// 下载函数
				long downloadSize = downloadUpdateFile(download_url, updateFile);
				// A download that ends without an exception but wrote no bytes still goes down the
				// failure path.
				if(downloadSize > 0){
					// 下载成功
					updateHandler.sendMessage(message);
				}else{
					throw new Exception("fail!");
				}
			}catch(Exception e){
				e.printStackTrace();
				message.what = DOWNLOAD_FAIL;
				// 下载失败
				updateHandler.sendMessage(message);
			}
		}
	}

	/**
	 * 安装应用的意图
	 */
	private void installApk(){
		// 直接获取文件下载的URI，不使用provider
		Uri updateUri = Uri.fromFile(updateFile);
		// 定义查看文件的 Action
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		// 以新任务启动安装界面
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 安装界面跳转的类型是vnd.android.package-archive
		installIntent.setDataAndType(updateUri, "application/vnd.android.package-archive");
		// FLAG_ACTIVITY_NEW_TASK is needed because this starts an activity from a Service context
		// rather than from an Activity; the file Uri points straight at updateFile.
		ZTUpdateService.this.startActivity(installIntent);
	}

	/**
	 * 下载失败更新通知
	 */
	private void failUpdateNotification(){
		// 下载失败
		// 点击后自动清除通知
		updateNotification.defaults = Notification.DEFAULT_SOUND;
		// Auto-cancel lets a tap dismiss the failure notice; the service itself is not stopped on
		// failure.
		updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
		updateNotification.setLatestEventInfo(this, "中考通", "下载失败。", updatePendingIntent);
		updateNotificationManager.notify(0, updateNotification);
	}

	/**
	 * 下载完成更新通知状态
	 */
	private void sucUpdateNotification(Intent installIntent){
		// Replaces the pending intent so that tapping the notification launches the given
		// installIntent.
		updatePendingIntent = PendingIntent.getActivity(this, 0, installIntent, 0);
		updateNotification.defaults = Notification.DEFAULT_SOUND;
		updateNotification.setLatestEventInfo(this, "中考通", "下载完成,点击安装。", updatePendingIntent);
		updateNotificationManager.notify(0, updateNotification);
	}

	/*
	 * Handler消息传递
	 */
	private Handler updateHandler = new Handler(){
		// The Handler is created without a Looper, so it handles messages on the thread that built
		// the service; this lets the worker thread hand notification and activity work back to
		// that thread.
		public void handleMessage(Message msg){
			switch (msg.what){
				case DOWNLOAD_COMPLETE :
					// Clears the progress notice before the installer opens; stopSelf then ends
					// the service, and onDestroy cancels all notifications again.
					updateNotificationManager.cancelAll();// 先取消掉更新的通知消息中心
					installApk();
					ZTUpdateService.this.stopSelf();// 停掉服务自身
					break;
				case DOWNLOAD_FAIL :
					// 下载失败
					failUpdateNotification();
					break;
				default :
					ZTUpdateService.this.stopSelf();
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent){
		// The service is only started with startService; binding returns no interface.
		return null;
	}

}
