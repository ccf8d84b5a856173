/*
 * Sends portal requests by HTTP POST and returns each response body as a string. The URL is the
 * server URL, then the method name, then the servlet extension, then a query string that formatUrl
 * builds from the parameter map. Each call builds a new HttpConnector with the current timeouts
 * and logs the response code.
 */
package com.almevel.keneiwang.support.ztone.utility;

import com.almevel.keneiwang.support.ztone.IConfig;
import com.almevel.keneiwang.support.ztone.ZToneException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PortalClient implements IConfig {
	public static final String SERVER_URL = "http://portal.example:8999/wappay/Portal";
	private static final Logger logger = LoggerFactory.getLogger(PortalClient.class);

	private String serverURL;
	private String servletExt;
	
	/**
	 * Both timeouts default to 10 000 ms and are read as each request is built, so a setter
	 * affects only later calls.
	 */
	private int m_connect_timeout = 10*1000; // unit:ms
	private int m_read_timeout = 10*1000;   // unit:ms

	public static void main(String[] args){

	}

	public PortalClient()
	{
		this(SERVER_URL);
	}
	public PortalClient(String url)
	{
		this(url,"");
		
	}
	/**
	 * The extension goes right after the method name in every request URL; the shorter
	 * constructors pass SERVER_URL and an empty extension.
	 */
	public PortalClient(String url,String ext)
	{
		this.serverURL = url;
		this.servletExt = ext;
	
	}
	/**
	 * Returns "" for null params, otherwise "?" plus key=value& per entry in map order, each key and
	 * value URL-encoded as UTF-8; {a=1,b=2} gives "?a=1&b=2&". A null value appends "null".
	 */
	public String formatUrl(Map<String, String> requestParams)
	{
		String result = "";
		if (requestParams != null){
			StringBuilder methodBobySB = new StringBuilder("?");
			Iterator<Map.Entry<String, String>> iter = requestParams.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				String key = entry.getKey();
				String val = entry.getValue();
				try {
					methodBobySB.append(URLEncoder.encode(key, "UTF-8")); methodBobySB.append("="); methodBobySB.append(URLEncoder.encode(String.valueOf(val), "UTF-8")); methodBobySB.append("&");
				} catch (UnsupportedEncodingException e) {
					throw new ZToneException("构造数据时编码错误: " + val, e);
				}
			}
			result = methodBobySB.toString();
		}
		
		return result;
	}
	public String excutePost(Map<String, String> requestParams ,String methodName){

		try {
			// Plain concatenation with no separators added: server ".../Portal", method "/City",
			// extension "" and params {a=1} give ".../Portal/City?a=1&".
			String url = this.serverURL + methodName + this.servletExt+ formatUrl(requestParams);
			System.out.println("url: " + url);
			
			HttpConnector conn = new HttpConnector(HttpConnector.HTTP_POST, url);
			conn.setParseType(HttpConnector.HTTP_PARSE_STRING);
			conn.setConnectTimeout(m_connect_timeout);
			conn.setReadTimeout(m_read_timeout);
			
			conn.execute(requestParams);

			logger.info("RetCode=" + conn.getResponseCode());

			return conn.getResponseString();
		} catch (ZToneException e) {
			// Any ZToneException raised while sending is rethrown under one fixed message, with
			// the original kept as its cause.
			throw new ZToneException("调用接口超时", e);
		}
	}
	
	public void setConnectTimeout(int timeout){
		m_connect_timeout = timeout;
	}
	public void setReadTimeout(int timeout){
		m_read_timeout = timeout;
	}

}
