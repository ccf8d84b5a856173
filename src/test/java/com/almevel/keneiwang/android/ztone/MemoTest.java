/*
 * Drives the memo book from the index: adding memos, browsing them one by one on the detail
 * screen, editing, deleting, and paging the list. The memos live in SQLite behind DBHelper, which
 * setUpApp clears, so each test starts from an empty book unless insert fills it. Pausing and
 * resuming the list's controller makes the list read the book again after other screens change it.
 */
package com.almevel.keneiwang.android.ztone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.almevel.keneiwang.android.ztone.activity.ZTMemoAddActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTMemoDetailActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTMemoListActivity;
import com.almevel.keneiwang.android.ztone.model.MemoModel;
import com.almevel.keneiwang.android.ztone.utility.DBHelper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The memo book kept in SQLite. */
public class MemoTest extends AppTestBase {

	/**
	 * Returns the controller rather than the screen so tests can pause and resume the list.
	 */
	private ActivityController<ZTMemoListActivity> openList() {
		android.app.Activity index = openIndex();
		index.findViewById(R.id.memoIBT).performClick();
		return start(ZTMemoListActivity.class, nextScreen(index, ZTMemoListActivity.class));
	}

	private void add(ZTMemoListActivity list, String content) {
		list.findViewById(R.id.base_right).performClick();
		// The add screen starts from the list's right button, so its intent is recorded on the
		// list.
		ZTMemoAddActivity add = follow(list, ZTMemoAddActivity.class);
		((EditText) add.findViewById(R.id.memo_content_et)).setText(content);
		add.findViewById(R.id.base_right).performClick();
		assertEquals("新增成功", lastToast());
		// A successful save both toasts and finishes the add screen.
		assertTrue(add.isFinishing());
	}

	private String shown(ZTMemoDetailActivity detail) {
		return ((TextView) detail.findViewById(R.id.memo_content_et)).getText().toString();
	}

	@Test
	public void addBrowseEditAndDelete() {
		ActivityController<ZTMemoListActivity> controller = openList();
		ZTMemoListActivity list = controller.get();
		list.findViewById(R.id.base_right).performClick();
		ZTMemoAddActivity empty = follow(list, ZTMemoAddActivity.class);
		// Saving with no content toasts txt_not_null and adds nothing.
		empty.findViewById(R.id.base_right).performClick();
		assertEquals(app.getString(R.string.txt_not_null), lastToast());
		add(list, "复习数学");
		add(list, "背英语单词");
		// Pausing and resuming makes the list show the two memos just added.
		controller.pause().resume();
		ListView memos = (ListView) list.findViewById(R.id.memo_lv);
		assertEquals(2, memos.getAdapter().getCount());

		memos.performItemClick(null, 0, 0);
		ZTMemoDetailActivity detail = follow(list, ZTMemoDetailActivity.class);
		assertEquals("复习数学", shown(detail));
		detail.findViewById(R.id.right_page_ib).performClick();
		assertEquals("背英语单词", shown(detail));
		// Going right from the last memo stays on it and toasts that no next memo exists.
		detail.findViewById(R.id.right_page_ib).performClick();
		assertEquals("已经没有下一条数据", lastToast());
		detail.findViewById(R.id.left_page_ib).performClick();
		assertEquals("复习数学", shown(detail));

		// The content is clicked before its text changes, as a user would to start editing.
		detail.findViewById(R.id.memo_content_et).performClick();
		((EditText) detail.findViewById(R.id.memo_content_et)).setText("复习数学和物理");
		detail.findViewById(R.id.base_right).performClick();
		assertEquals("更新成功", lastToast());
		assertTrue(detail.isFinishing());

		controller.pause().resume();
		// The resumed list now holds the edited memo at 0 and the second memo at 1.
		memos.performItemClick(null, 1, 1);
		ZTMemoDetailActivity second = follow(list, ZTMemoDetailActivity.class);
		second.findViewById(R.id.middle_del_ib).performClick();
		assertEquals("删除成功", lastToast());
		// After the delete the detail shows the memo that remains, and the book holds only that
		// one.
		assertEquals("复习数学和物理", shown(second));
		assertEquals(1, DBHelper.getInstance(app).memoCount());
	}

	private void insert(int count) {
		// Writes memos straight to the database with contents 备忘1 to 备忘count, in that order.
		for (int i = 1; i <= count; i++) {
			MemoModel memo = new MemoModel();
			memo.setMemoContent("备忘" + i);
			memo.setMemoCreateDate(System.currentTimeMillis());
			DBHelper.getInstance(app).insertMemo(memo);
		}
	}

	@Test
	public void afterADeleteInTheMiddlePagingGoesOnFromTheMemoShown() {
		// Five memos: opening position 2 shows 备忘3, and deleting it shows the next, 备忘4.
		insert(5);
		ZTMemoListActivity list = openList().get();
		((ListView) list.findViewById(R.id.memo_lv)).performItemClick(null, 2, 2);
		ZTMemoDetailActivity detail = follow(list, ZTMemoDetailActivity.class);
		detail.findViewById(R.id.middle_del_ib).performClick();
		assertEquals("备忘4", shown(detail));
		detail.findViewById(R.id.right_page_ib).performClick();
		assertEquals("备忘5", shown(detail));
		detail.findViewById(R.id.left_page_ib).performClick();
		// After stepping back to 备忘4, deleting it shows 备忘5, and left then skips both deleted
		// memos to 备忘2.
		detail.findViewById(R.id.middle_del_ib).performClick();
		assertEquals("备忘5", shown(detail));
		detail.findViewById(R.id.left_page_ib).performClick();
		assertEquals("备忘2", shown(detail));
	}

	@Test
	public void listShowsSevenAndMoreAtTheEnd() {
		insert(16);
		ZTMemoListActivity list = openList().get();
		ListView memos = (ListView) list.findViewById(R.id.memo_lv);
		// The list shows the first 7 of 16 memos.
		assertEquals(7, memos.getAdapter().getCount());
		// First visible 0, visible 7 and total 7 mark the last row as showing, which lets an idle
		// scroll state load more.
		list.onScroll(memos, 0, 7, 7);
		// two flicks at the end within the second that a load waits: each adds the next page
		list.onScrollStateChanged(memos, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		list.onScrollStateChanged(memos, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The loads wait one second; running them adds 7 and then the last 2, so 7 becomes 16 with
		// 备忘8 at index 7 and 备忘16 at index 15.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(16, memos.getAdapter().getCount());
		assertEquals("备忘8", ((MemoModel) memos.getAdapter().getItem(7)).getMemoContent());
		assertEquals("备忘16", ((MemoModel) memos.getAdapter().getItem(15)).getMemoContent());
	}
}
