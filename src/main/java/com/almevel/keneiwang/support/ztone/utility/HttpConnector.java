/*
 * Wraps HttpURLConnection for a single request. The two-argument constructor opens and configures
 * a GET or POST connection, and the setters adjust timeouts, charset and how the reply is parsed.
 * execute then sends form data, reads the status and, on 200, stores the body as a string, bytes,
 * a file or an object for the getters. The listener variant reports length, progress and errors
 * while reading, and execute_direct skips the configured connection and issues a fresh GET. Static
 * helpers convert streams, post multipart uploads and serialize objects, logging every I/O failure
 * and rethrowing it as ZToneException.
 */
package com.almevel.keneiwang.support.ztone.utility;

import com.almevel.keneiwang.support.ztone.ZToneException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HTTP 连接公共类,支持请求和写出
 */
public class HttpConnector {
	private static final Logger logger = LoggerFactory.getLogger(HttpConnector.class);
	/**
	 * 表示HTTP请求方式：POST 
	 */
	public static final int HTTP_POST = 2;
	/**
	 * 表示HTTP请求方式：GET 
	 */
	public static final int HTTP_GET = 1;
	/**
	 * 表示HTTP请求方式名称：POST 
	 */
	public static final String HTTP_METHOD_POST = "POST";
	/**
	 * 表示HTTP请求方式名称：GET 
	 */
	public static final String HTTP_METHOD_GET = "GET";
	/**
	 * 表示HTTP返回解释类型：String 
	 */
	public static final int HTTP_PARSE_STRING = 1;
	/**
	 * 表示HTTP返回解释类型：数据 
	 */
	public static final int HTTP_PARSE_BYTES = 2;
	/**
	 * 表示HTTP返回解释类型：文件
	 */
	public static final int HTTP_PARSE_FILE = 3;
	/**
	 * 表示HTTP返回解释类型：对象
	 */
	public static final int HTTP_PARSE_OBJECT = 4;	
	
	/**
	 * Status values as returned by getResponseCode; execute compares only against SC_OK, so every
	 * other code skips reading the body.
	 */
	public static final int SC_OK = 200;
	public static final int SC_BAD_REQUEST = 400;
	public static final int SC_UNAUTHORIZED = 401;
	public static final int SC_FORBIDDEN = 403;
	public static final int SC_NOT_FOUND = 404;
	
	public static final int SC_INTERNAL_SERVER_ERROR = 500;
	public static final int SC_MOVED_PERMANENTLY = 301;
	public static final int SC_MOVED_TEMPORARILY = 302;
	public static final int SC_SEE_OTHER = 303;
	public static final int SC_TEMPORARY_REDIRECT = 307;
	
	/**
	 * Opened by initial and used by both execute overloads; it stays null after the no-argument
	 * constructor, and execute then fails with NullPointerException. execute_string_direct
	 * replaces it.
	 */
	private HttpURLConnection m_connect = null;
	/** 连接超时(毫秒)，默认10000 (参考java.net.URLConnection#setConnectTimeout(int))*/
	private int m_connect_timeout = 10000;
	/** 读入超时(毫秒)，默认10000 (参考java.net.URLConnection#setReadTimeout(int))*/
	private int m_read_timeout = 10000;
	/** 字符集，默认UTF-8*/
	private String m_charset = "UTF-8";
	/** 结果变换类型，默认为HTTP_PARSE_STRING*/
	private int m_parser_type = HTTP_PARSE_STRING;
	/** 输出文件路径，默认为空*/
	private String m_output_file = null;

	/** 请求返回代码*/
	private int m_response_code = 200;
	/** 请求返回长度*/
	private int m_response_length = 0;
	/** 请求返回内容（字符串）*/
	private String m_response_string = null;
	/** 请求返回内容（字节码）*/
	private byte[] m_response_bytes = null;
	/** 请求返回内容（对象）*/
	private Object m_response_object = null;	
	
	/**
	 * Sample GET that decodes the reply as GBK; a null data map makes execute send no body and
	 * only read.
	 */
	public static void main(String[] args) {		
		HttpConnector conn = new HttpConnector(HTTP_GET, "http://www.qq.com/");
		conn.setParseType(HTTP_PARSE_STRING);
		conn.setCharset("GBK");
		conn.execute(null);
		int state= conn.getResponseCode();
		System.out.println(state);
		int length = conn.getResponseLength();
		System.out.println(length);
		String data = conn.getResponseString();
		System.out.println(data);
	}
	
