/*
 * Drives the payment flows under Robolectric, from a logged-in index to the binding result, the
 * bill list and the tutoring list. Each test checks which pay screen starts and which extras it
 * carries. Private helpers reach a screen by clicking views, then take the started activity of the
 * expected class. server.markPaid changes where the same later call leads, so each test asserts
 * the unpaid route before calling it. The last two tests call PortalProviderImpl, PortalParser and
 * BillListAdapter directly, with no screens.
 */
package com.almevel.keneiwang.android.ztone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.almevel.keneiwang.android.ztone.activity.ZTAliPayActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTBillListActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTBindingSuccessActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTCardPayActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTDetailAccountActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTEntretenimientohMainTabActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTIndexActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTMediumTestSelectPayActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTPersonalCenterActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTSprint_Activity;
import com.almevel.keneiwang.android.ztone.activity.ZTSprint_Tutoring_Content_Activity;
import com.almevel.keneiwang.android.ztone.activity.ZTSprint_Tutoring_TitleList_Activity;
import com.almevel.keneiwang.android.ztone.activity.ZTTutorialSelectPayActivity;
import com.almevel.keneiwang.android.ztone.adapter.BillListAdapter;
import com.almevel.keneiwang.android.ztone.parameter.Config;
import com.almevel.keneiwang.android.ztone.parameter.MainHolder;
import com.almevel.keneiwang.android.ztone.provider.PortalProviderImpl;
import com.almevel.keneiwang.android.ztone.view.PullToRefreshView;
import com.almevel.keneiwang.support.ztone.ZToneException;
import com.almevel.keneiwang.support.ztone.domain.PayBill;
import com.almevel.keneiwang.support.ztone.utility.PortalParser;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Fee checks, bills and the pay screens; billing answers unpaid. */
public class PaymentTest extends AppTestBase {

	/** Logs in, binds zhangsan's signup number and comes back to the index's query button. */
	private ZTBindingSuccessActivity bindingResult() {
		ZTIndexActivity index = loggedIn();
		bind(index);
		// StartTest shows that this button opens ZTBindingActivity until the user holds a signup
		// id, so bind must run before the click for the binding result to open.
		index.findViewById(R.id.searchIBT).performClick();
		return follow(index, ZTBindingSuccessActivity.class);
	}

	/**
	 * Reaches the bill list through the personal center: first the right title-bar button on the
	 * index, then the first row of the center menu.
	 */
	private ZTBillListActivity bills() {
		ZTIndexActivity index = loggedIn();
		index.findViewById(R.id.base_right).performClick();
		ZTPersonalCenterActivity center = follow(index, ZTPersonalCenterActivity.class);
		((ListView) center.findViewById(R.id.center_menu_lv)).performItemClick(null, 0, 0);
		return follow(center, ZTBillListActivity.class);
	}

	/**
	 * row is the adapter position clicked in the bill list. After the delete and the footer
	 * refresh in the bill test, positions 10 and 11 hold the card bill and the expired bill.
	 */
	private ZTDetailAccountActivity detail(ZTBillListActivity list, int row) {
		((ListView) list.findViewById(R.id.billlist_listview)).performItemClick(null, row, row);
		return follow(list, ZTDetailAccountActivity.class);
	}

	/**
	 * Unpaid, the score search opens the medium-test pay screen with the fee, its expiry and the
	 * bound real name. After markPaid, the same call on the same activity opens the main tab
	 * screen, so the fee is checked again on each call.
	 */
	@Test
	public void bindingResultSearchesScoresOnlyWhenPaid() {
		ZTBindingSuccessActivity result = bindingResult();
		assertEquals("zhangsan", text(result, R.id.binding_result_accountname_value_tv));
		assertEquals("张三", text(result, R.id.binding_result_realname_value_tv));
		assertEquals("420100001", text(result, R.id.binding_result_idnum_value_tv));
		// procSearchScore is called directly rather than through a click; a null view is enough
		// for the search to run.
		result.procSearchScore(null);
		// The search finishes only once the queued tasks run, so the pay screen can be read only
		// after this call.
		runTasks();
		ZTMediumTestSelectPayActivity pay = follow(result, ZTMediumTestSelectPayActivity.class);
		assertEquals("50.0元", text(pay, R.id.selectpay_show_pay_tv));
		assertEquals("有效期至2027年8月31日", text(pay, R.id.selectpay_show_data_tv));
		assertEquals("张三", text(pay, R.id.selectpay_show_name_tv));

		server.markPaid("zhangsan");
		result.procSearchScore(null);
		runTasks();
		nextScreen(result, ZTEntretenimientohMainTabActivity.class);
	}

