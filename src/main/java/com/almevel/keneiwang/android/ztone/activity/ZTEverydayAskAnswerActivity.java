/*
 * Shows the answer of one daily question. onCreate rebuilds a News object from the intent extras
 * date, subject, question and answer, the keys the question screen sends, and initUI displays only
 * the answer held in newsComment. onResume and onPause record page start and end under the same
 * name.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.support.ztone.domain.News;

public class ZTEverydayAskAnswerActivity extends BaseActivity {

	private News news;
	private TextView answerTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_zteveryday_ask_answer);
		setTitle(getString(R.string.everyday_ask_list_title));
		setTitleButton(TITLE_BACK, 0);
		Intent intent = getIntent();
		news = new News();
		// A missing date extra becomes 0; the other missing extras become null.
		news.setCreateDate(intent.getLongExtra("date", 0L));
		news.setNewsTitle(intent.getStringExtra("subject"));
		news.setNewsContent(intent.getStringExtra("question"));
		news.setNewsComment(intent.getStringExtra("answer"));
		initUI();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "中考冲刺--每日一问答案页");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "中考冲刺--每日一问答案页");
	}

	private void initUI() {
		answerTv = (TextView) findViewById(R.id.everyday_ask_answer);
		answerTv.setText(news.getNewsComment());
	}

}
