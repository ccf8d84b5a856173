/*
 * Checks the support library's wire rules without any screen: RopClient signing, RopParser and
 * PortalParser reply handling, MainHolder login and persistence, and HttpConnector streams,
 * queries and timeouts. Parsers are fed literal JSON, which pins what counts as success, what
 * yields null or false, and which message a ZToneException carries.
 */
package com.almevel.keneiwang.android.ztone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.almevel.keneiwang.android.ztone.parameter.MainHolder;
import com.almevel.keneiwang.support.ztone.ZToneException;
import com.almevel.keneiwang.support.ztone.utility.HttpConnector;
import com.almevel.keneiwang.support.ztone.utility.PortalClient;
import com.almevel.keneiwang.support.ztone.utility.PortalParser;
import com.almevel.keneiwang.support.ztone.utility.RopClient;
import com.almevel.keneiwang.support.ztone.utility.RopParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Test;

/** The rules that the account and portal screens rest on: signing, reply parsing, the user holder. */
public class ProtocolTest extends AppTestBase {

	@Test
	public void signIsSha1OfSortedPairsWrappedInTheSecret() {
		Map<String, String> params = new TreeMap<String, String>();
		params.put("b", "2");
		params.put("a", "1");
		assertEquals("996B854A2C0F67D5CC60B0FA79EF466D7B44C98D", RopClient.getSign(params, "s"));
		params.put("sign", "ignored");
		assertEquals("996B854A2C0F67D5CC60B0FA79EF466D7B44C98D", RopClient.getSign(params, Arrays.asList("sign"), "s"));
	}

	@Test
	public void routerErrorReplyRaisesTheFirstSubErrorsMessage() {
		RopParser parser = new RopParser();
		try {
			parser.UserLogin("{\"code\":\"1002\",\"message\":\"密码错误\",\"solution\":\"x\",\"subErrors\":[{\"message\":\"密码不对\"}]}");
			fail();
		} catch (ZToneException e) {
			assertEquals("密码不对", e.getCurrentMessage());
		}
		try {
			parser.UserInfo("{\"code\":\"1001\",\"message\":\"账号不存在\",\"solution\":\"x\"}");
			fail();
		} catch (ZToneException e) {
			assertEquals("账号不存在", e.getCurrentMessage());
		}
		assertTrue(parser.IsSuccess(new JSONObject("{\"code\":\"1\",\"message\":\"no solution, no error\"}")));
		assertEquals("s1", parser.UserLogin("{\"sessionId\":\"s1\"}"));
		assertNull(parser.UserLogin("  "));
		assertFalse(parser.UserUpdate("{\"flag\":\"false\"}"));
	}

	@Test
	public void portalRepliesNeedErrCodeOneAndWellFormedJson() {
		PortalParser parser = new PortalParser();
		assertEquals(2, parser.CityPager("{\"ERRCode\":1,\"List\":[{\"CityCode\":\"4201\"},{\"CityCode\":\"4205\"}]}").size());
		assertTrue(parser.CityPager("{\"ERRCode\":0,\"List\":[{\"CityCode\":\"4201\"}]}").isEmpty());
		assertNull(parser.CityPager(" "));
		assertEquals(0, parser.Count("{\"ERRCode\":0,\"Count\":5}"));
		assertNull(parser.NewsLocate("{\"ERRCode\":0,\"Item\":{}}"));
		assertFalse(parser.UserIsFee("{\"ERRCode\":0,\"IsFee\":true}"));
		assertFalse(parser.PayBillDestory(""));
		for (String bad : new String[] { "not json", "{\"Count\":5}" }) {
			try {
				parser.Count(bad);
				fail(bad);
			} catch (ZToneException e) {
				assertEquals("JSON数据格式错误", e.getCurrentMessage());
			}
		}
	}

	@Test
	public void holderValidatesAndPersistsTheAccount() throws Exception {
		MainHolder holder = MainHolder.Instance(app);
		holder.initConfig();
		try {
			holder.userValidator("zhangsan", "wrong99");
			fail();
		} catch (ZToneException e) {
			assertEquals("密码错误", e.getCurrentMessage());
		}
		assertTrue(holder.userValidator("zhangsan", "zs123456"));
		assertEquals("4201", holder.getCity().getCityCode());
		holder.setKeepPwd(false);
		holder.persistConfig();

		holder.userLogout();
		assertEquals("CityCode", holder.getCity().getCityCode());

		// With the held instance cleared, Instance builds a new holder, so the values checked
		// below can only come from storage.
		reset(MainHolder.class, "instance");
		MainHolder restarted = MainHolder.Instance(app);
		restarted.initConfig();
		assertEquals("zhangsan", restarted.getUserCode());
		assertEquals("zs123456", restarted.getUserPass());
		assertFalse(restarted.isKeepPwd());
	}

	@Test
	public void connectorKeepsLineEndsEncodesQueriesAndReadsOnlyPlainObjects() {
		assertEquals("a\nb\r\n", HttpConnector.toString(new ByteArrayInputStream("a\nb\r\n".getBytes(StandardCharsets.UTF_8))));
		Map<String, String> params = new TreeMap<String, String>();
		params.put("billContent", "中考 & 查询");
		assertEquals("?billContent=%E4%B8%AD%E8%80%83+%26+%E6%9F%A5%E8%AF%A2&", new PortalClient().formatUrl(params));
		HashMap<String, Integer> plain = new HashMap<String, Integer>();
		plain.put("Count", 5);
		assertEquals(plain, HttpConnector.toObject(new ByteArrayInputStream(HttpConnector.serialize(plain))));
		try {
			HttpConnector.toObject(new ByteArrayInputStream(HttpConnector.serialize(new File("reply"))));
			fail();
		} catch (ZToneException e) {
			assertEquals("读写错误: ", e.getCurrentMessage());
		}
	}

	@Test
	public void readTimeoutSetAfterConstructionEndsASilentRequest() throws Exception {
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			HttpConnector conn = new HttpConnector(HttpConnector.HTTP_POST, "http://127.0.0.1:" + silent.getLocalPort() + "/");
			conn.setReadTimeout(300);
			long started = System.currentTimeMillis();
			try {
				conn.execute(null);
				fail();
			} catch (ZToneException e) {
				assertTrue(e.getCause() instanceof SocketTimeoutException);
			}
			assertTrue(System.currentTimeMillis() - started < 5000);
		}
	}
}
