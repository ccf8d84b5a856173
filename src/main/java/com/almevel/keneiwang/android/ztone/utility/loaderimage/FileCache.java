/*
 * Builds local file paths for cached images: the name is the URL's hash code, placed under
 * ztone/images on mounted external storage, or else in the app's cache directory.
 */
package com.almevel.keneiwang.android.ztone.utility.loaderimage;

import android.content.Context;
import android.os.Environment;

public class FileCache extends AbstractFileCache{

    public FileCache(Context context){
    	super(context);
    }

    //下载保存路径
    public String getSavePath(String url, Context context){
        // String.hashCode can be negative, so a name may start with a minus sign.
        String filename = String.valueOf(url.hashCode());
        return getCacheDir(context) + filename;
    }

    //得到缓存路径
    public String getCacheDir(Context context){
        String cacheDir = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {//如果有SD卡
        	cacheDir = Environment.getExternalStorageDirectory()
                    +"/ztone/images/";
        } else {
        	cacheDir = context.getCacheDir().toString()+"/";
        }
        return cacheDir;
    }
}
