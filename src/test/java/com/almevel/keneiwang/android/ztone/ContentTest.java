/*
 * Walks the portal's content screens for a chosen city, starting from the index each time: the
 * query tabs after login and binding, information lists, sprint tutoring, daily questions and
 * experience, tips, and hot schools. Many screens live inside tab hosts or activity groups and are
 * reached through their LocalActivityManager by id. Starts they make are read from the application
 * rather than from the screen that holds them. Paged lists are checked the same way each time: a
 * first page, then a footer refresh that adds the rest and toasts data_finish. Network loss is
 * shown either by drop, which makes connections fail, or by clearing the active network.
 */
package com.almevel.keneiwang.android.ztone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.almevel.keneiwang.android.ztone.activity.ZTEKWTabItemsActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTEScoreTabItemsActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTEntretenimientohMainTabActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTEverydayAskAnswerActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTEverydayAskListActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTEverydayAskQuestionActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTIndexActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTInformation_Activity;
import com.almevel.keneiwang.android.ztone.activity.ZTInformation_Content_Activity;
import com.almevel.keneiwang.android.ztone.activity.ZTInformation_TitleList_Activity;
import com.almevel.keneiwang.android.ztone.activity.ZTSchoolEntryScoreDetailActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTSchoolInformationMainTabActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTSchoolListsTabItemsActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTSchoolProvinceListsActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTSchoolRelevanceMainTabActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTSchoolRecruitTabItemsActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTSprint_Activity;
import com.almevel.keneiwang.android.ztone.activity.ZTSprint_Experience_Content_Activity;
import com.almevel.keneiwang.android.ztone.activity.ZTSprint_Experience_TitleList_Activity;
import com.almevel.keneiwang.android.ztone.activity.ZTSprint_Tutoring_Content_Activity;
import com.almevel.keneiwang.android.ztone.activity.ZTSprint_Tutoring_TitleList_Activity;
import com.almevel.keneiwang.android.ztone.activity.ZTTipsItemsActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTTipsMainActivity;
import com.almevel.keneiwang.android.ztone.view.PullToRefreshView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The portal's content for the chosen city. */
public class ContentTest extends AppTestBase {

	/**
	 * Tab hosts here register their screens under the tab's number as a string, and activity
	 * groups under the embedded class's name.
	 */
	private static <T extends Activity> T embedded(ActivityGroup host, Class<T> type, String id) {
		// The cast fails the test if the id holds a screen of another type; a missing id returns
		// null and fails at first use.
		return type.cast(host.getLocalActivityManager().getActivity(id));
	}

	private static int rows(AdapterView<?> list) {
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		// A ListView's adapter counts its header views, so they are taken off: the information
		// list reports 16 with one header, and rows gives 15.
		return list instanceof ListView ? adapter.getCount() - ((ListView) list).getHeaderViewsCount() : adapter.getCount();
	}

	/** The screen that an embedded one started, which the system hands to the app as a whole. */
	private <T extends Activity> T opened(Class<T> type) {
		// An embedded screen's start is recorded on the application, not on the host screen, so
		// nextScreen cannot find it.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next).get();
	}

