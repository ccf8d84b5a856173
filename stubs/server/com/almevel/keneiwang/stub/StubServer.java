package com.almevel.keneiwang.stub;

import com.almevel.keneiwang.support.ztone.IConfig;
import com.almevel.keneiwang.support.ztone.utility.RopClient;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the servers that the app talks to, which can't be had here: the portal
 * (/zkapp/Por/portal/<Method>.sundata, and UpdateUtil's /Version_Locate...), the router
 * (/rop/router), and the files that the data names (PNG images drawn to the size that their name
 * gives, and the update APK). It speaks HTTP on a plain socket, since the app's URLs carry raw
 * UTF-8 in their query strings, which the JDK's HttpServer refuses. It works from stub-data.json
 * beside it: it filters by the codes sent, pages by start and limit, counts, and keeps users,
 * sessions and bills in memory. Billing is a
 * stand-in too: every user is unpaid and every card refused, unless a test's own call here
 * (markPaid, addCard) says otherwise. The app reaches it through the JVM's http proxy settings, so
 * it routes on the path alone.
 */
public class StubServer implements IConfig {
	private static final String PORTAL = "/zkapp/Por/portal/";
	private static final Pattern SIZE = Pattern.compile("(\\d+)x(\\d+)");

	private final ServerSocket socket;
	private final ExecutorService workers = Executors.newCachedThreadPool();
	private final List<JSONObject> cities;
	private final List<JSONObject> news;
	private final List<JSONObject> coaches;
	private final List<JSONObject> schools;
	private final List<JSONObject> bills;
	private final List<JSONObject> records;
	private final JSONObject examDates;
	private final JSONObject payPolicies;
	private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Set<String> paid = new HashSet<String>();
	private final Map<String, String> cards = new HashMap<String, String>();
	private JSONObject version;

	/** Serves on the given port of this machine until stopped; args: [port], 8999 by default. */
	public static void main(String[] args) throws IOException {
		StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8999);
		System.out.println("stub server on 127.0.0.1:" + stub.port());
	}

	/** Starts on the given port of 127.0.0.1, 0 for any free one. */
	public StubServer(int port) throws IOException {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(
				Paths.get("stubs/server/stub-data.json")), StandardCharsets.UTF_8));
		cities = expand(data.getJSONArray("cities"));
		news = expand(data.getJSONArray("news"));
		coaches = expand(data.getJSONArray("coaches"));
		schools = expand(data.getJSONArray("schools"));
		bills = expand(data.getJSONArray("bills"));
		records = expand(data.getJSONArray("records"));
		examDates = data.getJSONObject("examDates");
		payPolicies = data.getJSONObject("payPolicies");
		version = data.getJSONObject("version");
		for (JSONObject user : expand(data.getJSONArray("users"))) {
			users.put(user.getString("uname"), user);
		}
		socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread(this::serve, "stub-server");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int port() {
		return socket.getLocalPort();
	}

	public void stop() throws IOException {
		socket.close();
		workers.shutdownNow();
	}

	/** Billing: the user has paid from now on. */
	public synchronized void markPaid(String userCode) {
		paid.add(userCode);
	}

	/** Billing: a prepaid card that CardPay_Submit accepts once. */
	public synchronized void addCard(String cardCode, String cardPass) {
		cards.put(cardCode, cardPass);
	}

	/** The version that Version_Locate offers from now on. */
	public synchronized void setVersion(int verCode, String verName) {
		version = new JSONObject(version.toString()).put("VerCode", verCode).put("VerName", verName);
	}

	/**
	 * Copies the data's entries; one with a "count" stands for that many, numbered from 1, with
	 * "%d" in its texts replaced by the number. CreateDate is now less AgeHours (by default the
	 * number) hours.
	 */
	private static List<JSONObject> expand(JSONArray entries) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		long now = System.currentTimeMillis();
		for (int e = 0; e < entries.length(); e++) {
			JSONObject entry = entries.getJSONObject(e);
			int count = entry.optInt("count", 1);
			for (int n = 1; n <= count; n++) {
				JSONObject item = new JSONObject(entry.toString().replace("%d", String.valueOf(n)));
				item.remove("count");
				item.put("CreateDate", now - item.optLong("AgeHours", n) * 3600000L);
				list.add(item);
			}
		}
		return list;
	}

	private void serve() {
		while (!socket.isClosed()) {
			try {
				Socket client = socket.accept();
				workers.execute(() -> exchange(client));
			} catch (IOException e) {
				return;
			}
		}
	}

	/** One request, in absolute or origin form, and its reply; the connection is closed after. */
	private void exchange(Socket client) {
		try (Socket connection = client) {
			InputStream in = new BufferedInputStream(connection.getInputStream());
			// The method token, request[0], is never read, so a HEAD request gets a full body too,
			// unlike an HTTP server, which sends none for HEAD.
			String[] request = line(in).split(" ");
			int length = 0;
			// Only Content-Length frames a body here; a chunked body, which an HTTP/1.1 server
			// must decode, is left unread and its parameters are lost.
			for (String header = line(in); !header.isEmpty(); header = line(in)) {
				if (header.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
					length = Integer.parseInt(header.substring(15).trim());
				}
			}
			Map<String, String> params = new TreeMap<String, String>();
			parse(new String(in.readNBytes(length), StandardCharsets.UTF_8), params);
			String target = new String(request[1].getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)
					.replaceFirst("^http://[^/]*", "");
			int query = target.indexOf('?');
			if (query >= 0) {
				parse(target.substring(query + 1), params);
			}
			String path = query < 0 ? target : target.substring(0, query);
			byte[] body;
			String type = "application/json;charset=UTF-8";
			int status = 200;
			try {
				synchronized (this) {
					if (path.startsWith(PORTAL)) {
						body = bytes(portal(path.substring(PORTAL.length()).replace(".sundata", ""), params));
					} else if (path.equals("/rop/router")) {
						body = bytes(router(params));
					} else if (path.endsWith(".png")) {
						body = png(path);
						type = "image/png";
					} else if (path.endsWith(".apk")) {
						body = ("ztone update package " + version.getString("VerName") + "\n").repeat(512)
								.getBytes(StandardCharsets.UTF_8);
						type = "application/vnd.android.package-archive";
					} else {
						status = 404;
						body = bytes(failure("no such path"));
					}
				}
			} catch (RuntimeException e) {
				status = 500;
				body = bytes(failure(String.valueOf(e)));
			}
			OutputStream out = connection.getOutputStream();
			out.write(("HTTP/1.1 " + status + " " + (status == 200 ? "OK" : "Error") + "\r\nContent-Type: " + type
					+ "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n")
					.getBytes(StandardCharsets.ISO_8859_1));
			out.write(body);
		} catch (IOException e) {
			// the client went away
		}
	}

	/** A line of the request head, without its line end. */
	private static String line(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
			if (c != '\r') {
				line.append((char) c);
			}
		}
		return line.toString();
	}

	private static byte[] bytes(JSONObject json) {
		return json.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static void parse(String form, Map<String, String> params) {
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && !params.containsKey(pair.substring(0, eq))) {
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static JSONObject ok() {
		return new JSONObject().put(TAG_ERRCODE, ERRCODE_SUCCESS).put(TAG_ERRMSG, ERRMSG_SUCCESS);
	}

	private static JSONObject failure(String message) {
		return new JSONObject().put(TAG_ERRCODE, ERRCODE_FAILURE).put(TAG_ERRMSG, message);
	}

	private static JSONObject item(JSONObject item) {
		return item == null ? failure("没有找到") : ok().put(TAG_ITEM, item);
	}

	private static JSONObject page(List<JSONObject> list, Map<String, String> p) {
		int start = Math.max(0, Math.min(list.size(), Integer.parseInt(p.get(TAG_START))));
		int end = Math.max(start, Math.min(list.size(), start + Integer.parseInt(p.get(TAG_LIMIT))));
		return ok().put(TAG_LIST, new JSONArray(list.subList(start, end)));
	}

	/** The entries whose fields equal the given values; a value "00" matches any. */
	private static List<JSONObject> select(List<JSONObject> list, String... fieldsAndValues) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject item : list) {
			boolean match = true;
			for (int i = 0; i < fieldsAndValues.length; i += 2) {
				String value = fieldsAndValues[i + 1];
				match &= "00".equals(value) || item.optString(fieldsAndValues[i]).equals(value);
			}
			if (match) {
				found.add(item);
			}
		}
		return found;
	}

	private static JSONObject first(List<JSONObject> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	private JSONObject portal(String method, Map<String, String> p) {
		String city = p.get(TAG_CITY_CODE);
		if (method.startsWith("Version_Locate")) {
			return item(version);
		}
		switch (method) {
		case "City_Pager":
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject c : cities) {
				if (c.getString(TAG_CITY_CODE).startsWith(p.get(TAG_PROV_CODE))) {
					found.add(c);
				}
			}
			return ok().put(TAG_LIST, new JSONArray(found));
		case "Date_CountDown":
			return examDates.has(city) ? ok().put(TAG_DATE, time(examDates.getString(city))) : failure("没有该城市");
		case "Coach_Count":
			return ok().put(TAG_COUNT, select(coaches, TAG_CITY_CODE, city, TAG_SUBJECT_CODE, p.get(TAG_SUBJECT_CODE)).size());
		case "Coach_Pager":
			return page(select(coaches, TAG_CITY_CODE, city, TAG_SUBJECT_CODE, p.get(TAG_SUBJECT_CODE)), p);
		case "Coach_Locate":
			return item(first(select(coaches, TAG_COACH_CODE, p.get(TAG_COACH_CODE))));
		case "News_Count":
			return ok().put(TAG_COUNT, select(news, TAG_CITY_CODE, city, TAG_TYPE_CODE, p.get(TAG_TYPE_CODE)).size());
		case "News_Pager":
			return page(select(news, TAG_CITY_CODE, city, TAG_TYPE_CODE, p.get(TAG_TYPE_CODE)), p);
		case "News_TopItem":
			return item(first(select(news, TAG_CITY_CODE, city, TAG_TYPE_CODE, p.get(TAG_TYPE_CODE))));
		case "News_Locate":
			return item(first(select(news, TAG_NEWS_CODE, p.get(TAG_NEWS_CODE))));
		case "School_TopCount":
			return ok().put(TAG_COUNT, select(schools, TAG_CITY_CODE, city, "Top", "true").size());
		case "School_TopPager":
			return page(select(schools, TAG_CITY_CODE, city, "Top", "true"), p);
		case "School_Count":
			return ok().put(TAG_COUNT, select(schools, TAG_CITY_CODE, city, TAG_SCHOOL_TYPE, p.get(TAG_SCHOOL_TYPE)).size());
		case "School_Pager":
			return page(select(schools, TAG_CITY_CODE, city, TAG_SCHOOL_TYPE, p.get(TAG_SCHOOL_TYPE)), p);
		case "School_Locate":
			return item(first(select(schools, TAG_SCHOOL_CODE, p.get(TAG_SCHOOL_CODE))));
		case "PayPolicy_Locate":
			return item(payPolicies.optJSONObject(city == null ? "" : city));
		case "User_IsFee":
			return ok().put(TAG_IS_FEE, paid.contains(p.get(TAG_USER_CODE)));
		case "PayBill_Count":
			return ok().put(TAG_COUNT, userBills(p).size());
		case "PayBill_Pager":
			return page(userBills(p), p);
		case "PayBill_Locate":
			return item(first(select(bills, TAG_USER_CODE, p.get(TAG_USER_CODE), TAG_BILL_CODE, p.get(TAG_BILL_CODE))));
		case "PayBill_Destory":
			return bills.removeAll(select(bills, TAG_USER_CODE, p.get(TAG_USER_CODE), TAG_BILL_CODE, p.get(TAG_BILL_CODE)))
					? ok() : failure("没有该账单");
		case "CardPay_Submit":
			if (p.get(TAG_CARD_PASS).equals(cards.get(p.get(TAG_CARD_CODE)))) {
				cards.remove(p.get(TAG_CARD_CODE));
				paid.add(p.get(TAG_USER_CODE));
				return ok();
			}
			return failure("卡号或密码错误");
		case "AliPay_Preview":
			return addBill(p.get(TAG_USER_CODE), p.get(TAG_BILL_CODE), p.get(TAG_BILL_SUM), p.get(TAG_BILL_CONTENT));
		case "AliPay_Add":
			return addBill(p.get("userCode"), p.get("billCode"), p.get("billSum"), p.get("billContent"));
		case "AliPay_Submit":
			JSONObject bill = first(select(bills, TAG_BILL_CODE, p.get(TAG_BILL_CODE)));
			return bill == null ? failure("没有该账单") : ok().put(TAG_ITEM, bill.put(TAG_BILL_STATE, Integer.parseInt(p.get(TAG_BILL_STATE))));
		case "KWXX":
		case "FSCX":
		case "ZYXX":
		case "LQCX":
			JSONObject record = first(select(records, "baomingNo", p.get("baomingNo"), "areaCode", p.get("areaCode")));
			return record != null ? record.getJSONObject(method) : new JSONObject(
					"{\"KWXX\":{},\"FSCX\":{\"scoreCollection\":[]},\"ZYXX\":{\"ZYCX_list\":[]},\"LQCX\":{}}").getJSONObject(method);
		default:
			return failure("没有该接口: " + method);
		}
	}

	private List<JSONObject> userBills(Map<String, String> p) {
		String state = p.get(TAG_BILL_STATE);
		return select(bills, TAG_USER_CODE, p.get(TAG_USER_CODE), TAG_BILL_STATE, "0".equals(state) ? "00" : state);
	}

	/** An Alipay bill, state 1: nothing confirms its payment here. */
	private JSONObject addBill(String userCode, String billCode, String billSum, String billContent) {
		bills.add(new JSONObject().put(TAG_USER_CODE, userCode).put(TAG_BILL_CODE, billCode)
				.put(TAG_BILL_SUM, Long.parseLong(billSum)).put(TAG_BILL_STATE, BILL_STATE_DOING)
				.put(TAG_BILL_CHANNEL, BILL_CHANNEL_ALIPAY).put(TAG_BILL_CONTENT, billContent)
				.put(TAG_CREATE_DATE, System.currentTimeMillis()));
		return ok();
	}

	private static long time(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mmZ").parse(date).getTime();
		} catch (ParseException e) {
			throw new IllegalStateException(e);
		}
	}

	private JSONObject router(Map<String, String> p) {
		Map<String, String> signed = new TreeMap<String, String>(p);
		signed.remove("sign");
		if (!RopClient.getSign(signed, RopClient.APPSIGN).equals(p.get("sign"))) {
			return error(ERRCODE_VERIFY_FAILURE, ERRMSG_VERIFY_FAILURE);
		}
		String method = p.get("method");
		if ("user.logon".equals(method)) {
			JSONObject user = users.get(p.get("userName"));
			if (user == null) {
				return error(ERRCODE_USERCODE_INVALID, ERRMSG_USERCODE_INVALID);
			}
			if (!user.getString("password").equals(p.get("password"))) {
				return error(ERRCODE_USERPASS_INVALID, ERRMSG_USERPASS_INVALID);
			}
			String session = UUID.randomUUID().toString();
			sessions.put(session, user.getString("uname"));
			return new JSONObject().put("sessionId", session);
		}
		if ("userRegist.registUser".equals(method)) {
			if (users.containsKey(p.get("userName"))) {
				return error(ERRCODE_VERIFY_FAILURE, "账号已存在");
			}
			users.put(p.get("userName"), new JSONObject().put("uname", p.get("userName"))
					.put("password", p.get("password")).put("realname", p.get("realname"))
					.put("zkt_area", p.get("zkt_area")));
			return new JSONObject();
		}
		if ("/KWXX.sundata".equals(method)) {
			JSONObject record = first(select(records, "baomingNo", p.get("baomingNo")));
			return record == null ? new JSONObject() : new JSONObject().put("name", record.getJSONObject("KWXX").getString("name"));
		}
		JSONObject user = users.get(sessions.get(p.get("sessionId")));
		if (user == null) {
			return error(ERRCODE_VERIFY_FAILURE, "请先登录");
		}
		switch (method) {
		case "user.info":
			JSONObject info = new JSONObject();
			for (String key : new String[] { "uname", "realname", "idcard", "zkt_area", "signup_id" }) {
				info.put(key, user.opt(key));
			}
			return info;
		case "user.update":
			boolean matches = user.getString("password").equals(p.get("oldPassword"));
			if (matches) {
				user.put("password", p.get("newPassword"));
			}
			return new JSONObject().put("flag", String.valueOf(matches));
		case "user.updateSignupId":
			user.put("signup_id", p.get("signup_id")).put("realname", p.get("realname"));
			return new JSONObject().put("flag", "true");
		default:
			return error(ERRCODE_FAILURE, "没有该方法: " + method);
		}
	}

	/** The router's error reply, which RopParser raises with the first sub-error's message. */
	private static JSONObject error(int code, String message) {
		return new JSONObject().put("code", String.valueOf(code)).put("message", message)
				.put("solution", "请检查后重试").put("subErrors", new JSONArray().put(new JSONObject().put("message", message)));
	}

	/** A plain image in a colour of its own, of the size that its name gives (default 120x90). */
	private static byte[] png(String path) throws IOException {
		Matcher size = SIZE.matcher(path);
		boolean sized = size.find();
		BufferedImage image = new BufferedImage(sized ? Integer.parseInt(size.group(1)) : 120,
				sized ? Integer.parseInt(size.group(2)) : 90, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.4f, 0.9f));
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
