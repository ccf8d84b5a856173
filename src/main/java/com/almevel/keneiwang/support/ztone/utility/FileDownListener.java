/*
 * Receives a download's total length, running byte count and failure from HttpConnector.
 */
package com.almevel.keneiwang.support.ztone.utility;

public interface FileDownListener {
	public void OnFileLength(String url, long size);

	public void OnFileReceive(String url, long pos);

	public void OnFileException(String url, Throwable e);
}
