/*
 * Shows News items as rows of date, title and content, and opens one of two detail screens when
 * the question or answer text is tapped. Each bind attaches fresh click listeners that capture
 * that row's News. Both listeners send the same four extras (date, subject, question, answer) and
 * differ only in the target activity.
 */
package com.almevel.keneiwang.android.ztone.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.android.ztone.activity.ZTEverydayAskAnswerActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTEverydayAskQuestionActivity;
import com.almevel.keneiwang.android.ztone.utility.DateUtil;
import com.almevel.keneiwang.support.ztone.domain.News;

import java.util.List;

public class EveryDayAskAdapter extends BaseAdapter {

	private List<News> list;
	private Context context;
	
	public EveryDayAskAdapter(List<News> list, Context context) { 
		this.list = list;
		this.context = context;
	}
	
	/**
	 * Holds one row's four text views. The answer view is given only a click listener here, never
	 * text.
	 */
	static class EveryDayAskViewHolder {
		
		TextView dataTv;
		TextView subjectTv;
		TextView questionTv;
		TextView answerTv;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EveryDayAskViewHolder viewHolder;
		
		if(convertView == null) {
			viewHolder = new EveryDayAskViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_everyday_ask_item, null);
			viewHolder.dataTv = (TextView)convertView.findViewById(R.id.everyday_ask_listview_item_data_tv);
			viewHolder.subjectTv = (TextView)convertView.findViewById(R.id.everyday_ask_listview_item_logic_tv);
			viewHolder.questionTv = (TextView)convertView.findViewById(R.id.everyday_ask_listview_item_question_tv);
			viewHolder.answerTv = (TextView)convertView.findViewById(R.id.everyday_ask_listview_item_answer_tv);
			// The holder goes in the tag so a recycled row reuses its looked-up views.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (EveryDayAskViewHolder) convertView.getTag();
		}
		
		News news = list.get(position);
		// The create date is formatted with DateUtil.formatDateD for display, while the click
		// listeners pass the same raw value unformatted as the date extra.
		viewHolder.dataTv.setText(DateUtil.formatDateD(news.getCreateDate()));
		viewHolder.subjectTv.setText(news.getNewsTitle());
		viewHolder.questionTv.setText(news.getNewsContent());
		//设置点击事件
		viewHolder.questionTv.setOnClickListener(new QuestionTvClickListener(news));
		viewHolder.answerTv.setOnClickListener(new AnswerTvClickListener(news));
		return convertView;
	}
	
	class QuestionTvClickListener implements View.OnClickListener {
		
		private News news;
		
		public QuestionTvClickListener(News news) {
			this.news = news;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, ZTEverydayAskQuestionActivity.class);
			// These keys are the contract with the started screen; the news comment travels under
			// answer even when the question view is tapped.
			intent.putExtra("date", news.getCreateDate());
			intent.putExtra("subject", news.getNewsTitle());
			intent.putExtra("question", news.getNewsContent());
			intent.putExtra("answer", news.getNewsComment());
			context.startActivity(intent);
		}
	}
	
	class AnswerTvClickListener implements View.OnClickListener {

		private News news;
		
		public AnswerTvClickListener(News news) {
			this.news = news;
		}
		
		@Override
		public void onClick(View v) {
			
			// Same extras as the question listener, so both screens receive the whole item.
			Intent intent = new Intent(context, ZTEverydayAskAnswerActivity.class);
			intent.putExtra("date", news.getCreateDate());
			intent.putExtra("subject", news.getNewsTitle());
			intent.putExtra("question", news.getNewsContent());
			intent.putExtra("answer", news.getNewsComment());
			context.startActivity(intent);
		}
		
	}
}
