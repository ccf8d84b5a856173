/*
 * Hosts a tabbed sprint screen that embeds one of three child activities in a content frame and
 * switches between them with a radio group. The subject names, which are the keys of SUBJECTS_MAP,
 * fill a picker dialog opened from the title's right button. A picked name is mapped to its code,
 * kept in checksubjects and mainHolder, and passed to the tutoring list. The order in onCreate
 * matters: subject_list and the views must exist before showDefalutActivity embeds the default
 * list and attaches both listeners.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioGroup;

import com.almevel.keneiwang.android.ztone.R;

import java.util.ArrayList;
import java.util.Map;

public class ZTSprint_Activity extends BaseActivity {
	private final static String TAG = "ZTSprint_Activity";
	
	private ViewGroup content;
	private RadioGroup  radiogroup;
	private Button base_right;
	
	/**
	 * Holds only the keys of SUBJECTS_MAP, in the map's iteration order; the dialog shows these
	 * names and maps a picked position back to its code.
	 */
	private ArrayList<String> subject_list=new ArrayList<String>();
	private String subjects;
	/**
	 * An empty string means no subject has been picked yet, so the tutoring tab falls back to the
	 * default subject's code; once set, the choice survives tab switches.
	 */
	private String checksubjects = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle(this.getString(R.string.txt_sprint));
		this.setTitleButton(TITLE_BACK, 0);
		// 设置内容
		this.setContent(R.layout.activity_examinationsprint_table);
		
		getsubject();
		
		this.initComponent();
		
		this.showDefalutActivity();
		
	}
	
	private void getsubject(){
		for(Map.Entry<String,String> entry : SUBJECTS_MAP.entrySet()) {
			subject_list.add(entry.getKey());
		}
	}
	
	private void initComponent() {
		content = (ViewGroup)this.findViewById(R.id.fl_examination);
		radiogroup=(RadioGroup)this.findViewById(R.id.rg_examinationdynmic);
		base_right = (Button) this.findViewById(R.id.base_right);
		
	}
	
	/**
	 * Starts activityClass through the LocalActivityManager, using its class name as the id, and
	 * swaps that activity's decor view into the content frame, replacing whatever child view was
	 * shown before.
	 */
	private void showActivity(@SuppressWarnings("rawtypes") Class activityClass,String subjects) {
		// 在内容区域中嵌入子activity
        Intent i = new Intent(this, activityClass);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //clear其他activity
        // Only the empty string skips the extra; the question and experience tabs pass null, which
        // still reaches putExtra as a null value.
        if (!"".equals(subjects)){
        	i.putExtra("subjectCode", subjects);
        }
      
        View v = this.getLocalActivityManager().startActivity(  
        		activityClass.getName(),  
                i).getDecorView();  
                
        content.removeAllViews();  
        content.addView(v);  
	}
	private void showDefalutActivity() {
		base_right.setVisibility(View.VISIBLE);
		base_right.setText(getString(R.string.defalut_subject));
		base_right.setTextSize(16);	
		// setCompoundDrawables draws nothing without bounds, so the arrow is first sized to its
		// own minimum width and height.
		Drawable imgdrawable = getResources().getDrawable(R.drawable.img_title_down);
		imgdrawable.setBounds(0, 0, imgdrawable.getMinimumWidth(), imgdrawable.getMinimumHeight());
        base_right.setCompoundDrawablePadding((int)getResources().getDimension(R.dimen.image_padding));
        base_right.setCompoundDrawables(null, null,imgdrawable, null);
		base_right.setBackgroundResource(android.R.color.transparent);
		
		// The default subject's display name is the SUBJECTS_MAP key whose code is sent to the
		// first embedded list.
		this.showActivity(ZTSprint_Tutoring_TitleList_Activity.class, SUBJECTS_MAP.get(getString(R.string.defalut_subject)));
		//设置radiogroup监听
		radiogroup.setOnCheckedChangeListener(listener);
		//设置subject监听
		base_right.setOnClickListener(sujectslistener);
	}
	private RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener(){
	
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch( group.getCheckedRadioButtonId() ){
				case R.id.rb_examation_tutoring:
					if(base_right.getVisibility() == View.GONE)
						base_right.setVisibility(View.VISIBLE);;
					// Example: before any pick, checksubjects is empty and the default subject's
					// code is sent; after a pick, that subject's code is reused.
					subjects = "".equals(checksubjects) ? SUBJECTS_MAP.get(getString(R.string.defalut_subject)):checksubjects;
					showActivity(ZTSprint_Tutoring_TitleList_Activity.class, subjects);
					break;
				case R.id.rb_examation_question:
					//隐藏科目选择按钮
					base_right.setVisibility(View.GONE);
					showActivity(ZTEverydayAskListActivity.class, null);
					break;
				case R.id.rb_examation_experience:
					//隐藏科目选择按钮
					base_right.setVisibility(View.GONE);
					showActivity(ZTSprint_Experience_TitleList_Activity.class, null);
					break;
				default:
					break;
			}
		}
		
	};
	
	/**
	 * A pick updates the button label, stores the subject code in checksubjects and mainHolder,
	 * and reloads the tutoring list with that code.
	 */
	private View.OnClickListener sujectslistener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 //构建Dialog   
            AlertDialog.Builder builder =   
            	    new AlertDialog.Builder(ZTSprint_Activity.this);
            	
            //设置标题
            builder.setTitle(R.string.sprint_checksubjects);   
            // 创建一个简单的数组适配器   
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(ZTSprint_Activity.this,   
                R.layout.listviewitem_public_dialog, subject_list);
            //设置选择列表对话框，第二个参数为点击监听事件
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {   
                    @Override   
                    public void onClick(DialogInterface dialog, int position) {
                        //日志               
                        Log.i(TAG,"[科目]" + subject_list.get(position));
                        //键值对判断是否是键值对应的科目,不是直接返回
                        if(!SUBJECTS_MAP.containsKey(subject_list.get(position)))
                        	return;
                        checksubjects = SUBJECTS_MAP.get(subject_list.get(position));
                        mainHolder.setSubjects(checksubjects);
                        base_right.setText(subject_list.get(position));                  
                        showActivity(ZTSprint_Tutoring_TitleList_Activity.class, checksubjects);  
                    }   
            }).show();           
		}
	};
	

}