	/**
	 * Leaves m_connect null, so only execute_direct and the static helpers can be used on such an
	 * instance.
	 */
	public HttpConnector(){
	
	}
	
	/**
	 * 构造函数
	 * @param httpmethod HTTP 请求方式，可选值 HTTP_POST和HTTP_GET
	 * @param url HTTP 请求URL
	 * @throw ZToneException 初始化异常
	 */
	public HttpConnector(int httpmethod, String url){
		// Opens the connection at once with the timeout fields' 10000 ms defaults; later timeout
		// setters also reach this open connection.
		initial(httpmethod, url);
	}
	
	/**
	 * GET请求，按照解释类型保存结果
	 * @param url
	 */
	public void execute_direct(String url){
		// Only the string and bytes types are handled; with HTTP_PARSE_FILE or HTTP_PARSE_OBJECT
		// no request is made and the result fields keep their values.
		switch(m_parser_type){
		case HTTP_PARSE_STRING:
			m_response_string = execute_string_direct(url);
			break;
		case HTTP_PARSE_BYTES:
			m_response_bytes = execute_bytes_direct(url);
			break;
		}
	}
	
	/**
	 * GET请求
	 * @param url
	 * @return 结果字符串
	 */
	private String execute_string_direct(String url){
		try{
			URL httpurl = new URL(url);
			// The new connection replaces m_connect and takes none of the timeout fields. A status
			// of 400 or above makes getInputStream throw, which surfaces as ZToneException.
			m_connect = (HttpURLConnection) httpurl.openConnection();
            m_connect.setRequestProperty("Accept", "*/*");
			m_connect.setRequestMethod(HTTP_METHOD_GET);
			return toString(m_connect.getInputStream(), m_charset);
		}catch (MalformedURLException e) {
			logger.error("地址错误", e);
			throw new ZToneException("地址错误:" + url, e);
		} catch (IOException e) {
			logger.error("读写错误", e);
			throw new ZToneException("读写错误", e);
		}		
	}
	
	/**
	 * GET请求
	 * @param url
	 * @return 结果字节码
	 */
	private byte[] execute_bytes_direct(String url){
		// try-with-resources closes the stream even if toBytes throws; unlike execute, the code
		// and length fields are not updated.
		try(InputStream in = new URL(url).openStream()){
			return toBytes(in);
		}catch (MalformedURLException e) {
			logger.error("地址错误", e);
			throw new ZToneException("初始化时地址错误:" + url, e);
		} catch (IOException e) {
			logger.error("读写错误", e);
			throw new ZToneException("初始化时读写错误", e);
		}		
	}
	
	/**
	 * 初始化HTTP 连接对象
	 * @param httpmethod HTTP 请求方式，可选值 HTTP_POST和HTTP_GET
	 * @param url HTTP 请求URL
	 * @throw ZToneException 初始化异常
	 */
	private void initial(int httpmethod, String url){
		// openConnection only builds the connection object, and nothing is sent until execute
		// calls connect, so properties set here and by the setters still apply.
		try{
			URL httpurl = new URL(url);
	        m_connect = (HttpURLConnection) httpurl.openConnection();		
			switch(httpmethod){
			case HTTP_GET:
				m_connect.setDoOutput(true);
				m_connect.setDoInput(true);
				// Both timeouts still hold their defaults here because initial runs inside the
				// constructor.
				m_connect.setConnectTimeout(m_connect_timeout);
				m_connect.setReadTimeout(m_read_timeout);
			    // 协议要求get方式的默认方式，所以该语句可有可无
				m_connect.setRequestMethod(HTTP_METHOD_GET);					
				m_connect.setRequestProperty("Accept", "*/*");
				break;
			case HTTP_POST:
				m_connect.setDoOutput(true);
				m_connect.setDoInput(true);
				// Only the POST branch disables caching.
				m_connect.setUseCaches(false);
				m_connect.setConnectTimeout(m_connect_timeout);
				m_connect.setReadTimeout(m_read_timeout);
			    // 默认为true
				m_connect.setInstanceFollowRedirects(true);
		        m_connect.setRequestMethod(HTTP_METHOD_POST);
				m_connect.setRequestProperty("Accept", "*/*");
		        // Matches the body built by buildData, which is a URL-encoded key=value list.
		        m_connect.setRequestProperty("Content-Type",
		                "application/x-www-form-urlencoded");
				break;
			}
		} catch (MalformedURLException e) {
			logger.error("地址错误", e);
			throw new ZToneException("初始化时地址错误:" + url, e);
		}catch (ConnectException e) {
			// ConnectException is a subclass of IOException, so it must be caught first to get its
			// own message.
			logger.error("连接错误", e);
			throw new ZToneException("初始化时连接错误:" + url, e);			
		} 
		catch (IOException e) {
			logger.error("读写错误", e);
			throw new ZToneException("初始化时读写错误", e);
		}	
	}
	
