/*
 * Binds PayBill items to rows showing the bill code and a status. A bill whose age since creation
 * exceeds Config.BILL_PAST_DATE is shown grey as expired; otherwise it is shown red as awaiting
 * payment. Rows are recycled through a holder kept in the view tag.
 */
package com.almevel.keneiwang.android.ztone.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.android.ztone.parameter.Config;
import com.almevel.keneiwang.support.ztone.domain.PayBill;

import java.util.List;

public class BillListAdapter extends BaseAdapter {
	
	private String TAG = "BillListAdapter";
	
	private List<PayBill> billDataList;
	private Context context;
	
	static class BillListViewHolder {
		private TextView billNumber_tv;
		private TextView billState_tv;
	}
	
	
	public BillListAdapter(List<PayBill> billDataList, Context context) {
		this.billDataList = billDataList;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		
		return billDataList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return billDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		PayBill payBill = billDataList.get(position);
		
		BillListViewHolder viewHolder;
		
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_billlist_item, null);
			viewHolder = new  BillListViewHolder();
			viewHolder.billNumber_tv = (TextView)convertView.findViewById(R.id.bill_list_item_number_tv);
			viewHolder.billState_tv = (TextView)convertView.findViewById(R.id.bill_list_item_state_tv);
			// The holder is stored in the tag so recycled rows skip the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BillListViewHolder)convertView.getTag();
		}
		
		viewHolder.billState_tv.setTextColor(Color.GRAY);
		//计算当前时间与账单生成时间的时间差
		long pastDate = System.currentTimeMillis() - payBill.getCreateDate();
		// pastDate is in milliseconds, and the log divides by 86400000 ms per day, so a bill
		// created three days ago logs 3.
		Log.d(TAG, "pastDate" + pastDate / 86400000 );
		
		// The comparison is in milliseconds and strict, so an age exactly equal to BILL_PAST_DATE
		// still shows as awaiting payment.
		if(Config.BILL_PAST_DATE < pastDate) {
			viewHolder.billState_tv.setText("已过期");
			viewHolder.billState_tv.setTextColor(Color.GRAY);
		}else {
			viewHolder.billState_tv.setText("待支付");
			viewHolder.billState_tv.setTextColor(Color.RED);
		}
		viewHolder.billNumber_tv.setText(payBill.getBillCode());
		return convertView;
	}
}
