/*
 * Shows the current user's bills in a pull-to-refresh list, loaded from portalProvider at most ten
 * at a time. pageStart counts the rows already loaded and is the offset for the next page. Pulling
 * down reloads from offset 0 and clears the old rows only once the reply arrives; pulling up
 * fetches from pageStart and appends. Tapping a row opens ZTDetailAccountActivity with that bill's
 * fields. If that screen returns RESULT_OK with a billCode, the bill is deleted on the server and
 * removed from the list, and pageStart is reduced so the next page skips no row.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.android.ztone.adapter.BillListAdapter;
import com.almevel.keneiwang.android.ztone.provider.ProviderConnector;
import com.almevel.keneiwang.android.ztone.provider.ProviderListener;
import com.almevel.keneiwang.android.ztone.utility.RefreshDialog;
import com.almevel.keneiwang.android.ztone.utility.ServerUtils;
import com.almevel.keneiwang.android.ztone.utility.UICommon;
import com.almevel.keneiwang.android.ztone.view.PullToRefreshView;
import com.almevel.keneiwang.support.ztone.domain.PayBill;
import com.almevel.keneiwang.support.ztone.domain.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单列表
 * 
 * 
 */
public class ZTBillListActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {
    private TextView emptyTv ;
	//账单列表下拉刷新视图
	private PullToRefreshView billPullToRefreshView;
	// 账单列表视图
	private ListView billListview;
	/** 适配器 */
	private BillListAdapter adapter;
	// 当前显示的账单数据
	private List<PayBill> billDataList;
	// 分页起始位置
	private int pageStart;
	/**
	 * Count returned by PayBillCount for the same "1" argument used for paging; it is fetched
	 * again on every load.
	 */
	protected int totalDataSize;
	
	private Context context;
	private String userCode;
	
	/**
	 * Set in onActivityResult just before the delete request starts. Both the delete listener and
	 * deletePastBill read it.
	 */
	private String delBillCode;
	
	private static final int BILL_LIST_REQUEST_CODE = 10001;
	
	/**
	 * 删除账单监听
	 */
	private ProviderListener<Boolean> delBillListener = new ProviderListener<Boolean>() {

		@Override
		public void prepare() {
			RefreshDialog.startProgressDialog(context,getString(R.string.data_deling));
		}

		@Override
		public void process(int radio) {

		}

		@Override
		public Boolean loading(Object... param) {
			// Reads the userCode and delBillCode fields instead of param, which is why the request
			// is started with no arguments.
			return portalProvider.PayBillDestory(userCode, delBillCode);
		}

		@Override
		public void render(Boolean param) {
			RefreshDialog.stopProgressDialog();
			// Only an explicit true removes the row locally. False or null leaves the list
			// unchanged and shows an error.
			if(param != null && param){
				//从列表中移除
				deletePastBill(delBillCode);
			}else{
				//失败则提示
				UICommon.showToast(context, getString(R.string.bill_list_del_error), Toast.LENGTH_LONG);
			}
		}

		@Override
		public void error(String errorMsg) {
			RefreshDialog.stopProgressDialog();
			UICommon.showToast(context, errorMsg,Toast.LENGTH_LONG);
		}
	};

	/**
	 * 获取账单列表监听
	 */
	private ProviderListener<List<PayBill>> getBillListListener = new ProviderListener<List<PayBill>>() {

		@Override
		public void prepare() {
			RefreshDialog.startProgressDialog(context,getString(R.string.data_loading));
		}

		@Override
		public void process(int radio) {
		}

		@Override
		public List<PayBill> loading(Object... param) {
			totalDataSize = portalProvider.PayBillCount(userCode, "1");
			// The page size is at most 10, or whatever remains. For example, with 23 bills and
			// pageStart 20 it asks for 3. The count is fetched first so the size follows the
			// current server total.
			return portalProvider.PayBillPager(userCode, "1",pageStart, totalDataSize-pageStart>10?10:totalDataSize-pageStart);

		}

		@Override
		public void render(List<PayBill> result) {
			RefreshDialog.stopProgressDialog();
			// Both indicators are reset because this listener serves pull-down and pull-up alike.
			billPullToRefreshView.onFooterRefreshComplete();
			billPullToRefreshView.onHeaderRefreshComplete();
			if (result == null) {
				//初始化失败
				UICommon.showToast(context,getString(R.string.bill_list_error), Toast.LENGTH_LONG);
				return;
			}else{
	            // pageStart 0 means a first load or a pull-down, so old rows are dropped only
	            // here, after a page has arrived. If the load failed above, the old rows stay.
	            if(pageStart == 0){
	                //第一次请求或者下拉刷新清空当前列表
	            	billDataList.clear();
	            }
	            
	            //页码叠加
	            pageStart += result.size();
	            
	            //添加到当前列表
	            billDataList.addAll(result);
	            
	            // Index of the first row of this page. For example, with 10 rows already shown and
	            // 10 new ones, the list scrolls to row 10, so a pull-up lands on the new data.
	            int selected = billDataList.size()-result.size();
	            
	            //显示提示信息
	            if(billDataList.size() == 0){
	            	UICommon.showToast(context,getString(R.string.bill_list_empty), Toast.LENGTH_LONG);
	        	}else if(result.size()==0){
	        		UICommon.showToast(context,getString(R.string.data_finish), Toast.LENGTH_LONG);
	        	}
	            
	            setPayListViewAdapter();
	            
	            billListview.setSelection(selected);
	        
			}
		}

		@Override
		public void error(String errorMsg) {
			RefreshDialog.stopProgressDialog();
			UICommon.showToast(context, errorMsg,Toast.LENGTH_LONG);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_ztbill_listview);
		setTitle(getString(R.string.bill_list_titile));
		setTitleButton(TITLE_BACK, 0);	
		
		context = this;
		
		User user = mainHolder.getUser();
		
		if(user == null){
			userCode = "";
		}else{
			userCode = mainHolder.getUser().getUserCode();
		}
		initUI();
		getDatas(0,false);

	}

