/*
 * Loads one school by code and shows up to five admission scores, turning a slot into a link to
 * its description when that slot carries a flag. initData reads "school_code" and, if the network
 * is up, runs a ProviderConnector with the listener. The listener's loading fetches the School
 * through PortalProvider, and its render fills the five views. render stores scores, descriptions,
 * flags and the school name in fields that onClick reads later, so a click always carries data
 * from the last render.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.android.ztone.provider.PortalProviderImpl;
import com.almevel.keneiwang.android.ztone.provider.ProviderConnector;
import com.almevel.keneiwang.android.ztone.provider.ProviderListener;
import com.almevel.keneiwang.android.ztone.utility.RefreshDialog;
import com.almevel.keneiwang.android.ztone.utility.ServerUtils;
import com.almevel.keneiwang.android.ztone.utility.UICommon;
import com.almevel.keneiwang.support.ztone.domain.School;
import com.almevel.keneiwang.support.ztone.provider.PortalProvider;

public class ZTSchoolEntryScoreTabItemsActivity extends BaseActivity implements View.OnClickListener{

     private String TAG = ZTSchoolEntryScoreTabItemsActivity.class.getSimpleName();

    ////////UI//////////////////////////////////////
    private TextView tv_name;
    private TextView  tv_show1;
    private TextView  tv_show2;
    private TextView  tv_show3;
    private TextView  tv_show4;
    private TextView  tv_show5 = null;
    public PortalProvider portalProvider = new PortalProviderImpl();
    /**
     * The three arrays are parallel with one entry per score view, slots 0 to 4 matching tv_show1
     * to tv_show5; render fills them and onClick reads the descriptions.
     */
    private String[] mscores = {"","","","",""};
    private String[] mscores_desc = {"","","","",""};
    private String[] mscores_flag = {"","","","",""};
    /**
     * Sent with every detail intent, so it stays empty until a render with scores sets it.
     */
    private  String schoolName = "";
    private String blue = "#0000FF";


    /**
     * prepare opens the loading dialog, and both render and error close it, so the dialog is
     * cleared whichever callback ends the request.
     */
    private ProviderListener<School> listener = new ProviderListener<School>() {
        @Override
        public void prepare() {
            RefreshDialog.startProgressDialog(ZTSchoolEntryScoreTabItemsActivity.this,getString(R.string.data_loading));
        }

        @Override
        public void process(int position) {

        }

        @Override
        public School loading(Object... params) {
            // Returns null without querying when isParamsNull(params) is true; otherwise the first
            // parameter is the school code passed to execute in initData.
            return isParamsNull(params) ? null : portalProvider.SchoolLocate((String) params[0]);
        }

        @Override
        public void render(School result) {
            if (result != null) {
                String schoolScores = result.getSchoolScores();
                String schoolScores_desc =  result.getShoolScoresdesc();
                String flag_desc =  result.getArray_flag();
                // With a null or empty score string no view or field changes, and only the dialog
                // is closed below.
                if(schoolScores != null && !schoolScores.equals("")) {
                    // All three strings are split on commas and matched by position. For example,
                    // scores "A,B" with descriptions "d1,d2" fill slots 0 and 1 and leave slots 2
                    // to 4 empty. Scores past the fifth are dropped, and a missing description or
                    // flag is empty.
                    String[] Scores = schoolScores.split(",");
                    // String.valueOf turns a null description or flag string into "null", which
                    // splits to the single entry "null"; that is why the flag tests below treat
                    // "null" as no flag.
                    String[] Scores_desc =  String.valueOf(schoolScores_desc).split(",");
                    String[] array_flag_desc =  String.valueOf(flag_desc).split(",");
                    schoolName = result.getSchoolName();
                    tv_name.setText(schoolName);
                    for(int i =0 ; i<Scores.length && i<mscores.length; i++) {
                        mscores[i] = Scores[i];
                        mscores_desc[i] = i < Scores_desc.length ? Scores_desc[i] : "";
                        mscores_flag[i] = i < array_flag_desc.length ? array_flag_desc[i] : "";
                    }

                    // A slot is flagged only if its flag is not "", "null" or "0". For example
                    // flags "1,0" make slot 0 a blue link with the fixed details label and let
                    // slot 1 show its score. Slots 2 to 4 get "" flags and show their scores,
                    // which are also "" when fewer than five were sent.
                    if (!"".equals(mscores_flag[0]) && !"null".equals(mscores_flag[0]) && !"0".equals(mscores_flag[0])) {
                        tv_show1.setOnClickListener(ZTSchoolEntryScoreTabItemsActivity.this);
                        tv_show1.setTextColor(Color.parseColor(blue));
                        tv_show1.setText("查看详情");
                    } else {
                        tv_show1.setText(mscores[0]);
                    }
                    // The same test repeats for each remaining slot, and only a flagged view is
                    // registered with this activity as its click listener.
                    if (!"".equals(mscores_flag[1]) && !"null".equals(mscores_flag[1])  && !"0".equals(mscores_flag[1])) {
                        tv_show2.setText("查看详情");
                        tv_show2.setTextColor(Color.parseColor(blue));
                        tv_show2.setOnClickListener(ZTSchoolEntryScoreTabItemsActivity.this);
                    } else {
                        tv_show2.setText(mscores[1]);
                    }
                    if (!"".equals(mscores_flag[2]) && !"null".equals(mscores_flag[2])  && !"0".equals(mscores_flag[2])) {
                        tv_show3.setText("查看详情");
                        tv_show3.setTextColor(Color.parseColor(blue));
                        tv_show3.setOnClickListener(ZTSchoolEntryScoreTabItemsActivity.this);
                    } else {
                        tv_show3.setText(mscores[2]);
                    }
                    if (!"".equals(mscores_flag[3]) && !"null".equals(mscores_flag[3]) && !"0".equals(mscores_flag[3])) {
                        tv_show4.setText("查看详情");
                        tv_show4.setTextColor(Color.parseColor(blue));
                        tv_show4.setOnClickListener(ZTSchoolEntryScoreTabItemsActivity.this);
                    } else {
                        tv_show4.setText(mscores[3]);
                    }
                    if (!"".equals(mscores_flag[4]) && !"null".equals(mscores_flag[4]) &&!"0".equals(mscores_flag[4])) {
                        tv_show5.setText("查看详情");
                        tv_show5.setTextColor(Color.parseColor(blue));
                        tv_show5.setOnClickListener(ZTSchoolEntryScoreTabItemsActivity.this);
                    } else {
                        tv_show5.setText(mscores[4]);
                    }
                }
            } else {
                // A null result, including the one loading returns for empty parameters, shows the
                // data_fail toast; a result with no scores shows nothing.
                UICommon.showToast(ZTSchoolEntryScoreTabItemsActivity.this,
                        getString(R.string.data_fail), Toast.LENGTH_LONG);
            }
            RefreshDialog.stopProgressDialog();
        }

        @Override
        public void error(String message) {
            RefreshDialog.stopProgressDialog();
            UICommon.showToast(getApplicationContext(), message, Toast.LENGTH_SHORT);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entryscoretabitems_layout);
        initCompents();
        initData();
    }

    public void initCompents() {
        tv_name = (TextView) findViewById(R.id.tv_name_school);
        tv_show1 = (TextView) findViewById(R.id.tv_scores1);
        tv_show2 = (TextView) findViewById(R.id.tv_scores2);
        tv_show3 = (TextView) findViewById(R.id.tv_scores3);
        tv_show4 = (TextView) findViewById(R.id.tv_scores4);
        tv_show5 = (TextView) findViewById(R.id.tv_scores5);
    }

    public void initData() {
        String  Scode = getIntent().getStringExtra("school_code");
        Log.d(TAG,""+Scode);
        // Without a network only a toast is shown and no request starts, so the progress dialog
        // never opens and the views keep their layout defaults.
        if(!ServerUtils.isNetworkAvailable(this)) {
            UICommon.showToast(this, getString(R.string.network_error), Toast.LENGTH_LONG);
        } else {
            new ProviderConnector<School>(listener).execute(Scode);
        }
    }

    @Override
    public void onClick(View v) {
        // The school name goes on every intent, then the matching slot's description is added; the
        // ids differ, so at most one test matches and one detail screen opens per click.
        Intent intent = new Intent(ZTSchoolEntryScoreTabItemsActivity.this, ZTSchoolEntryScoreDetailActivity.class);
        intent.putExtra("schoolName",schoolName);
        if(v.getId() == R.id.tv_scores1) {
            intent.putExtra("desc_content",mscores_desc[0]);
            startActivity(intent);
        }
        if(v.getId() == R.id.tv_scores2) {
            intent.putExtra("desc_content",mscores_desc[1]);
            startActivity(intent);
        }
        if(v.getId() == R.id.tv_scores3) {
            intent.putExtra("desc_content",mscores_desc[2]);
            startActivity(intent);
        }
        if(v.getId() == R.id.tv_scores4) {
            intent.putExtra("desc_content",mscores_desc[3]);
            startActivity(intent);
        }
        if(v.getId() == R.id.tv_scores5) {
            intent.putExtra("desc_content",mscores_desc[4]);
            startActivity(intent);
        }
    }
}