	@Test
	public void queryTabsShowTheBoundNumbersRecord() {
		// The record tab is only filled once a number is bound, so loggedIn and bind come first.
		ZTEntretenimientohMainTabActivity tabs = follow(bind(loggedIn()), ZTEntretenimientohMainTabActivity.class);
		assertEquals("张三", text(embedded(tabs, ZTEKWTabItemsActivity.class, "0"), R.id.tv_user_name));
		assertEquals("15", text(embedded(tabs, ZTEKWTabItemsActivity.class, "0"), R.id.tv_zw_number));
		TabHost host = tabs.getTabHost();
		// Changing tab creates that tab's screen, whose loading needs runTasks before any text is
		// read.
		host.setCurrentTab(1);
		runTasks();
		Activity scores = embedded(tabs, ZTEScoreTabItemsActivity.class, "1");
		assertEquals("语文", text(scores, R.id.tv_1_0));
		assertEquals("108", text(scores, R.id.tv_1_1));
		assertEquals("美术", text(scores, R.id.tv_14_0));
		host.setCurrentTab(2);
		runTasks();
		// The current view is the tab content just shown, so the list id is looked up there rather
		// than on the host.
		assertEquals(2, rows((ListView) host.getCurrentView().findViewById(R.id.public_kaowu_listview)));
		host.setCurrentTab(3);
		runTasks();
		assertEquals("武汉市第二中学", ((TextView) host.getCurrentView().findViewById(R.id.tv_school_name)).getText().toString());
		// The school name's container must be visible too, not just filled with text.
		assertEquals(View.VISIBLE, ((View) host.getCurrentView().findViewById(R.id.tv_school_name).getParent()).getVisibility());
		tabs.findViewById(R.id.bt_left).performClick();
		// The left button sends the user back to the index, checked by the start it records.
		nextScreen(tabs, ZTIndexActivity.class);
	}

