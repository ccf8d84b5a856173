/*
 * Lists MemoModel items as rows of memo content and creation time formatted to the minute. The
 * list comes from setMemoList rather than the constructor, so it must be set before the list view
 * calls getCount.
 */
package com.almevel.keneiwang.android.ztone.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.android.ztone.model.MemoModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class MemoListAdapter extends BaseAdapter {

	private Context context;
	
	private List<MemoModel> memoList;
	
	/**
	 * One formatter shared by all rows, using the pattern yyyy-MM-dd HH:mm on a 24-hour clock.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	public MemoListAdapter(Context context) {
		this.context = context;
	}
	
	public List<MemoModel> getMemoList() {
		return memoList;
	}

	/**
	 * Only swaps the reference and does not notify the list view of the change.
	 */
	public void setMemoList(List<MemoModel> memoList) {
		this.memoList = memoList;
	}

	static class MemoViewHolder {
		private TextView memoTitle_tv;
		private TextView memoDate_tv;
	}
	@Override
	public int getCount() {
		return memoList.size();
	}

	@Override
	public Object getItem(int position) {
		return memoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		MemoModel memoModel = memoList.get(position);
		MemoViewHolder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_memolist_item, null);
			holder = new MemoViewHolder();
			holder.memoTitle_tv = (TextView)convertView.findViewById(R.id.memo_list_item_title_tv);
			holder.memoDate_tv = (TextView)convertView.findViewById(R.id.memo_list_item_date_tv);
			convertView.setTag(holder);
		} else {
			holder = (MemoViewHolder) convertView.getTag();
		}
		// The title view shows the memo content, and the date view shows the millisecond creation
		// time wrapped in a Date and formatted.
		holder.memoTitle_tv.setText(memoModel.getMemoContent());
		holder.memoDate_tv.setText(sdf.format(new Date(memoModel.getMemoCreateDate())));
		return convertView;
	}

}