	/**
	 * The medium-test pay screen hands from, billSum and billContent to ZTAliPayActivity and
	 * finishes itself. The tutorial pay screen takes its billContent from the paycontent extra,
	 * and its card path sends a from of 0 or none at all.
	 */
	@Test
	public void selectPayScreensHandTheAmountToAlipayOrCard() {
		ZTBindingSuccessActivity result = bindingResult();
		result.procSearchScore(null);
		runTasks();
		ZTMediumTestSelectPayActivity pay = follow(result, ZTMediumTestSelectPayActivity.class);
		pay.findViewById(R.id.selectpay_alipay_rl).performClick();
		Intent alipay = nextScreen(pay, ZTAliPayActivity.class);
		// 74566 is the from value this screen sends. In the card-pay and alipay tests below, the
		// same value routes to the main tab screen and the index.
		assertEquals(74566, alipay.getIntExtra("from", 0));
		assertEquals(50.0, alipay.getDoubleExtra("billSum", 0), 0);
		assertEquals(app.getString(R.string.pay_queryscore), alipay.getStringExtra("billContent"));
		assertTrue(pay.isFinishing());

		Intent tutorial = new Intent(app, ZTTutorialSelectPayActivity.class).putExtra("paycontent", "精品辅导资料");
		ZTTutorialSelectPayActivity choose = start(ZTTutorialSelectPayActivity.class, tutorial).get();
		assertEquals("50.0元", text(choose, R.id.tutorial_selectpay_show_pay_tv));
		choose.findViewById(R.id.tutorial_selectpay_alipay_rl).performClick();
		assertEquals("精品辅导资料", nextScreen(choose, ZTAliPayActivity.class).getStringExtra("billContent"));
		// A fresh instance is started from the same intent, so the card path is tested apart from
		// the alipay click.
		ZTTutorialSelectPayActivity card = start(ZTTutorialSelectPayActivity.class, tutorial).get();
		card.findViewById(R.id.tutorial_selectpay_cardpay_rl).performClick();
		assertEquals(0, nextScreen(card, ZTCardPayActivity.class).getIntExtra("from", 0));
	}

