/*
 * Maps a URL to a cache file through the subclass's getSavePath and makes sure the file's folder
 * exists before returning it.
 */
package com.almevel.keneiwang.android.ztone.utility.loaderimage;

import android.content.Context;

import java.io.File;

/**
 * Where downloaded files are kept: the subclass names the folder and the file for a URL.
 */
public abstract class AbstractFileCache {
	private final Context context;

	public AbstractFileCache(Context context) {
		this.context = context;
	}

	/**
	 * The cache file for the URL; its folder is created when missing.
	 */
	public File getFile(String url) {
		File file = new File(getSavePath(url, context));
		// Creating the folder here lets callers write the file straight away; a folder that
		// already exists is left as it is.
		file.getParentFile().mkdirs();
		return file;
	}

	public abstract String getSavePath(String url, Context context);

	public abstract String getCacheDir(Context context);
}
