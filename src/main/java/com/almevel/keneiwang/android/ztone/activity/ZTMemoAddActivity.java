/*
 * New-memo editor. It records the moment it opens and shows that time formatted to the minute. On
 * the title-bar save button it builds a MemoModel from the entered text, using that open time as
 * both creation and update date. It then inserts the memo through helper, toasts the outcome, and
 * closes. Empty text keeps the screen open with a toast instead. Analytics page start and end are
 * paired in onResume and onPause under the same page name.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.android.ztone.model.MemoModel;
import com.almevel.keneiwang.android.ztone.utility.UICommon;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ZTMemoAddActivity extends BaseActivity{

    private static final String TAG = "ZTMemoAddActivity";
    private Button titlebar_memo_rightBtn = null;
    private TextView last_time_tv = null;
    private EditText memo_content_et = null;

    /**
     * Minute precision in the device's default time zone; the same pattern is used on the detail
     * screen.
     */
    @SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * This is set once in initUI. A memo saved minutes later still carries the time the screen
     * opened, not the time of saving.
     */
    private long openTime = 0L;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_memo_add_layout);
        setTitle(getString(R.string.titlebar_memo_text));
        setTitleButton(TITLE_BACK, 0);
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this,"备忘录添加页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this,"备忘录添加页");
    }

    private void initUI(){
        openTime =System.currentTimeMillis();
        last_time_tv = (TextView)findViewById(R.id.last_time_tv);
        last_time_tv.setText(sdf.format(new Date(openTime)));
        memo_content_et = (EditText)findViewById(R.id.memo_content_et);
        titlebar_memo_rightBtn = (Button)findViewById(R.id.base_right);
        // The shared title-bar right button is made visible and relabelled as save on this screen.
        titlebar_memo_rightBtn.setVisibility(View.VISIBLE);
        titlebar_memo_rightBtn.setText(getString(R.string.titlebar_memo_save_text));
        titlebar_memo_rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"保存备忘录");
                String content = memo_content_et.getText().toString();
                // Text that isNotNull rejects gets a toast and leaves the screen open, so nothing
                // is inserted.
                if(isNotNull(content)){
                    MemoModel memo = new MemoModel();
                    memo.setMemoContent(content);
                    memo.setMemoCreateDate(openTime);
                    memo.setMemoUpdateDate(openTime);
                    UICommon.showToast(ZTMemoAddActivity.this,procSaveMemo(memo)?"新增成功":"新增失败",Toast.LENGTH_SHORT);
                    // RESULT_CODE_MEMOADD is returned whether or not the insert succeeded. It
                    // matches the request code ZTMemoDetailActivity uses to open this screen.
                    setResult(RESULT_CODE_MEMOADD,new Intent());
                    finish();
                }else{
                    UICommon.showToast(ZTMemoAddActivity.this,getString(R.string.txt_not_null),Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private boolean procSaveMemo(MemoModel memo){
        // The insert result is returned directly. The caller uses it only to choose the toast
        // text.
        return helper.insertMemo(memo);
    }
}
