/*
 * Presents the information screen as two radio tabs over one content area. showActivity embeds the
 * title list screen there with a type code: "02" at start and for any tab but the policy one, "01"
 * for the policy tab.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.almevel.keneiwang.android.ztone.R;

/**
 * 中考资讯: host of two tabs, exam news ("02") and policy documents ("01"), each embedding
 * ZTInformation_TitleList_Activity with its type code.
 */
public class ZTInformation_Activity extends BaseActivity {
	private ViewGroup content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle(this.getString(R.string.txt_information));
		this.setTitleButton(TITLE_BACK, 0);
		this.setContent(R.layout.activity_information_table);
		content = (ViewGroup) this.findViewById(R.id.ztinformation_content);
		RadioGroup radiogroup = (RadioGroup) this.findViewById(R.id.ztinformation_radiogroup);
		showActivity("02");
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than the policy button maps to "02".
				showActivity(checkedId == R.id.ztinformation_Policy_document ? "01" : "02");
			}
		});
	}

	private void showActivity(String typeCode) {
		Intent i = new Intent(this, ZTInformation_TitleList_Activity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("typeCode", typeCode);
		// Both tabs start under the same id, the class name, so the manager keeps one embedded
		// list screen, started here with the chosen typeCode.
		View v = this.getLocalActivityManager().startActivity(
				ZTInformation_TitleList_Activity.class.getName(), i).getDecorView();
		// The old tab's view is dropped first, so the area only ever holds one.
		content.removeAllViews();
		content.addView(v);
	}
}
