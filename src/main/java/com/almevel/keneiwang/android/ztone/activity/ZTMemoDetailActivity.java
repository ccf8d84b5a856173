/*
 * Memo viewer and editor that pages through all stored memos. It opens on the memo passed in the
 * "memeoData" bundle under key "memo". Every onResume reloads the full list and finds that memo's
 * index by id, which keeps currentPosition in step with storage after returning from the add
 * screen. The left and right buttons step one memo at a time, and delete removes the current memo
 * and shows a neighbour. The title-bar button is in add mode until the content field is tapped,
 * which switches it to save mode. Saving, or deleting the last memo, finishes with
 * RESULT_CODE_MEMODETAIL.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.android.ztone.model.MemoModel;
import com.almevel.keneiwang.android.ztone.utility.UICommon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ZTMemoDetailActivity extends BaseActivity {

    private static final String TAG = "ZTMemoDetailActivity";
    private Button titlebar_memo_rightBtn = null;
    private TextView past_time_tv = null,last_time_tv = null;
    private EditText memo_content_et = null;

    private ImageButton left_page_ib = null;
    private ImageButton right_page_ib = null;
    private ImageButton middle_del_ib = null;
    /**
     * These tag values are stored on the right button under key R.id.base_right, and
     * procRightBtnOperation switches on them.
     */
    private final int TO_ADD_STATE = 1;
    private final int TO_SAVE_STATE = 2;
    @SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * This is reset each time a memo is displayed, and it becomes the update date if that memo is
     * saved.
     */
    private long openTime = 0L;
    private MemoModel memo = null;
    private  List<MemoModel> currentMemoList = null;
    /**
     * This is only meaningful once onResume has loaded currentMemoList; until then both navigation
     * guards see a null list.
     */
    private int currentPosition = 0; //当前备忘录位置
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_memo_detail_layout);
        setTitle(getString(R.string.titlebar_memo_text));
        setTitleButton(TITLE_BACK, 0);
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //返回页面时重新加载数据
        currentMemoList = helper.selectMemos(0,helper.memoCount());
        String id = memo.getMemoId();
        // If no memo matches the id, currentPosition keeps its previous value.
        for(int i = 0;i<currentMemoList.size();i++){
            if(currentMemoList.get(i).getMemoId().equals(id)){
                currentPosition = i;
                break;
            }
        }
        StatService.onPageStart(this,"备忘录详情页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this,"备忘录详情页");
    }

    private void initUI(){
        // The bundle key must be spelled exactly as the opening screen puts it.
        memo = (MemoModel)getIntent().getBundleExtra("memeoData").get("memo");
        past_time_tv = (TextView)findViewById(R.id.past_time_tv);
        last_time_tv = (TextView)findViewById(R.id.last_time_tv);
        memo_content_et = (EditText)findViewById(R.id.memo_content_et);
        // Tapping the content field switches the title button to save mode. Each view gets its own
        // listener instance, but the listener holds no state.
        memo_content_et.setOnClickListener(new MemoDetailListener());

        titlebar_memo_rightBtn = (Button)findViewById(R.id.base_right);
        // The screen starts in add mode, with an icon and no text.
        renderAddButton();
        titlebar_memo_rightBtn.setOnClickListener(new MemoDetailListener());
        left_page_ib = (ImageButton)findViewById(R.id.left_page_ib);
        left_page_ib.setOnClickListener(new MemoDetailListener());
        right_page_ib = (ImageButton)findViewById(R.id.right_page_ib);
        right_page_ib.setOnClickListener(new MemoDetailListener());
        middle_del_ib = (ImageButton)findViewById(R.id.middle_del_ib);
        middle_del_ib.setOnClickListener(new MemoDetailListener());

        initUIData(memo);

    }

    private void initUIData(MemoModel memo){
        openTime =System.currentTimeMillis();
        // Whole days since creation, by integer division of milliseconds by 86,400,000. A memo
        // created 30 hours ago gives 1 (shown as "1 days ago"), and anything under 24 hours gives
        // 0, which shows the today label.
        long diff_days = (System.currentTimeMillis()-memo.getMemoCreateDate())/(24*60*60*1000);
        past_time_tv.setText(diff_days==0?"今天":diff_days+"天前创建");
        // This label shows when the memo was opened for viewing, not the memo's stored update
        // date.
        last_time_tv.setText(sdf.format(new Date(openTime)));
        memo_content_et.setText(memo.getMemoContent());
    }

    private void renderAddButton(){
        titlebar_memo_rightBtn.setText("");
        titlebar_memo_rightBtn.setTag(R.id.base_right,TO_ADD_STATE);
        titlebar_memo_rightBtn.setVisibility(View.VISIBLE);
        Drawable imgdrawable = getResources().getDrawable(R.drawable.add);
        // setCompoundDrawables uses the drawable's bounds as given, so they are set to the
        // intrinsic minimum size first; otherwise the icon would not show.
        imgdrawable.setBounds(0,0,imgdrawable.getMinimumWidth(),imgdrawable.getMinimumHeight());
        titlebar_memo_rightBtn.setCompoundDrawables(null,null,imgdrawable,null);
    }

    class MemoDetailListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.left_page_ib:
                    procLastMemo();
                    break;
                case R.id.right_page_ib:
                    procNextMemo();
                    break;
                case R.id.middle_del_ib:
                    procDelMemo();
                    break;
                case R.id.base_right:
                    procRightBtnOperation(v);
                    break;
                case R.id.memo_content_et:
                    procContentClick();
                    break;
                default:
                    break;
            }
        }
    }

    private void procLastMemo(){
        // This guards against both a list not yet loaded and being on the first memo.
        if(currentMemoList!=null&&currentPosition>0){
            memo = currentMemoList.get(currentPosition-1);
            initUIData(memo);
            currentPosition--;
        }else{
            UICommon.showToast(ZTMemoDetailActivity.this,"已经没有上一条数据",Toast.LENGTH_SHORT);
        }
    }

    private void procNextMemo(){
        // With one memo, size()-1 is 0, so there is never a next memo.
        if(currentMemoList != null&&currentPosition<currentMemoList.size()-1){
            memo = currentMemoList.get(currentPosition+1);
            initUIData(memo);
            currentPosition++;
        }else{
            UICommon.showToast(ZTMemoDetailActivity.this,"已经没有下一条数据",Toast.LENGTH_SHORT);
        }
    }

    private void procDelMemo(){
        // Only a successful delete refreshes the list. An empty list finishes the screen with
        // RESULT_CODE_MEMODETAIL.
        if(memo!=null&&helper.deleteMemoById(memo.getMemoId())){
            // The list is reloaded after deletion so that indices reflect the removal.
            currentMemoList = helper.selectMemos(0,helper.memoCount());
            UICommon.showToast(this, "删除成功", Toast.LENGTH_SHORT);
            if(currentMemoList.size()==0){
                setResult(RESULT_CODE_MEMODETAIL,new Intent());
                finish();
            }else{
                // At index 0, the memo that followed the deleted one has shifted into index 0.
                if(currentPosition == 0){
                    memo = currentMemoList.get(currentPosition);
                }else{
                    // The memo that followed the deleted one now stands at currentPosition. If the
                    // deleted memo was last, the new last memo is shown instead. For example,
                    // deleting index 4 of 5 shows index 3 of the remaining 4.
                    if(currentPosition == currentMemoList.size()){
                        currentPosition--;
                    }
                    memo = currentMemoList.get(currentPosition);
                }
                initUIData(memo);
            }
        }
    }

    private void procRightBtnOperation(View v){
        // The tag is stored as an Integer, so its string form parses back to 1 or 2. Any other
        // value does nothing.
        switch (Integer.parseInt(v.getTag(R.id.base_right).toString())){
            case TO_ADD_STATE:
                procToAddMemo();
                break;
            case TO_SAVE_STATE:
                procUpdateMemo();
                break;
            default:
                break;
        }
    }

    private void procContentClick(){
        // The add icon is removed and the save text is shown. The new tag makes the next button
        // tap save instead of opening the add screen.
        titlebar_memo_rightBtn.setCompoundDrawables(null,null,null,null);
        titlebar_memo_rightBtn.setText(getString(R.string.titlebar_memo_save_text));
        titlebar_memo_rightBtn.setTag(R.id.base_right,TO_SAVE_STATE);
    }

    private void procToAddMemo(){
        Log.d(TAG,"打开备忘录新增页面");
        Intent i = new Intent(this,ZTMemoAddActivity.class);
        // The request code matches the result code ZTMemoAddActivity returns.
        startActivityForResult(i,RESULT_CODE_MEMOADD);
    }

    private void procUpdateMemo(){
        Log.d(TAG,"修改备忘录");
        String content = memo_content_et.getText().toString();
        if(isNotNull(content)&&memo!=null){
            memo.setMemoContent(content);
            // The update date is the time this memo was displayed, not the moment of saving.
            memo.setMemoUpdateDate(openTime);
            // The button is returned to add mode before the screen finishes.
            renderAddButton();
            UICommon.showToast(this,helper.updateMemoById(memo)?"更新成功":"更新失败",Toast.LENGTH_SHORT);
            // RESULT_CODE_MEMODETAIL is returned and the screen closes whether or not the update
            // succeeded.
            setResult(RESULT_CODE_MEMODETAIL,new Intent());
            finish();
        }else{
            UICommon.showToast(this,getString(R.string.txt_not_null),Toast.LENGTH_SHORT);
        }
    }
}
