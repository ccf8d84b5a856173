/*
 * Shows the question of one daily question and turns the right title button into a look-at-answer
 * button. onCreate rebuilds a News object from the intent extras date, subject, question and
 * answer, and initUI shows the question text from newsContent. Clicking the button starts
 * ZTEverydayAskAnswerActivity with the same four extras, so the answer screen receives exactly
 * what this one got. onResume and onPause record page start and end under the same name.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.support.ztone.domain.News;

public class ZTEverydayAskQuestionActivity extends BaseActivity implements
		View.OnClickListener {

	private News news;
	private TextView questionTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_zteveryday_ask_question);
		setTitle(getString(R.string.everyday_ask_list_title));
		setTitleButton(TITLE_BACK, TITLE_LOOKANSWER);
		Intent intent = getIntent();
		news = new News();
		// All four values are kept, even though only the question is shown, so that onClick can
		// pass them on; a missing date becomes 0.
		news.setCreateDate(intent.getLongExtra("date", 0L));
		news.setNewsTitle(intent.getStringExtra("subject"));
		news.setNewsContent(intent.getStringExtra("question"));
		news.setNewsComment(intent.getStringExtra("answer"));
		initUI();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "中考冲刺--每日一问问题页");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "中考冲刺--每日一问问题页");
	}


	private void initUI() {
		Button base_right = (Button) findViewById(R.id.base_right);
		questionTv = (TextView) findViewById(R.id.everyday_ask_question);
		questionTv.setText(news.getNewsContent());
		// The shared right title button is given the answer button's background and label, and
		// this activity handles its clicks.
		base_right.setBackgroundResource(R.drawable.bg_btn_look_answer_selector);
		base_right.setText(getString(R.string.everyday_ask_list_answer_desc));

		base_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the right title button is handled; other ids do nothing.
		switch (v.getId()) {
		case R.id.base_right:
			Intent intent = new Intent(this,
					ZTEverydayAskAnswerActivity.class);
			// These keys must match the ones ZTEverydayAskAnswerActivity reads in its onCreate.
			intent.putExtra("date", news.getCreateDate());
			intent.putExtra("subject", news.getNewsTitle());
			intent.putExtra("question", news.getNewsContent());
			intent.putExtra("answer", news.getNewsComment());
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
