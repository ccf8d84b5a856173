/*
 * Shows the admission result for the current user. onCreate binds four TextViews, then initData
 * reads the signup id from mainHolder. A null or empty id only produces a toast and no request is
 * made. Otherwise the id and city code go to a ProviderConnector whose loading hook calls
 * portalProvider.select_LQCX, and render copies the admission status, batch, school name and
 * school code into their table rows. prepare opens a progress dialog that render and error each
 * close.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.android.ztone.provider.ProviderConnector;
import com.almevel.keneiwang.android.ztone.provider.ProviderListener;
import com.almevel.keneiwang.android.ztone.utility.RefreshDialog;
import com.almevel.keneiwang.android.ztone.utility.UICommon;

import java.util.Map;

public class ZTEMatriculateTabItemsActivity extends BaseActivity {

    /**
     * Each of these views sits directly in a TableRow, which render makes visible by casting the
     * view's parent.
     */
    private TextView tv_state,tv_lq_pc,tv_school_name,tv_school_code = null;
    private String baomingNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ematriculatetabitems_layout);
        // Views are bound first because initData may start the request whose render writes into
        // them.
        initFindView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This label is paired with the same label in onPause so StatService can match the page
        // start and end.
        StatService.onPageStart(this, "录取查询");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "录取查询");
    }

    @Override
    public void onBackPressed() {
        backToIndexActivity();
    }

    public void initFindView(){


        tv_state= (TextView) findViewById(R.id.tv_luq_state);
        tv_lq_pc= (TextView) findViewById(R.id.tv_lq_pc);
        tv_school_name= (TextView) findViewById(R.id.tv_school_name);
        tv_school_code= (TextView) findViewById(R.id.tv_school_code);
    }

    public void initData(){

        //获取报名号
        //get baomingNo method
        baomingNo = mainHolder.getUser().getSignup_id() != null ? mainHolder.getUser().getSignup_id() : "";
        // A null id was already turned into "", so this branch covers both an unbound and an empty
        // signup id. The user is asked to bind one, nothing is fetched, and the rows are left
        // untouched.
        if(baomingNo.equals("") && baomingNo.length() == 0){
            //报名号为空的话提示用户去个人中心取绑定报名号
            Log.d("baomingNo", "请在个人中心中先绑定报名号"+baomingNo);
            UICommon.showToast(getApplicationContext(), "请在个人中心中先绑定报名号", Toast.LENGTH_LONG);
        }else {
            Log.d("baomingNo", "报名号:获取失败"+baomingNo);
            // Only param[0] is used from these arguments, because loading reads the city code from
            // mainHolder again instead of from param[1].
            new ProviderConnector<Map>(listener).execute(baomingNo, mainHolder.getCity().getCityCode());
        }
    }
    private ProviderListener<Map> listener = new ProviderListener<Map>() {

        @Override
        public void prepare() {
            RefreshDialog.startProgressDialog(ZTEMatriculateTabItemsActivity.this,getString(R.string.data_loading));
        }

        @Override
        public void process(int num) {
        }

        @Override
        public Map loading(Object... param) {
            // The city code is read from mainHolder at load time rather than from the second
            // argument passed to execute.
            return isParamsNull(param) ? null : portalProvider.select_LQCX((String) param[0],mainHolder.getCity().getCityCode());
        }

        @Override
        public void render(Map data) {

            Log.e("TAG", String.valueOf(data));
            if (data != null) {
                // Unlike the exam-affairs screen, each row is shown even when its key is missing,
                // so that field keeps the layout's default text. For example, a map with only
                // ADMISSIONSTATUS shows all four rows with just the first one filled.
                if(data.containsKey("ADMISSIONSTATUS")){
                    tv_state.setText(data.get("ADMISSIONSTATUS").toString());
                }
                ((TableRow) tv_state.getParent()).setVisibility(View.VISIBLE);
                if(data.containsKey("ADMISSIONBATCH")){
                    tv_lq_pc.setText(data.get("ADMISSIONBATCH").toString());
                }
                ((TableRow) tv_lq_pc.getParent()).setVisibility(View.VISIBLE);
                if(data.containsKey("ADMISSIONSCHOOL")){
                    tv_school_name.setText(data.get("ADMISSIONSCHOOL").toString());
                }
                ((TableRow) tv_school_name.getParent()).setVisibility(View.VISIBLE);
                if(data.containsKey("SCHOOLCODE")){
                    tv_school_code.setText(data.get("SCHOOLCODE").toString());
                }
                ((TableRow) tv_school_code.getParent()).setVisibility(View.VISIBLE);
            }else{
                UICommon.showToast(ZTEMatriculateTabItemsActivity.this, getString(R.string.data_fail),Toast.LENGTH_LONG);
            }
            // This runs after both branches, so the dialog opened in prepare is always closed once
            // render finishes.
            RefreshDialog.stopProgressDialog();
        }

        @Override
        public void error(String msg) {
            RefreshDialog.stopProgressDialog();
            UICommon.showToast(getApplicationContext(),msg, Toast.LENGTH_SHORT);
        }

    };
}