	/**
	 * The third item of the sprint menu embeds the tutoring title list. The list runs inside the
	 * sprint screen, so it is fetched from the LocalActivityManager by class name rather than
	 * taken from a started intent.
	 */
	@Test
	public void feeTutoringOpensOnlyWhenPaid() {
		ZTIndexActivity index = loggedIn();
		index.findViewById(R.id.sprintIBT).performClick();
		ZTSprint_Activity sprint = follow(index, ZTSprint_Activity.class);
		sprint.findViewById(R.id.base_right).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		runTasks();
		ZTSprint_Tutoring_TitleList_Activity tutoring = (ZTSprint_Tutoring_TitleList_Activity) sprint
				.getLocalActivityManager().getActivity(ZTSprint_Tutoring_TitleList_Activity.class.getName());
		ListView rows = (ListView) tutoring.findViewById(R.id.public_title_listview);
		// getView builds the first row so its try-state label can be checked and the row passed to
		// the click.
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals(View.GONE, row.findViewById(R.id.tv_tutoring_listview_trystate).getVisibility());
		rows.performItemClick(row, 0, 0);
		runTasks();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ZTTutorialSelectPayActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(app.getString(R.string.pay_tutoring), next.getStringExtra("paycontent"));

		server.markPaid("zhangsan");
		rows.performItemClick(row, 0, 0);
		runTasks();
		next = shadowOf(app).getNextStartedActivity();
		// On the paid path the clicked row's coach code is also stored in the MainHolder
		// singleton.
		assertEquals(ZTSprint_Tutoring_Content_Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("4201-02-1", MainHolder.Instance(app).getCoachcode());
	}

	/**
	 * The first page holds 10 bills. Deleting A20271 from its detail screen returns RESULT_OK, and
	 * handing that result to the list reloads it with 9 rows. A footer refresh then brings the
	 * list to 12, with A20272 first.
	 */
	@Test
	public void billsListPageDetailDeleteAndPayByChannel() {
		ZTBillListActivity list = bills();
		ListView rows = (ListView) list.findViewById(R.id.billlist_listview);
		assertEquals(10, rows.getAdapter().getCount());

		rows.performItemClick(null, 0, 0);
		Intent opened = nextScreen(list, ZTDetailAccountActivity.class);
		// nextScreen yields only the intent here, so the detail screen is started from it by hand;
		// the detail helper uses follow instead.
		ZTDetailAccountActivity first = start(ZTDetailAccountActivity.class, opened).get();
		assertEquals("A20271", text(first, R.id.detailaccount_account_tv));
		assertEquals("50.0元", text(first, R.id.detailaccount_price_tv));
		assertEquals("支付宝", text(first, R.id.detailaccount_way_tv));
		assertEquals("合计：50.0元", text(first, R.id.detailaccount_total_tv));
		first.findViewById(R.id.detailaccount_pay_btn).performClick();
		Intent alipay = nextScreen(first, ZTAliPayActivity.class);
		// The detail screen sends 74565, not the 74566 that the score search sends.
		assertEquals(74565, alipay.getIntExtra("from", 0));
		first.findViewById(R.id.detailaccount_del_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
		// The result goes to the list by hand, with the same intent that opened the detail screen,
		// so the list's result handling sees the deletion.
		shadowOf(list).receiveResult(opened, Activity.RESULT_OK, shadowOf(first).getResultIntent());
		runTasks();
		assertEquals(9, rows.getAdapter().getCount());
		list.onFooterRefresh(null);
		runTasks();
		assertEquals(12, rows.getAdapter().getCount());
		assertEquals("A20272", ((PayBill) rows.getAdapter().getItem(0)).getBillCode());
		assertEquals("A202711", ((PayBill) rows.getAdapter().getItem(9)).getBillCode());
		// A new PortalProviderImpl query shows that the deletion reached the portal and not only
		// the adapter.
		assertEquals(0, new PortalProviderImpl().PayBillPager("zhangsan", "1", 0, 20).stream()
				.filter(bill -> "A20271".equals(bill.getBillCode())).count());

		ZTDetailAccountActivity card = detail(list, 10);
		assertEquals("点卡", text(card, R.id.detailaccount_way_tv));
		card.findViewById(R.id.detailaccount_pay_btn).performClick();
		nextScreen(card, ZTCardPayActivity.class);
		ZTDetailAccountActivity expired = detail(list, 11);
		expired.findViewById(R.id.detailaccount_pay_btn).performClick();
		// The expired bill's pay button shows the could-not-pay toast instead of a pay screen.
		assertEquals(app.getString(R.string.detail_account_could_not_pay), lastToast());

		// With no active network, a pull on the list's refresh view returns false and toasts the
		// network error.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertFalse(pull((PullToRefreshView) list.findViewById(R.id.billlist_pulltorefreshview), true));
		assertEquals(app.getString(R.string.network_error), lastToast());
	}

	/**
	 * Card payment checks the empty number first, then the empty password, before any request. An
	 * unknown card gets the error toast. Once the card exists, the payment marks the user paid. A
	 * from of 74566 leads to the main tab screen, and an intent with no from leads to the tutoring
	 * content screen.
	 */
	@Test
	public void cardPayChecksTheFormAndGoesOnByWhereItCameFrom() {
		loggedIn();
		ZTCardPayActivity pay = start(ZTCardPayActivity.class, new Intent().putExtra("from", 74566)).get();
		pay.findViewById(R.id.card_pay_ok_btn).performClick();
		assertEquals(app.getString(R.string.card_pay_num_empty), lastToast());
		type(pay, R.id.card_pay_card_number_et, "8800123");
		pay.findViewById(R.id.card_pay_ok_btn).performClick();
		assertEquals(app.getString(R.string.card_pay_pwd_empty), lastToast());
		type(pay, R.id.card_pay_card_pwd_et, "654321");
		pay.findViewById(R.id.card_pay_ok_btn).performClick();
		runTasks();
		assertEquals(app.getString(R.string.card_pay_error), lastToast());

		server.addCard("8800123", "654321");
		pay.findViewById(R.id.card_pay_ok_btn).performClick();
		runTasks();
		assertEquals(app.getString(R.string.card_pay_succ), lastToast());
		nextScreen(pay, ZTEntretenimientohMainTabActivity.class);
		assertTrue(new PortalProviderImpl().UserIsFee("zhangsan"));

		server.addCard("8800124", "111111");
		ZTCardPayActivity tutoring = start(ZTCardPayActivity.class, new Intent()).get();
		type(tutoring, R.id.card_pay_card_number_et, "8800124");
		type(tutoring, R.id.card_pay_card_pwd_et, "111111");
		tutoring.findViewById(R.id.card_pay_ok_btn).performClick();
		runTasks();
		nextScreen(tutoring, ZTSprint_Tutoring_Content_Activity.class);
	}

	/**
	 * The 30.0 billSum is recorded as 3000, so amounts are kept in hundredths: 30.0 × 100 = 3000.
	 */
	@Test
	public void alipaySuccessRecordsTheTradeAndLogsInAgain() throws Exception {
		loggedIn();
		ZTAliPayActivity pay = start(ZTAliPayActivity.class, new Intent().putExtra("from", 74566)
				.putExtra("billSum", 30.0).putExtra("billContent", app.getString(R.string.pay_queryscore))).get();
		// out_trade_no is private and read by reflection, because the test needs the generated
		// trade number to find the recorded bill.
		java.lang.reflect.Field trade = ZTAliPayActivity.class.getDeclaredField("out_trade_no");
		trade.setAccessible(true);
		String tradeNo = (String) trade.get(pay);
		assertEquals(32, tradeNo.length());
		WebView page = (WebView) pay.findViewById(R.id.alipay_webview);
		// The success URL is given to the WebView's client as if the page had navigated to it.
		// That is the point at which the activity records the trade and goes back to the index.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://pay.example/ailipayTest3/success.jsp?result=success");
		runTasks();
		nextScreen(pay, ZTIndexActivity.class);
		PayBill recorded = new PortalProviderImpl().PayBillLocate("zhangsan", tradeNo);
		assertNotNull(recorded);
		assertEquals(3000, recorded.getBillSum());
		assertEquals(app.getString(R.string.pay_queryscore), recorded.getBillContent());
	}

	/**
	 * AliPayPreview creates a bill with state 1. AliPaySubmit sets the given state on an existing
	 * trade and returns false for an unknown trade number.
	 */
	@Test
	public void supportLibraryPayCallsAnswerThroughThePortal() {
		PortalProviderImpl portal = new PortalProviderImpl();
		assertTrue(portal.AliPayPreview("zhangsan", "P2027", 3000, "精品辅导资料"));
		PayBill bill = portal.PayBillLocate("zhangsan", "P2027");
		assertEquals(3000, bill.getBillSum());
		assertEquals(1, bill.getBillState());
		assertTrue(portal.AliPaySubmit("P2027", 2));
		assertEquals(2, portal.PayBillLocate("zhangsan", "P2027").getBillState());
		assertFalse(portal.AliPaySubmit("NONE", 2));
	}

	@Test
	public void billsExpireAfterExactlyThreeDaysAndRepliesNeedErrCodeOne() {
		// Both creation times are set relative to one clock reading, one minute on either side of
		// Config.BILL_PAST_DATE. The 60000 ms margin keeps the labels stable even if the adapter
		// reads the clock a little later.
		long now = System.currentTimeMillis();
		PayBill fresh = new PayBill();
		fresh.setCreateDate(now - Config.BILL_PAST_DATE + 60000);
		PayBill old = new PayBill();
		old.setCreateDate(now - Config.BILL_PAST_DATE - 60000);
		BillListAdapter adapter = new BillListAdapter(Arrays.asList(fresh, old), app);
		ViewGroup parent = new ListView(app);
		assertEquals("待支付", ((TextView) adapter.getView(0, null, parent).findViewById(R.id.bill_list_item_state_tv)).getText());
		assertEquals("已过期", ((TextView) adapter.getView(1, null, parent).findViewById(R.id.bill_list_item_state_tv)).getText());

		// CardPaySubmit is true only for ERRCode 1; any other code or blank input gives false. A
		// reply without ERRCode raises the JSON-format ZToneException.
		PortalParser parser = new PortalParser();
		assertTrue(parser.CardPaySubmit("{\"ERRCode\":1}"));
		assertFalse(parser.CardPaySubmit("{\"ERRCode\":2}"));
		assertFalse(parser.CardPaySubmit(" "));
		try {
			parser.CardPaySubmit("{\"ERRMsg\":\"no code\"}");
			fail();
		} catch (ZToneException e) {
			assertEquals("JSON数据格式错误", e.getCurrentMessage());
		}
	}
}
