/*
 * Shows the volunteer-choice records for the current user's registration number in a list.
 * onCreate binds the list view, then initData reads the number from the shared mainHolder: when it
 * is empty only a toast is shown, otherwise a ProviderConnector runs the listener. The listener's
 * loading step queries select_ZYXX with that number and the current city code, and render wraps
 * the result in KaoWuBaseAdapter. The progress dialog opened in prepare is closed in render or in
 * error. onResume and onPause pair page-start and page-end statistics under one page name.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.android.ztone.provider.ProviderConnector;
import com.almevel.keneiwang.android.ztone.provider.ProviderListener;
import com.almevel.keneiwang.android.ztone.utility.RefreshDialog;
import com.almevel.keneiwang.android.ztone.utility.UICommon;
import com.almevel.keneiwang.support.ztone.domain.Volunteer;

import java.util.List;

/**
 * 志愿查询页面item
 */
public class ZTEVolunteerTabItemsActivity extends BaseActivity {

	/**
	 * Bound in initFindView; render writes its adapter, so the view must be found before any
	 * request is started.
	 */
	private ListView list_kaowu = null;
	/**
	 * Replaced by a fresh adapter on every successful load rather than updated in place.
	 */
	private KaoWuBaseAdapter list_items = null;

	/**
	 * Registration number sent as the request's only parameter; "" when the user has none bound.
	 */
	private String baomingNo = "";
	
	/**
	 * Callbacks for one request: prepare runs first, loading produces the result, then render or
	 * error finishes it.
	 */
	private ProviderListener<List<Volunteer>> listener = new ProviderListener<List<Volunteer>>() {

		@Override
		public void prepare() {
			RefreshDialog.startProgressDialog(
					ZTEVolunteerTabItemsActivity.this,
					getString(R.string.data_loading));
		}

		@Override
		public List<Volunteer> loading(Object... params) {
			// When isParamsNull reports no parameters the result is null, which render turns into
			// the failure toast; otherwise params[0] is the registration number.
			return isParamsNull(params) ? null : portalProvider
					.select_ZYXX((String) params[0], mainHolder.getCity()
							.getCityCode());
		}

		@Override
		public void process(int percent) {
		}

		@Override
		public void render(List<Volunteer> result) {
			// Only null counts as failure; an empty list still gets an adapter and simply shows no
			// rows.
			if (result != null) {
				list_items = new KaoWuBaseAdapter(
						ZTEVolunteerTabItemsActivity.this, result);
				list_kaowu.setAdapter(list_items);
			} else {
				UICommon.showToast(ZTEVolunteerTabItemsActivity.this,
						getString(R.string.data_fail), Toast.LENGTH_LONG);
			}

			// Stopped after both branches so the dialog from prepare never stays open after a
			// result.
			RefreshDialog.stopProgressDialog();
		}

		@Override
		public void error(String msg) {
			RefreshDialog.stopProgressDialog();
			UICommon.showToast(getApplicationContext(), msg, Toast.LENGTH_SHORT);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kaowu_list);
		initFindView();
		// Must follow initFindView, because the request it may start ends in render using
		// list_kaowu.
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The name must match the one in onPause so the statistics service pairs the start and end
		// of the visit.
		StatService.onPageStart(this, "志愿查询");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "志愿查询");
	}


	@Override
	public void onBackPressed() {

		// Back does not just finish this screen; it delegates to the inherited
		// backToIndexActivity.
		backToIndexActivity();
	}

	/**
	 * 初始化相关的控件
	 */
	public void initFindView() {
		list_kaowu = (ListView) findViewById(R.id.public_kaowu_listview);
	}

	/**
	 * 执行相关逻辑
	 */
	public void initData() {
		// A null signup id is turned into "" so the checks below cannot hit a null.
		baomingNo = mainHolder.getUser().getSignup_id() != null ? mainHolder
				.getUser().getSignup_id() : "";
		// With no number bound, no request is made and the list is left without an adapter.
		if (baomingNo.equals("") && baomingNo.length() == 0) {
			Log.d("baomingNo", "请在个人中心中先绑定报名号" + baomingNo);
			UICommon.showToast(getApplicationContext(), "请在个人中心中先绑定报名号",
					Toast.LENGTH_SHORT);
		} else {
			Log.d("baomingNo", "报名号:获取失败" + baomingNo);
			// baomingNo becomes params[0] in the listener's loading step.
			new ProviderConnector<List<Volunteer>>(listener)
					.execute(baomingNo);
		}
	}

	/**
	 * 列表适配器，设置显示内容
	 */
	class KaoWuBaseAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private List<Volunteer> lists = null;

		/**
		 * Keeps the given list as is; getCount and getItem read it directly, so it must not be
		 * null.
		 */
		public KaoWuBaseAdapter(Context context, List<Volunteer> items) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.lists = items;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they change whenever the list content changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Volunteer item = (Volunteer) getItem(position);
			ViewHolder viewHolder = null;
			// Inflate and look up the four text views only for a new row; recycled rows reuse the
			// holder stored under the R.id.tv_votitle tag key, and the same key must be used to
			// read it back.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.activity_evolunteertabitems_layout, null);
				viewHolder.tv_Title = (TextView) convertView
						.findViewById(R.id.tv_votitle);
				viewHolder.tv_s_pc1 = (TextView) convertView
						.findViewById(R.id.tv_s_pc1);
				viewHolder.tv_t_school1 = (TextView) convertView
						.findViewById(R.id.tv_t_school1);
				viewHolder.tv_s_code1 = (TextView) convertView
						.findViewById(R.id.tv_s_code1);
				convertView.setTag(R.id.tv_votitle, viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView
						.getTag(R.id.tv_votitle);
			}
			// Each null field shows the placeholder "无数据" instead of an empty cell.
			viewHolder.tv_Title.setText(item.getVoTitle() != null ? item
					.getVoTitle() : "无数据");
			viewHolder.tv_s_pc1.setText(item.getVoPici() != null ? item
					.getVoPici() : "无数据");
			viewHolder.tv_t_school1.setText(item.getVoSchoolName() != null ? item
					.getVoSchoolName() : "无数据");
			viewHolder.tv_s_code1.setText(item.getVoSchoolCode() != null ? item
					.getVoSchoolCode() : "无数据");
			return convertView;
		}

		class ViewHolder {
			public TextView tv_Title;
			public TextView tv_s_pc1;
			public TextView tv_t_school1;
			public TextView tv_s_code1;
		}
	}


}
