/*
 * Calls a router endpoint with signed POST requests. excutePost writes the system parameters into
 * the caller's map: app key, message format, locale, method, version and, once set, the session
 * id. It then signs the whole map with getSign, stores the result under "sign" and posts the map
 * to the configured server URL. getSign hashes secret + sorted name/value pairs + secret with
 * SHA-1 and renders the digest as uppercase hex.
 */
package com.almevel.keneiwang.support.ztone.utility;

import com.almevel.keneiwang.support.ztone.ZToneException;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RopClient {
	public static final String SERVER_URL = "http://router.example:8080/rop/router";
	public static final String APPKEY = "YOUR_APP_KEY";
	public static final String APPSIGN = "YOUR_APP_SECRET";
	
	public static final String LOCALE_ZHCN = "zh_CN";
	public static final String FORMAT_JSON = "json";
	public static final String FORMAT_XML = "xml";

	/**
	 * Names under which the system parameters and the signature are written into the request map.
	 */
	private static final String TAG_SIGN = "sign";
	private static final String TAG_APP_KEY = "appKey";
	private static final String TAG_FORMAT = "messageFormat";
	private static final String TAG_LOCALE = "locale";
	private static final String TAG_METHOD = "method";
	private static final String TAG_VERSION = "v";
	private static final String TAG_SESSION_ID = "sessionId";

	private static final Logger logger = LoggerFactory.getLogger(RopClient.class);

	private String appKey;
	private String appSecret;
	private String serverURL;
	/**
	 * Stays null until setSessionID is called, and while null no "sessionId" parameter is sent.
	 */
	private String sessionID;
	private String msgFormat;
	
	private int m_connect_timeout = 10*1000; // unit:ms
	private int m_read_timeout = 10*1000;   // unit:ms

	public static void main(String[] args){
		Map<String, String> form = new TreeMap<String, String>();
		form.put("userName", "demo_user");
		form.put("password", "YOUR_PASSWORD");
		
		RopClient client = new RopClient();
		String data = client.excutePost(form, "user.logon", "1.0");
		System.out.println(data);
	}

	public RopClient()
	{
		this(SERVER_URL, APPKEY, APPSIGN);
	}

	/**
	 * The message format starts as json; no method in this class changes it.
	 */
	public RopClient(String url, String key, String secret)
	{
		this.serverURL = url;
		this.appKey = key;
		this.appSecret = secret;
		this.msgFormat = FORMAT_JSON;
	}
	public void setSessionID(String sessionid){
		this.sessionID = sessionid;
	}
	
	/**
	 * Writes into the caller's map, so the map must accept put. A map reused from an earlier call
	 * still holds "sign", which is dropped before the new signature is computed.
	 */
	public String excutePost(Map<String, String> requestParams ,String methodName,String version){
		
		// These puts overwrite any caller entries with the same names, so the client's values take
		// their place.
		requestParams.put(RopClient.TAG_APP_KEY, this.appKey);
		requestParams.put(RopClient.TAG_FORMAT, this.msgFormat);
		requestParams.put(RopClient.TAG_LOCALE,RopClient.LOCALE_ZHCN);
		requestParams.put(RopClient.TAG_METHOD, methodName);
		requestParams.put(RopClient.TAG_VERSION, version);
		if (this.sessionID != null)
			requestParams.put(RopClient.TAG_SESSION_ID, this.sessionID);
	
		requestParams.remove(RopClient.TAG_SIGN);
		// The signature covers every entry now in the map, caller fields and the system parameters
		// just added alike, so any change to the map after this line leaves it stale.
		String sign = getSign(requestParams,this.appSecret);
		requestParams.put(RopClient.TAG_SIGN, sign);
		try {
			HttpConnector conn = new HttpConnector(HttpConnector.HTTP_POST, this.serverURL);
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
	
	

	public static String getSign(Map<String, String> paramValues, String secret) {
		return getSign(paramValues, null, secret);
	}

	/**
	 * With secret "S" and {b=2, a=1}, the names sort to a, b, the hashed string is "Sa1b2S", and
	 * the result is the 40-character uppercase hex of its SHA-1 digest.
	 */
	public static String getSign(Map<String, String> paramValues, List<String> ignoreParamNames, String secret) {
		try {
			StringBuilder sb = new StringBuilder();
			List<String> paramNames = new ArrayList<String>(paramValues.size());
			paramNames.addAll(paramValues.keySet());
			
			// A name to ignore that is not in the map does no harm, because remove simply finds
			// nothing.
			if (ignoreParamNames != null && ignoreParamNames.size() > 0) {
				for (String ignoreParamName : ignoreParamNames) {
					paramNames.remove(ignoreParamName);
				}
			}
			
			// Natural String order is case-sensitive, so uppercase names sort before lowercase
			// ones.
			Collections.sort(paramNames);
			sb.append(secret);
			for (String paramName : paramNames) {
				// A null value in the map appends the text "null".
				sb.append(paramName).append(paramValues.get(paramName));
			}
			sb.append(secret);
			byte[] sha1Digest = getSHA1Digest(sb.toString());
			return byte2hex(sha1Digest);
		} catch (IOException e) {
			logger.error("签名错误", e);
			throw new ZToneException("签名错误", e);
		}
	}

	/**
	 * Hashes the UTF-8 bytes of data; a SHA-1 digest is always 20 bytes.
	 */
	public static byte[] getSHA1Digest(String data) throws IOException {
		byte[] bytes = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			bytes = md.digest(data.getBytes("UTF-8"));
		} catch (GeneralSecurityException gse) {
			logger.error("编码错误", gse);
			throw new ZToneException("编码错误", gse);
		}
		return bytes;
	}

	/**
	 * Same steps as getSHA1Digest but with MD5, giving 16 bytes.
	 */
	public static byte[] getMD5Digest(String data) throws IOException {
		byte[] bytes = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			bytes = md.digest(data.getBytes("UTF-8"));
		} catch (GeneralSecurityException gse) {
			logger.error("编码错误", gse);
			throw new ZToneException("编码错误", gse);
		}
		return bytes;
	}

	/**
	 * Renders each byte as two uppercase hex digits: 0x0A gives "0A" and -1 gives "FF".
	 */
	private static String byte2hex(byte[] bytes) {
		StringBuilder sign = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF stops negative bytes from sign-extending; without it, -1 would
			// become "ffffffff".
			String hex = Integer.toHexString(bytes[i] & 0xFF);
			// toHexString drops leading zeros, so single digits are padded to keep two characters
			// per byte.
			if (hex.length() == 1) {
				sign.append("0");
			}
			sign.append(hex.toUpperCase());
		}
		return sign.toString();
	}
	public void setConnectTimeout(int timeout){
		m_connect_timeout = timeout;
	}
	public void setReadTimeout(int timeout){
		m_read_timeout = timeout;
	}
}
