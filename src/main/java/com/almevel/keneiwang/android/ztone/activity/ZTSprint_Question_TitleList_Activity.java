/*
 * Shows a fixed screen: on creation it only runs the framework setup and inflates one layout, with
 * no data loading or input handling.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.app.Activity;
import android.os.Bundle;

import com.almevel.keneiwang.android.ztone.R;

/**
 * 主画面-中考冲刺-历年真题-资料列表画面View
 * 
 */
public class ZTSprint_Question_TitleList_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sprint_question_titleinfo);
    }
}
