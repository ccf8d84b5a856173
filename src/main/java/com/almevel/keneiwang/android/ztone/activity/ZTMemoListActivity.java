/*
 * Shows the memo list one page at a time and appends the next page when the user scrolls to the
 * bottom. Each onResume reloads the total row count and the first NUM_PER_PAGE_LIST rows from
 * helper, which drops any pages appended earlier. onScroll records the visible window.
 * onScrollStateChanged uses that window once scrolling stops on the last row: after a one-second
 * delay it fetches more rows and restores the scroll position. Tapping a row opens its detail
 * page, and the title-bar button opens the add page; both are started for a result.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.android.ztone.adapter.MemoListAdapter;
import com.almevel.keneiwang.android.ztone.model.MemoModel;

import java.util.List;

/**
 * 备忘录列表页面
 */
public class ZTMemoListActivity extends BaseActivity implements AbsListView.OnScrollListener {

	private static final String TAG = "ZTMemoListActivity";// 输出日志标记
	private Button titlebar_memo_rightBtn = null;// 添加备忘录按钮
	private ListView memo_lv = null;// 备忘录列表
	private MemoListAdapter adapter = null;// 当前页中列表展示适配器
	private List<MemoModel> memoDatas = null;// 当前页中列表数据
	/**
	 * Compared in onScrollStateChanged with the adapter's last index to detect the bottom; with
	 * visiableItemCount it also gives back the first visible row.
	 */
	private int visiableLastIndex = 0;// 当前可见项最后一项索引
	private int visiableItemCount = 0;// 当前可见项数量
	/**
	 * Read again on every reload; paging stops once the adapter holds this many rows.
	 */
	private int totalSize = 0;// 数据库中总记录数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_memo_list_layout);
		setTitle(getString(R.string.titlebar_memo_text));
		setTitleButton(TITLE_BACK, 0);
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here shows fresh data after returning from the add or detail page, but the
		// list falls back to the first page.
		loadListData();
		StatService.onPageStart(this, "备忘录列表");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "备忘录列表");
	}

	/**
	 * 初始化UI组件
	 */
	private void initUI() {
		titlebar_memo_rightBtn = (Button) findViewById(R.id.base_right);
		titlebar_memo_rightBtn.setVisibility(View.VISIBLE);
		Drawable imgdrawable = getResources().getDrawable(R.drawable.add);
		imgdrawable.setBounds(0, 0, imgdrawable.getMinimumWidth(),
				imgdrawable.getMinimumHeight());
		titlebar_memo_rightBtn.setCompoundDrawables(null, null, imgdrawable,
				null);
		titlebar_memo_rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				procAddMemo();
			}
		});

		memo_lv = (ListView) findViewById(R.id.memo_lv);
		memo_lv.setOnScrollListener(this);
		memo_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MemoModel memo = (MemoModel) parent.getAdapter().getItem(position);
				if (memo != null) {
					procMemoDetail(memo);
				}

			}
		});
		// The adapter is only attached to the list in loadListData, which onResume calls after
		// this.
		adapter = new MemoListAdapter(this);

	}

	/**
	 * 加载备忘录列表数据
	 */
	private void loadListData() {
		totalSize = helper.memoCount();
		memoDatas = helper.selectMemos(0, NUM_PER_PAGE_LIST);
		adapter.setMemoList(memoDatas);
		memo_lv.setAdapter(adapter);
	}

	/**
	 * 跳转到添加备忘录页面
	 */
	private void procAddMemo() {
		Log.d(TAG, "打开备忘录添加页面");
		Intent intent = new Intent(this, ZTMemoAddActivity.class);
		startActivityForResult(intent, RESULT_CODE_MEMOADD);
	}

	/**
	 * 跳转到备忘录详情页面
	 * 
	 * @param memo
	 *            记录备忘录实体
	 */
	private void procMemoDetail(MemoModel memo) {
		Log.d(TAG, "打开备忘录详情页面");
		Intent intent = new Intent();
		Bundle data = new Bundle();
		data.putSerializable("memo", memo);
		// The memo travels inside a nested Bundle under the extra key "memeoData", so the detail
		// page must read that key and then "memo".
		intent.putExtra("memeoData", data);
		intent.setClass(ZTMemoListActivity.this, ZTMemoDetailActivity.class);
		startActivityForResult(intent, RESULT_CODE_MEMODETAIL);
	}

	// ListView滚动监听[开始]
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visiableItemCount = visibleItemCount;
		// Example: with rows 3 to 6 on screen, firstVisibleItem is 3 and visibleItemCount is 4, so
		// the last index is 3 + 4 - 1 = 6.
		visiableLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = adapter.getCount() - 1;// 数据集的适配器的最后一项下标
		// Loading starts only when scrolling has stopped and the last visible row is the adapter's
		// last row, so each stop at the bottom queues one delayed load.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& itemsLastIndex == visiableLastIndex) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// The check uses totalSize as read at the last reload, and runs when the
					// delayed task fires rather than when it was queued.
					if (adapter.getCount() < totalSize) {
						// The next page starts after the rows already held. With rows 0-6 loaded it
						// requests 7 rows from offset 7, and a second load waiting then goes on from 14.
						List<MemoModel> newDatas = helper.selectMemos(
								memoDatas.size(), NUM_PER_PAGE_LIST);
						if (newDatas != null && newDatas.size() != 0) {
							for (MemoModel memo : newDatas) {
								memoDatas.add(memo);
							}
						}
						Log.d(TAG, "新加载" + newDatas.size() + "条数据,目前列表中共有"
								+ memoDatas.size() + "条数据");
						adapter.setMemoList(memoDatas);
						// Setting the adapter again moves the list back to the top, so the next
						// line scrolls it back to where it was.
						memo_lv.setAdapter(adapter);
						// visiableLastIndex - visiableItemCount + 1 is the first visible row; with
						// rows 3 to 6 visible it selects row 3.
						memo_lv.setSelection(visiableLastIndex - visiableItemCount
								+ 1);// 设置选中位置,即上次listview底部位置
					} else {
						Log.d(TAG, "已经加载了全部数据");
					}
				}
			}, 1000L);
		}
	}
	// ListView滚动监听[结束]
}