	/**
	 * 设置连接超时(毫秒)
	 * @param timeout 连接超时值
	 */
	public void setConnectTimeout(int timeout){
		// Setting the field alone would not affect a connection that initial already opened, so
		// the live connection is updated too.
		m_connect_timeout = timeout;		
		if(m_connect != null) m_connect.setConnectTimeout(timeout);
	}
	
	/**
	 * 设置过程超时(毫秒)
	 * @param timeout 过程超时值
	 */
	public void setReadTimeout(int timeout){
		m_read_timeout = timeout;		
		if(m_connect != null) m_connect.setReadTimeout(timeout);
	}
	
	/**
	 * 设置输出文件路径，此路径不能为空
	 * @param path 输出文件路径
	 */
	public void setOutputFilePath(String path){
		// Read only by ProcInput for HTTP_PARSE_FILE; a null path there makes FileOutputStream
		// throw NullPointerException, which the IOException handlers do not wrap.
		m_output_file = path;
	}
	
	/**
	 * 设置结果解释类型
	 * @param type 返回类型，HTTP_PARSE_STRING,HTTP_PARSE_BYTES,HTTP_PARSE_OBJECT,HTTP_PARSE_FILE
	 */
	public void setParseType(int type){
		// Takes effect at the next execute or execute_direct; a value outside the four types makes
		// both store nothing.
		m_parser_type = type;
	}
	
	/**
	 * 设置字符编码，默认为UTF-8
	 * @param charset 字符编码
	 */
	public void setCharset(String charset){
		// Used only to decode replies; buildData always encodes request data as UTF-8.
		m_charset = charset;
	}

	/**
	 * 获得HTTP请求结果代码
	 * @return int HTTP请求结果代码
	 */
	public int getResponseCode(){
		// Stays 200 until execute runs; execute_direct never changes it.
		return m_response_code;
	}	

	/**
	 * 获得HTTP请求结果长度
	 * @return int
	 */
	public int getResponseLength(){
		// Holds getContentLength's result, which is -1 when the reply has no Content-Length
		// header; it is 0 before execute.
		return m_response_length;
	}		

	/**
	 * 获得HTTP请求结果内容（文本）
	 * @return String HTTP请求结果字符串
	 */
	public String getResponseString(){
		return m_response_string;
	}
	
	/**
	 * 获得HTTP请求结果内容（二进制）
	 * @return byte[] HTTP请求结果二进制数据
	 */
	public byte[] getResponseStream(){
		return m_response_bytes;
	}	
	
	/**
	 * 获得HTTP请求结果内容（对象）
	 * @return Object HTTP请求结果对象
	 */
	public Object getResponseObject(){
		return m_response_object;
	}	
	
	/**
	 * 执行请求过程,请求数据按照utf-8进行处理
	 * @param data 请求传入的键值对
	 */
	public void execute(Map<String, String> data){
		try{
            // When data is present the body is written before getResponseCode, the call that
            // completes the exchange and reads the status line.
            m_connect.connect();	
            // 发送数据
            if(data != null){
            	// A null map sends no body; an empty map still opens the output stream and writes
            	// zero bytes.
            	OutputStream out = m_connect.getOutputStream();
            	ProcOutput(out, data);
                out.close();                
            }
        	// 接收数据
    		m_response_code = m_connect.getResponseCode();
    		m_response_length = m_connect.getContentLength();
    		// Any status other than 200 leaves the result fields as they were and returns without
    		// an exception; the caller must check getResponseCode.
    		if(m_response_code == SC_OK){
    			InputStream in = m_connect.getInputStream();
    			ProcInput(in);
    			in.close();
    		}
            m_connect.disconnect(); 
		} catch (ConnectException e) {
			logger.error("连接错误", e);
			throw new ZToneException("执行时连接错误:", e);			
		} 
		catch (IOException e) {
			logger.error("读写错误", e);
			throw new ZToneException("执行时读写错误", e);
		} finally {
			// Runs on every path, including after the exception is wrapped, so the connection is
			// always released.
			m_connect.disconnect();
		}
	}
    