	private void initUI() {
		//初始化控件
		emptyTv = (TextView) findViewById(R.id.billlist_empty_tv);
		billPullToRefreshView = (PullToRefreshView) findViewById(R.id.billlist_pulltorefreshview);
		billListview = (ListView) findViewById(R.id.billlist_listview);
		
		billListview.setOnItemClickListener(new BillListItemClick());
		
		//设置下拉、上拉
		billPullToRefreshView.setOnHeaderRefreshListener(this);
		billPullToRefreshView.setOnFooterRefreshListener(this);
		
	}
	
    @Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Deletion happens only for a RESULT_OK from the detail screen started by a row tap. Any
		// other request or result code is ignored.
		if (requestCode == BILL_LIST_REQUEST_CODE && RESULT_OK == resultCode) {
			
			delBillCode = data.getStringExtra("billCode");
			
			// Without a network the delete is not attempted and the row stays in the list.
			if (!ServerUtils.isNetworkAvailable(context)) {
				UICommon.showToast(context, getString(R.string.network_error),Toast.LENGTH_LONG);
			}else{
				new ProviderConnector<Boolean>(delBillListener).execute();
			}
		}
		
		
		
	}
	
	/**
	 * 获取账单数据
	 * @param start
	 */
	private void getDatas(int start,boolean isRefush) {

		if (billDataList == null) {
			billDataList = new ArrayList<PayBill>();
		}
		
		// 如果没有数据或需要刷新则从服务器加载,否则直接显示
		if (billDataList == null || billDataList.size() == 0 || isRefush) {
			// start is 0 for the first load and for pull-down, and the current pageStart for
			// pull-up.
			pageStart = start;

			if (!ServerUtils.isNetworkAvailable(context)) {
				UICommon.showToast(context, getString(R.string.network_error),Toast.LENGTH_LONG);
				// Both indicators are reset here because no listener will run to reset them.
				billPullToRefreshView.onFooterRefreshComplete();
				billPullToRefreshView.onHeaderRefreshComplete();
			}else{
				// 使用云端
				new ProviderConnector<List<PayBill>>(getBillListListener).execute();
			}
	
		}else{
			//已经显示过页面，直接刷新
			setPayListViewAdapter();
		} 
	}
	
	/**
	 * 删除订单
	 * 
	 * @param billCode
	 */
	private void deletePastBill(String billCode) {
		List<PayBill> delBills = new ArrayList<PayBill>();
		
		for(PayBill account:billDataList){
			// Matching rows are collected first and removed afterwards, so the list is not
			// modified while the loop walks it.
			if(billCode.equals(account.getBillCode())){
				delBills.add(account);
			}
		}
		
		billDataList.removeAll(delBills);
		// 服务器上后面的账单前移，下一页从少了的位置开始
		pageStart -= delBills.size();
		
		// When the last row is deleted, the empty-text view is shown and the refresh view is
		// hidden.
		if(billDataList.size() == 0){
			emptyTv.setVisibility(View.VISIBLE);
			billPullToRefreshView.setVisibility(View.GONE);
		}
		
		setPayListViewAdapter();
	}


	
	/**
	 * 
	 * 账单列表上拉加载更多事件
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		getDatas(pageStart,true);
	}

	/**
	 * 账单列表下拉刷新事件
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		getDatas(0,true);
	}

	/**
	 * 设置账单列表适配器
	 */
	private void setPayListViewAdapter() {
		// The adapter is created once with billDataList; later calls only notify it of changes to
		// that list.
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}else{
			adapter = new BillListAdapter(billDataList,this);
			billListview.setAdapter(adapter);
		}
	}

	/**
	 * 账单列表点击事件
	 * 
	 * 
	 */
	class BillListItemClick implements AdapterView.OnItemClickListener {

		/**
		 * item 点击事件
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The bill is passed as separate extras. The detail screen is started for a result so
			// that it can ask for this bill to be deleted.
			PayBill  data = billDataList.get(position);
			Intent intent = new Intent(context,ZTDetailAccountActivity.class);
			intent.putExtra("billCode", data.getBillCode());
			intent.putExtra("billContent", data.getBillContent());
			intent.putExtra("billSum", data.getBillSum());
			intent.putExtra("billChannel", data.getBillChannel());
			intent.putExtra("billState", data.getBillState());
			intent.putExtra("billCreateDate", data.getCreateDate());
			startActivityForResult(intent,BILL_LIST_REQUEST_CODE);
		}

	}


}