	@Test
	public void queryTabsWithoutANumberOnlyWarn() {
		indexIn(0);
		// Started with no intent and no bound number, the first tab toasts data_fail instead of
		// showing a record.
		ZTEntretenimientohMainTabActivity tabs = start(ZTEntretenimientohMainTabActivity.class, null).get();
		assertEquals(app.getString(R.string.data_fail), lastToast());
		tabs.getTabHost().setCurrentTab(1);
		runTasks();
		assertEquals("请在个人中心中先绑定报名号", lastToast());
		// Without a number the score grid's container stays hidden, and the tab says to bind
		// first.
		assertEquals(View.GONE, ((View) embedded(tabs, ZTEScoreTabItemsActivity.class, "1")
				.findViewById(R.id.tv_1_0).getParent()).getVisibility());
		embedded(tabs, ZTEScoreTabItemsActivity.class, "1").onBackPressed();
		// Back from an embedded tab starts the index through the application, so the app's shadow
		// records it.
		assertEquals(ZTIndexActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void informationListsPagesAndOpensTheCitysNews() {
		ZTIndexActivity index = indexIn(0);
		index.findViewById(R.id.informationIBT).performClick();
		ZTInformation_Activity information = follow(index, ZTInformation_Activity.class);
		ZTInformation_TitleList_Activity list = embedded(information, ZTInformation_TitleList_Activity.class,
				ZTInformation_TitleList_Activity.class.getName());
		ListView rows = (ListView) list.findViewById(R.id.public_title_listview);
		// The one header view holds the first news item, shown in tv_list__fristnews.
		assertEquals(1, rows.getHeaderViewsCount());
		assertEquals("武汉中考动态 1", text(list, R.id.tv_list__fristnews));
		assertEquals(15, rows(rows));
		// Going straight to onFooterRefresh asks for the next page without a touch sequence; 15
		// rows become 17, and the data_finish toast says no page remains.
		list.onFooterRefresh((PullToRefreshView) list.findViewById(R.id.pullfreshview));
		runTasks();
		assertEquals(17, rows(rows));
		assertEquals(app.getString(R.string.data_finish), lastToast());

		// The position counts the header row, so position 3 opens the item titled 3.
		rows.performItemClick(rows.getAdapter().getView(3, null, rows), 3, 3);
		ZTInformation_Content_Activity content = opened(ZTInformation_Content_Activity.class);
		assertEquals("武汉中考动态 3", text(content, R.id.tv_news_title));
		assertEquals("武汉市中考动态第3期内容。", text(content, R.id.tv_news_content));
		assertTrue(text(content, R.id.tv_news_date).startsWith("发布时间  - 20"));
		list.findViewById(R.id.img_list__fristnews).performClick();
		// Tapping the header image starts the content screen with that item's newscode.
		assertEquals("4201-02-1", shadowOf(app).getNextStartedActivity().getStringExtra("newscode"));

		((RadioButton) information.findViewById(R.id.ztinformation_Policy_document)).setChecked(true);
		runTasks();
		// Checking another category replaces the embedded list screen, so the old reference would
		// show the first category.
		list = embedded(information, ZTInformation_TitleList_Activity.class, ZTInformation_TitleList_Activity.class.getName());
		assertEquals("武汉政策文件 1", text(list, R.id.tv_list__fristnews));

		// the network drops: a pull for more ends, and a list whose first page failed pages on later
		drop(true);
		// The pull needs the list at its end and reports false once the failed request has ended
		// the footer's refresh.
		assertFalse(pull((PullToRefreshView) list.findViewById(R.id.pullfreshview), true));
		// Opening the screen while the connection fails leaves its list without a first page.
		index.findViewById(R.id.informationIBT).performClick();
		information = follow(index, ZTInformation_Activity.class);
		drop(false);
		list = embedded(information, ZTInformation_TitleList_Activity.class, ZTInformation_TitleList_Activity.class.getName());
		// A null view is accepted here, and after a failed first page the footer refresh loads a
		// page of 10 rows.
		list.onFooterRefresh(null);
		runTasks();
		assertEquals(10, rows((ListView) list.findViewById(R.id.public_title_listview)));
	}

	@Test
	public void sprintTutoringChoosesASubjectAndPagesAFreeItemsImages() throws Exception {
		ZTIndexActivity index = indexIn(0);
		index.findViewById(R.id.sprintIBT).performClick();
		ZTSprint_Activity sprint = follow(index, ZTSprint_Activity.class);
		// The sprint group registers the tutoring list under its class name, used again after the
		// subject changes.
		String id = ZTSprint_Tutoring_TitleList_Activity.class.getName();
		ListView rows = (ListView) embedded(sprint, ZTSprint_Tutoring_TitleList_Activity.class, id)
				.findViewById(R.id.public_title_listview);
		assertEquals(15, rows(rows));
		sprint.findViewById(R.id.base_right).performClick();
		// Row 1 of the subject dialog is 语文, which then labels the right button and narrows the
		// list to 8 rows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		runTasks();
		assertEquals("语文", text(sprint, R.id.base_right));
		ZTSprint_Tutoring_TitleList_Activity tutoring = embedded(sprint, ZTSprint_Tutoring_TitleList_Activity.class, id);
		rows = (ListView) tutoring.findViewById(R.id.public_title_listview);
		assertEquals(8, rows(rows));
		drop(true);
		assertFalse(pull((PullToRefreshView) tutoring.findViewById(R.id.pullfreshview), true));
		drop(false);
		View row = rows.getAdapter().getView(1, null, rows);
		// Row 1 shows the try-state marker that the next click relies on to open a free item.
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_tutoring_listview_trystate).getVisibility());
		rows.performItemClick(row, 1, 1);
		ZTSprint_Tutoring_Content_Activity content = opened(ZTSprint_Tutoring_Content_Activity.class);
		ImageView image = (ImageView) content.findViewById(R.id.imageview);
		// The page image loads on the app's own thread, so waitFor is needed before touching it.
		waitFor(() -> image.getDrawable() != null);
		long now = SystemClock.uptimeMillis();
		// A drag from (10,10) to (40,70) moves the image by (30,60), read back from the matrix's
		// translation.
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 40, 70, 0));
		float[] matrix = new float[9];
		image.getImageMatrix().getValues(matrix);
		assertEquals(30, matrix[Matrix.MTRANS_X], 0.01);
		assertEquals(60, matrix[Matrix.MTRANS_Y], 0.01);
		Drawable first = image.getDrawable();
		View previous = content.findViewById(R.id.bt_tutoring_previouspage);
		View next = content.findViewById(R.id.bt_tutoring_nextpage);
		next.performClick();
		// The next page counts as loaded once a different drawable replaces the first.
		waitFor(() -> image.getDrawable() != first);
		// After one step forward, previous becomes clickable; a second step reaches the last of
		// three pages and next stops being clickable.
		assertTrue(previous.isClickable());
		next.performClick();
		assertFalse(next.isClickable());
		previous.performClick();
		// Two steps back return to the first page, where previous is no longer clickable.
		previous.performClick();
		assertFalse(previous.isClickable());
	}

	@Test
	public void everydayAskPagesByTwentyAndCarriesTheTexts() {
		ZTIndexActivity index = indexIn(0);
		index.findViewById(R.id.sprintIBT).performClick();
		ZTSprint_Activity sprint = follow(index, ZTSprint_Activity.class);
		((RadioButton) sprint.findViewById(R.id.rb_examation_question)).setChecked(true);
		runTasks();
		ZTEverydayAskListActivity ask = embedded(sprint, ZTEverydayAskListActivity.class, ZTEverydayAskListActivity.class.getName());
		ListView rows = (ListView) ask.findViewById(R.id.everyday_ask_listview);
		// Daily questions come 20 to a page, and a footer refresh adds the last 2.
		assertEquals(20, rows(rows));
		ask.onFooterRefresh((PullToRefreshView) ask.findViewById(R.id.everydar_ask_pulltorefreshview));
		runTasks();
		assertEquals(22, rows(rows));

		// It is the question text in the row, not the row itself, that opens the question;
		// position 4 holds question 5.
		rows.getAdapter().getView(4, null, rows).findViewById(R.id.everyday_ask_listview_item_question_tv).performClick();
		ZTEverydayAskQuestionActivity question = opened(ZTEverydayAskQuestionActivity.class);
		assertEquals("每日一问第5题：一元二次方程有几个根？", text(question, R.id.everyday_ask_question));
		question.findViewById(R.id.base_right).performClick();
		// The answer opens from the question screen's right button, so its start is recorded on
		// that screen.
		ZTEverydayAskAnswerActivity answer = follow(question, ZTEverydayAskAnswerActivity.class);
		assertEquals("第5题答案：看判别式的符号。", text(answer, R.id.everyday_ask_answer));

		// With no active network the pull ends at once with network_error, without any connection
		// being tried.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertFalse(pull((PullToRefreshView) ask.findViewById(R.id.everydar_ask_pulltorefreshview), true));
		assertEquals(app.getString(R.string.network_error), lastToast());
	}

	@Test
	public void experienceListsTypeThreeAndOpensItsItems() {
		ZTIndexActivity index = indexIn(0);
		index.findViewById(R.id.sprintIBT).performClick();
		ZTSprint_Activity sprint = follow(index, ZTSprint_Activity.class);
		((RadioButton) sprint.findViewById(R.id.rb_examation_experience)).setChecked(true);
		runTasks();
		ZTSprint_Experience_TitleList_Activity experience = embedded(sprint, ZTSprint_Experience_TitleList_Activity.class,
				ZTSprint_Experience_TitleList_Activity.class.getName());
		ListView rows = (ListView) experience.findViewById(R.id.public_title_listview);
		// The first experience item shows in the header, as on the information list.
		assertEquals("高分经验 1", text(experience, R.id.tv_list__fristnews));
		assertEquals(15, rows(rows));
		rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
		// Experience items open in the same content screen as the news.
		ZTInformation_Content_Activity content = opened(ZTInformation_Content_Activity.class);
		assertEquals("高分经验 2", text(content, R.id.tv_news_title));

		// The experience content screen is started directly, with the item's newscode and a
		// typeCode of 03.
		Intent item = new Intent(app, ZTSprint_Experience_Content_Activity.class)
				.putExtra("newscode", "4201-03-7").putExtra("typeCode", "03");
		ZTSprint_Experience_Content_Activity shown = start(ZTSprint_Experience_Content_Activity.class, item).get();
		assertEquals("第7位高分考生的学习经验。", text(shown, R.id.tv_news_content));
		// This screen hides the date instead of filling it.
		assertEquals(View.GONE, shown.findViewById(R.id.tv_news_date).getVisibility());

		// the network drops: a pull for more ends, and a list whose first page failed pages on later
		drop(true);
		assertFalse(pull((PullToRefreshView) experience.findViewById(R.id.pullfreshview), true));
		((RadioButton) sprint.findViewById(R.id.rb_examation_question)).setChecked(true);
		runTasks();
		((RadioButton) sprint.findViewById(R.id.rb_examation_experience)).setChecked(true);
		runTasks();
		drop(false);
		experience = embedded(sprint, ZTSprint_Experience_TitleList_Activity.class,
				ZTSprint_Experience_TitleList_Activity.class.getName());
		// After the connection returns, a footer refresh on that list loads a page of 10 rows.
		experience.onFooterRefresh(null);
		runTasks();
		assertEquals(10, rows((ListView) experience.findViewById(R.id.public_title_listview)));
		// gone by the time the head arrives: its progress dialog still closes
		((RadioButton) sprint.findViewById(R.id.rb_examation_question)).setChecked(true);
		runTasks();
		((RadioButton) sprint.findViewById(R.id.rb_examation_experience)).setChecked(true);
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		runTasks();
		// The latest dialog is the list's progress dialog, which must be closed even though the
		// screen that opened it was replaced.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void tipsPageToTheEndAndOpenATip() {
		ZTIndexActivity index = indexIn(0);
		index.findViewById(R.id.tipsIBT).performClick();
		// The controller is kept so the list can be paused and resumed later, as when returning
		// from a tip.
		ActivityController<ZTTipsMainActivity> screen = start(ZTTipsMainActivity.class, nextScreen(index, ZTTipsMainActivity.class));
		ZTTipsMainActivity tips = screen.get();
		ListView rows = (ListView) tips.findViewById(R.id.public_title_listview);
		assertEquals(15, rows(rows));
		tips.onFooterRefresh((PullToRefreshView) tips.findViewById(R.id.pullfreshview));
		runTasks();
		assertEquals(17, rows(rows));
		assertEquals(app.getString(R.string.data_finish), lastToast());
		// No row view is needed: the tip opens from position 16 alone, which is the 17th and last
		// tip.
		rows.performItemClick(null, 16, 16);
		ZTTipsItemsActivity tip = follow(tips, ZTTipsItemsActivity.class);
		assertEquals("小贴士第17条：考前一晚早点休息。", text(tip, R.id.tv_tips_content));
		// back on the list: no page is added and the end is not told again
		ShadowToast.reset();
		// Resuming must neither reload the list nor repeat the data_finish toast, so toasts are
		// counted from zero.
		screen.pause().resume();
		runTasks();
		assertEquals(17, rows(rows));
		assertEquals(0, ShadowToast.shownToastCount());

		// a list whose first page failed takes a pull for more
		drop(true);
		index.findViewById(R.id.tipsIBT).performClick();
		tips = follow(index, ZTTipsMainActivity.class);
		drop(false);
		// The list opened while connections failed still takes a pull and ends its footer's
		// refresh afterwards.
		assertFalse(pull((PullToRefreshView) tips.findViewById(R.id.pullfreshview), true));
	}

	@Test
	public void hotSchoolsListByTypeAndShowAScoresDetail() throws Exception {
		ZTIndexActivity index = indexIn(0);
		index.findViewById(R.id.hotSchoolIBT).performClick();
		ZTSchoolRelevanceMainTabActivity hot = follow(index, ZTSchoolRelevanceMainTabActivity.class);
		// Hot schools open on their first tab, whose content is a grid, so rows counts no headers.
		AdapterView<?> grid = (AdapterView<?>) hot.getTabHost().getCurrentView().findViewById(R.id.gv_rz_itmes);
		assertEquals(15, rows(grid));
		View cell = ((ListAdapter) grid.getAdapter()).getView(0, null, grid);
		ImageView logo = (ImageView) cell.findViewById(R.id.ztschool_cover);
		// School logos load on the app's own thread, and the check waits for a bitmap 96 px wide.
		waitFor(() -> ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 96);
		ZTSchoolRecruitTabItemsActivity recruit = embedded(hot, ZTSchoolRecruitTabItemsActivity.class, "0");
		recruit.onFooterRefresh((PullToRefreshView) recruit.findViewById(R.id.everydar_schoolre_pulltorefreshview));
		runTasks();
		// The footer refresh adds 3 schools to the grid's 15 and toasts data_finish.
		assertEquals(18, rows(grid));
		assertEquals(app.getString(R.string.data_finish), lastToast());

		hot.getTabHost().setCurrentTab(1);
		runTasks();
		ZTSchoolListsTabItemsActivity lists = embedded(hot, ZTSchoolListsTabItemsActivity.class, "1");
		((RadioButton) lists.findViewById(R.id.totextbook1)).setChecked(true);
		runTasks();
		ZTSchoolProvinceListsActivity schools = embedded(lists, ZTSchoolProvinceListsActivity.class,
				ZTSchoolProvinceListsActivity.class.getName());
		ListView rows = (ListView) schools.findViewById(R.id.public_title_listview);
		assertEquals(15, rows(rows));
		schools.onFooterRefresh((PullToRefreshView) schools.findViewById(R.id.pullfreshview));
		runTasks();
		assertEquals(17, rows(rows));

		((RadioButton) lists.findViewById(R.id.totextbook)).setChecked(true);
		runTasks();
		schools = embedded(lists, ZTSchoolProvinceListsActivity.class, ZTSchoolProvinceListsActivity.class.getName());
		rows = (ListView) schools.findViewById(R.id.public_title_listview);
		// Position 1 opens the second school's information tabs.
		rows.performItemClick(null, 1, 1);
		ZTSchoolInformationMainTabActivity school = opened(ZTSchoolInformationMainTabActivity.class);
		// The score tab is registered under "0" in the school's tab host.
		Activity scores = school.getLocalActivityManager().getActivity("0");
		assertEquals("武汉省属重点中学 2", text(scores, R.id.tv_name_school));
		assertEquals("560", text(scores, R.id.tv_scores1));
		// tv_scores2 shows a details link instead of a score, and clicking it opens the score
		// detail.
		assertEquals("查看详情", text(scores, R.id.tv_scores2));
		scores.findViewById(R.id.tv_scores2).performClick();
		ZTSchoolEntryScoreDetailActivity detail = opened(ZTSchoolEntryScoreDetailActivity.class);
		assertEquals("指标到校录取线为530分，面向全市各初中分配", text(detail, R.id.tv_sdesc));
		school.getTabHost().setCurrentTab(1);
		runTasks();
		assertEquals("武汉省属重点中学2，办学历史悠久。",
				((TextView) school.getTabHost().getCurrentView().findViewById(R.id.tv_sdesc)).getText().toString());

		// six scores, two flags and no descriptions fill the five slots
		school = start(ZTSchoolInformationMainTabActivity.class,
				new Intent(app, ZTSchoolInformationMainTabActivity.class).putExtra("code", "4201-P1")).get();
		scores = school.getLocalActivityManager().getActivity("0");
		assertEquals("580", text(scores, R.id.tv_scores1));
		assertEquals("查看详情", text(scores, R.id.tv_scores2));
		assertEquals("540", text(scores, R.id.tv_scores5));

		// lists whose first page failed take a pull for more
		drop(true);
		((RadioButton) lists.findViewById(R.id.totextbook2)).setChecked(true);
		runTasks();
		index.findViewById(R.id.hotSchoolIBT).performClick();
		// Reopening hot schools while connections fail does the same to the recruit grid.
		hot = follow(index, ZTSchoolRelevanceMainTabActivity.class);
		drop(false);
		schools = embedded(lists, ZTSchoolProvinceListsActivity.class, ZTSchoolProvinceListsActivity.class.getName());
		// Both lists opened during the drop must still take a pull once the connection is back.
		assertFalse(pull((PullToRefreshView) schools.findViewById(R.id.pullfreshview), true));
		recruit = embedded(hot, ZTSchoolRecruitTabItemsActivity.class, "0");
		assertFalse(pull((PullToRefreshView) recruit.findViewById(R.id.everydar_schoolre_pulltorefreshview), true));
	}
}