	/**
	 * 执行请求过程,请求数据按照utf-8进行处理
	 * @param data 请求传入的键值对
	 * @param listener 下载监听
	 */
	public void execute(Map<String, String> data, FileDownListener listener){
		// Follows the same flow as execute(Map), but listener must be non-null. It gets the
		// length, possibly -1, before the body, then progress, then the exception if I/O fails.
		// ConnectException takes the generic IOException branch here.
		try{
            m_connect.connect();	
            // 发送数据
            if(data != null){
            	OutputStream out = m_connect.getOutputStream();
            	ProcOutput(out, data);
                out.close();                
            }
        	// 接收数据
    		m_response_code = m_connect.getResponseCode();
    		m_response_length = m_connect.getContentLength();
    		// A missing Content-Length reaches the listener as -1, unchanged.
    		listener.OnFileLength(m_connect.getURL().toString(), m_response_length);
    		if(m_response_code == SC_OK){
    			InputStream in = m_connect.getInputStream();
    			ProcInput(in,listener);
    			in.close();
    		}
            m_connect.disconnect(); 
		} catch (IOException e) {
			listener.OnFileException(m_connect.getURL().toString(), e);
			logger.error("读写错误", e);
			throw new ZToneException("执行时读写错误", e);
		} finally {
			m_connect.disconnect();
		}
	}

	/**
	 * 按照结果解释类型处理连接输入流
	 * @param in 输入流
	 */
	private void ProcInput(InputStream in){
		// Dispatches on the type set by setParseType; the file case writes to m_output_file and
		// stores nothing in the result fields.
		switch(m_parser_type){
		case HTTP_PARSE_STRING:
			m_response_string = toString(in, m_charset);
			break;
		case HTTP_PARSE_BYTES:
			m_response_bytes = toBytes(in);
			break;
		case HTTP_PARSE_FILE:
			toFile(in, m_output_file);
			break;	
		case HTTP_PARSE_OBJECT:
			m_response_object = toObject(in);
			break;
		}
	}
	
	/**
	 * 按照结果解释类型处理连接输入流
	 * @param in 输入流
	 * @param listener 下载监听
	 */
	private void ProcInput(InputStream in, FileDownListener listener){
		switch(m_parser_type){
		case HTTP_PARSE_STRING:
			// String and object reads report no progress; only the bytes and file paths call the
			// listener.
			m_response_string = toString(in, m_charset);
			break;
		case HTTP_PARSE_BYTES:
			m_response_bytes = toBytes(in,listener);
			break;
		case HTTP_PARSE_FILE:
			toFile(in, m_output_file, listener);
			break;
		case HTTP_PARSE_OBJECT:
			m_response_object = toObject(in);
			break;
		}
	}
	
	/**
	 * 将请求数据写入到数据流中
	 * @param out 输出流
	 * @param data 请求数据键值对
	 */
	private void ProcOutput(OutputStream out, Map<String, String> data){
		// After URL encoding the content is pure ASCII, so writeBytes, which keeps only the low
		// byte of each char, loses nothing. Closing dos also closes out.
		String content = buildData(data);	
		try {
			DataOutputStream dos = new DataOutputStream(out);
			dos.writeBytes(content);
			dos.flush();
			dos.close();
		} catch (IOException e) {
			logger.error("读写错误", e);
			throw new ZToneException("处理输出时读写错误", e);
		}
	}
	
	/**
	 * 构造请求数据
	 * @param data 数据键值对
	 * @return 请求数据字符串
	 */
	public String buildData(Map<String, String> data){		
		// Each pair is name=value, with both parts URL-encoded as UTF-8 and '&' between pairs. A
		// null or empty value leaves just "name=". For example, {a:"x y", b:null} in that
		// iteration order gives a=x+y&b=. A null map yields an empty string.
		StringBuffer params = new StringBuffer();
		// 表单参数
		if(data != null){
			for(Iterator<String> iter = data.keySet().iterator(); iter.hasNext();){
				String name = iter.next();
				String value = data.get(name);
				try {
					params.append(URLEncoder.encode(name, "UTF-8")).append("=");
					if(value != null && value.length() > 0){					
						params.append(URLEncoder.encode(value, "UTF-8"));
					}
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is a charset every JVM must support, so this branch is not expected to
					// run.
					throw new ZToneException("构造数据时编码错误: " + value, e);
				}
				if(iter.hasNext()){
					params.append("&");
				}
			}
		}
		return params.toString();
	}
	
    /**
     * 文件上传
     * @param reqUrl 上传路径
     * @param parameters 请求参数
     * @param fileParamName 文件参数名称
     * @param filename 文件名
     * @param contentType 文件参数的mime-type类型
     * @param data 上传的文件内容
     * @return 请求返回字符串
     */
	public static String sendFormdata(String reqUrl, Map<String, String> parameters, String fileParamName,
			String filename, String contentType, byte[] data) {
		// 分界符
		String boundary = "-----------------------------114975832116442893661388290519";
		// The body holds each parameter as "--B", a Content-Disposition line, a blank line and the
		// raw value. The file part follows with its filename and Content-Type header, then the raw
		// bytes, then "\r\n--B--\r\n", where B is the boundary. Nothing escapes the values, so B
		// must not occur in them.
		try {
			URL url = new URL(reqUrl);
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();
			urlConn.setRequestMethod("POST");
			urlConn.setConnectTimeout(5000);// 设置连接超时为5秒
			urlConn.setReadTimeout(5000);
			urlConn.setDoOutput(true);
			urlConn.setRequestProperty("connection", "keep-alive");

			urlConn.setRequestProperty("Content-Type", "multipart/form-data; boundary="
					+ boundary);

			// 构造参数
			boundary = "--" + boundary;
			StringBuffer sb_para = new StringBuffer();
			if (parameters != null) {
				for (Iterator<String> iter = parameters.keySet().iterator(); iter.hasNext();) {
					String name = iter.next();
					String value = parameters.get(name);
					sb_para.append(boundary + "\r\n");
					sb_para.append("Content-Disposition: form-data; name=\""
							+ name + "\"\r\n\r\n");
					// Values are written unencoded, and a null value is appended as the text
					// "null".
					sb_para.append(value);
					sb_para.append("\r\n");
				}
			}

			// 构造文件
			StringBuilder sb_file = new StringBuilder();
			sb_file.append(boundary).append("\r\n");
			sb_file.append("Content-Disposition: form-data; name=\"").append(fileParamName)
					.append("\"; filename=\"").append(filename).append("\"\r\n");
			sb_file.append("Content-Type: " + contentType + "\r\n\r\n");

			// 参数、上传文件内容、结束标志分别转码处理
			byte[] paraData = sb_para.toString().getBytes("UTF-8");
			byte[] fileData = sb_file.toString().getBytes("UTF-8");
			byte[] endData = ("\r\n" + boundary + "--" + "\r\n").getBytes("UTF-8");
			OutputStream os = urlConn.getOutputStream();
			os.write(paraData);
			os.write(fileData);
			// A null data array throws NullPointerException, which the catch-all wraps like any
			// other failure.
			os.write(data);
			os.write(endData);
			os.flush();
			os.close();
			
			// Only a 200 reply is read, decoded as UTF-8; any other status returns null rather
			// than throwing.
			if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return toString(urlConn.getInputStream());
			}
			return null;
		} catch (Exception e) {
			// Unlike the other helpers, this one does not log before wrapping.
			throw new ZToneException("上传文件错误", e);
		}
	}

	/**
	 * 将流转换为字符串
	 * @param instream 数据流
	 * @return String
	 */
	public static String toString(InputStream instream){
		return toString(instream, "UTF-8");
	}

	/**
	 * 将流转换为字符串，按照指定编码输出
	 * @param instream
	 * @param charset
	 * @return String
	 */
	public static String toString(InputStream instream, String charset){
        try {
        	StringBuffer sb = new StringBuffer();
        	// Closing the reader also closes instream. An unknown charset name raises
        	// UnsupportedEncodingException, an IOException, which is wrapped.
        	BufferedReader breader = new BufferedReader(new InputStreamReader(instream, charset));
        	char[] buf = new char[1024];
        	while(true)
        	{
        	    // read returns -1 only at end of stream; a short read just appends fewer chars.
        	    int len = breader.read(buf);
        	    if(len == -1)break;
        	    sb.append(buf, 0, len);
        	}
        	breader.close();
			return sb.toString();
		} catch (IOException e) {
			logger.error("读写错误", e);
			throw new ZToneException("读写错误: ", e);
		}
	}
    
    /**
     * 将流转换为字节码
     * @param instream 
     * @return byte[]
     */
    public static byte[] toBytes(InputStream instream){
        // Reads in chunks of up to 1024 bytes until -1 and leaves instream open; callers such as
        // execute and execute_bytes_direct close it.
        try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			while(true){
				int len = instream.read(b, 0, 1024);
				if(len == -1){break;}
				else{
					baos.write(b, 0, len);
					baos.flush();
				}
			}
			
			byte[] data = baos.toByteArray();
			baos.close();
			return data;
		} catch (IOException e) {
			logger.error("读写错误", e);
			throw new ZToneException("读写错误: ", e);
		}
    }

    /**
     * 将流转换为字节码
     * @param instream 
     * @param listener 下载监听器
     * @return byte[]
     */
    public static byte[] toBytes(InputStream instream, FileDownListener listener){
        try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			// count is cumulative: a 2348-byte reply read as 1024, 1024 and 300 bytes reports
			// 1024, 2048 and 2348. The listener's url argument is always null here.
			long count = 0;
			while(true){
				int len = instream.read(b, 0, 1024);
				if(len == -1){break;}
				else{
					baos.write(b, 0, len);
					baos.flush();
					count += len;
					listener.OnFileReceive(null, count);
				}
			}
			
			byte[] data = baos.toByteArray();
			baos.close();
			return data;
		} catch (IOException e) {
			// The rethrown ZToneException is not an IOException, so execute(Map, listener) does
			// not report the failure a second time.
			listener.OnFileException(null, e);
			logger.error("读写错误", e);
			throw new ZToneException("读写错误: ", e);
		}
    }
	
    /**
     * 将输入流转换为文件
     * @param instream 输入流
     * @param file 输出文件路径
     */
	public static void toFile(InputStream instream, String file){
        // An existing file at the path is truncated and overwritten; instream is left open for the
        // caller.
        try (FileOutputStream fos = new FileOutputStream(file)) {
			byte[] b = new byte[1024];
			while(true){
				int len = instream.read(b);
				if(len == -1){break;}
				else{
					fos.write(b, 0, len);
				}
			}
			fos.close();
		} catch (IOException e) {
			logger.error("读写错误", e);
			throw new ZToneException("读写错误: ", e);
		}
	}
	
    /**
     * 将输入流转换为文件
     * @param instream 输入流
     * @param file 输出文件路径
     * @param listener 下载监听
     */
	public static void toFile(InputStream instream, String file, FileDownListener listener){
        try (FileOutputStream fos = new FileOutputStream(file)) {
			byte[] b = new byte[1024];
			// Follows the same progress rule as toBytes: the listener gets the running total of
			// bytes written, with url null.
			long count = 0;
			while(true){
				int len = instream.read(b);
				if(len == -1){break;}
				else{
					fos.write(b, 0, len);
					count += len;
					listener.OnFileReceive(null, count);
				}
			}
			fos.close();
		} catch (IOException e) {
			// As in toBytes, the listener hears of the failure before it is wrapped, and the
			// wrapped exception escapes execute's IOException handler.
			listener.OnFileException(null, e);
			logger.error("读写错误", e);
			throw new ZToneException("读写错误: ", e);
		}		
	}

	@SuppressWarnings("resource")
	public static Object toObject(InputStream instream){
		ObjectInputStream oint;
		try {
			// PlainObjectInputStream checks class names in the stream before loading any class. A
			// rejected name raises InvalidClassException, an IOException, which becomes
			// ZToneException. Closing oint also closes instream.
			oint = new PlainObjectInputStream(new DataInputStream(instream));
			Object object = oint.readObject();
	        oint.close();
	        return object;
		} catch (IOException e) {
			logger.error("读写错误", e);
			throw new ZToneException("读写错误: ", e);
		} catch (ClassNotFoundException e) {
			logger.error("类转换错误", e);
			throw new ZToneException("类转换错误: ", e);
		}
	}

	/**
	 * 只读回基本数据类型(java.lang、java.math、java.util 中的类及其数组)的对象流，
	 * 其它类和代理类一律拒绝，不在读入时构造网络数据指定的任意对象
	 */
	private static class PlainObjectInputStream extends ObjectInputStream {
		PlainObjectInputStream(InputStream in) throws IOException {
			super(in);
		}

		@Override
		protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
			if (!desc.getName().matches("\\[*([ZBCSIJFD]|L?java\\.(lang|math|util)\\.[\\w$]+;?)")) {
				throw new InvalidClassException(desc.getName(), "不允许读入的类型");
			}
			return super.resolveClass(desc);
		}

		@Override
		protected Class<?> resolveProxyClass(String[] interfaces) throws IOException {
			// Every dynamic proxy descriptor is rejected, whatever its interfaces.
			throw new InvalidClassException("不允许读入代理类型");
		}
	}

	/**
	 * Closing oout also closes outstream, so the caller cannot write to it afterwards. A
	 * non-serializable object raises NotSerializableException, which is wrapped.
	 */
	public static void writeObject(OutputStream outstream, Object object){
		ObjectOutputStream oout;
		try {
			oout = new ObjectOutputStream(new DataOutputStream(outstream));
			oout.writeObject(object);
	        oout.flush();
	        oout.close();
		} catch (IOException e) {
			logger.error("读写错误", e);
			throw new ZToneException("读写错误: ", e);
		}
	}

	/**
	 * The flush before toByteArray pushes ObjectOutputStream's buffered block data into bout;
	 * without it the array could come out incomplete.
	 */
	public static byte[] serialize(Object object){
		ByteArrayOutputStream bout;
		try {
			bout = new ByteArrayOutputStream();
			ObjectOutputStream oout = new ObjectOutputStream(bout);
			oout.writeObject(object);
			oout.flush();
			byte[] data = bout.toByteArray();
			oout.close();
			return data;
		} catch (IOException e) {
			logger.error("读写错误", e);
			throw new ZToneException("读写错误: ", e);
		}
	}

	@SuppressWarnings("resource")
	public static Object unserialize(byte[] data){
		ObjectInputStream oint;
		try {
			// Reverses serialize, so data must hold one serialized object. A null array throws
			// NullPointerException, which is not wrapped.
			oint = new ObjectInputStream(new ByteArrayInputStream(data));
			Object object = oint.readObject();
			oint.close();
			return object;
		} catch (IOException e) {
			logger.error("读写错误", e);
			throw new ZToneException("读写错误: ", e);
		} catch (ClassNotFoundException e) {
			logger.error("类转换错误", e);
			throw new ZToneException("类转换错误: ", e);
		}
	}
	
	/**
	 * 序列化数据
	 * @return byte[]
	 */
	public byte[] serializeData(){
		// Writes a fixed layout: a writeUTF string (2-byte length plus modified UTF-8), a 4-byte
		// big-endian count, then the bytes. For "test" and two bytes that is 2+4+4+2 = 12 bytes.
		try{
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bout);
			dos.writeUTF("test");
			byte[] test = new byte[]{11,12};
			dos.writeInt(test.length);
			dos.write(test);
			dos.flush();
			dos.close();
			return bout.toByteArray();
		}catch (IOException e) {
			logger.error("读写错误", e);
			throw new ZToneException("读写错误: ", e);
		}
	}
	/**
	 * 解序列化数据
	 * @param data
	 */
	public void unserializeData(byte[] data){
		try{
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
			// Fields must be read in the order serializeData wrote them; truncated input throws
			// EOFException, which is wrapped. The bytes read into test are neither kept nor
			// returned.
			String str = dis.readUTF();
			logger.info(str);
			int len = dis.readInt();
			byte[] test = new byte[len];
			dis.read(test);
			dis.close();
		}catch (IOException e) {
			logger.error("读写错误", e);
			throw new ZToneException("读写错误: ", e);
		}
	}

}
