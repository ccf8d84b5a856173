/*
 * Shows one candidate's exam-affairs details for the current user and city. onCreate loads the
 * layout, and initCompents binds the TextViews, reads the signup id (null becomes an empty string)
 * and the city code from mainHolder, and passes both to a ProviderConnector built on the listener
 * below. The listener's loading hook sends them to portalProvider.select_KWXX, and render copies
 * each returned map value into its TextView and reveals that row. A null map or an error callback
 * ends in a toast, and both render and error close the progress dialog that prepare opened.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.os.Bundle;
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

public class ZTEKWTabItemsActivity extends BaseActivity {

    /**
     * Only some of these are filled by render. Each view that is filled must sit directly inside a
     * TableRow, because render casts the view's parent to TableRow to show the row.
     */
    private TextView tv_userName,tv_state,tv_number,tv_zk_number,tv_class,tv_school,tv_addres,
            tv_phone,tv_kdName,tv_ksName,tv_seat = null;
    private String baomingNo= "";//报名号码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ekwtabitems_layout);
        initCompents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page label must match the one passed in onPause so StatService can pair the start
        // and end of the visit.
        StatService.onPageStart(this, "考务查询");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "考务查询");
    }

    @Override
    public void onBackPressed() {
        // Back is routed to backToIndexActivity instead of the default back handling.
        backToIndexActivity();
    }

    public void initCompents() {
        tv_userName = (TextView) findViewById(R.id.tv_user_name);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_zk_number = (TextView) findViewById(R.id.tv_zkaoz_number);
        tv_class = (TextView) findViewById(R.id.tv_ksclass);
        tv_school = (TextView) findViewById(R.id.tv_ksschool);
        tv_addres = (TextView) findViewById(R.id.tv_ksaddres);
        tv_phone = (TextView) findViewById(R.id.tv_ksphone);
        tv_kdName = (TextView) findViewById(R.id.tv_kdname);
        tv_ksName = (TextView) findViewById(R.id.tv_ksname);
        tv_seat = (TextView) findViewById(R.id.tv_zw_number);
        // Unlike the admission and score screens, an unbound id does not stop here: the request is
        // still sent, with an empty string as the signup id.
        baomingNo = mainHolder.getUser().getSignup_id() != null ? mainHolder.getUser().getSignup_id() : "";
        String cityCode = mainHolder.getCity().getCityCode();
        // The argument order matters because loading reads param[0] as the signup id and param[1]
        // as the city code.
        new ProviderConnector<Map>(listener).execute(baomingNo,cityCode);
    }


    private ProviderListener<Map> listener = new ProviderListener<Map>() {

        @Override
        public void prepare() {
            RefreshDialog.startProgressDialog(ZTEKWTabItemsActivity.this,getString(R.string.data_loading));
        }

        @Override
        public void process(int num) {
        }

        @Override
        public Map loading(Object... param) {
            // When isParamsNull rejects the arguments, this returns null, which render treats as a
            // failed load and answers with the data_fail toast.
            return isParamsNull(param) ? null : portalProvider.select_KWXX((String) param[0],(String) param[1]);
        }

        @Override
        public void render(Map data) {
            if (data != null) {
                // Each field is optional. A missing key leaves its row at the layout's visibility,
                // while a present key sets the text and shows the row; for example, a map holding
                // only "name" and "zuoweino" reveals just those two rows.
                if(data.containsKey("name")){
                    tv_userName.setText(data.get("name").toString());
                    ((TableRow) tv_userName.getParent()).setVisibility(View.VISIBLE);
                }
                if(data.containsKey("baomingstate")){
                    tv_state.setText(data.get("baomingstate").toString());
                    ((TableRow) tv_state.getParent()).setVisibility(View.VISIBLE);
                }
                if(data.containsKey("baomingno")){
                    tv_number.setText(data.get("baomingno").toString());
                    ((TableRow) tv_number.getParent()).setVisibility(View.VISIBLE);
                }
                if(data.containsKey("zhunkaozhengno")){
                    tv_zk_number.setText(data.get("zhunkaozhengno").toString());
                    ((TableRow) tv_zk_number.getParent()).setVisibility(View.VISIBLE);
                }
                if(data.containsKey("schoolname")){
                    tv_school.setText(data.get("schoolname").toString());
                    ((TableRow) tv_school.getParent()).setVisibility(View.VISIBLE);
                }
                if(data.containsKey("kaodianname")){
                    tv_kdName.setText(data.get("kaodianname").toString());
                    ((TableRow) tv_kdName.getParent()).setVisibility(View.VISIBLE);
                }
                if(data.containsKey("zuoweino")){
                    tv_seat.setText(data.get("zuoweino").toString());
                    ((TableRow) tv_seat.getParent()).setVisibility(View.VISIBLE);
                }
            }else{
                UICommon.showToast(ZTEKWTabItemsActivity.this, getString(R.string.data_fail),Toast.LENGTH_LONG);
            }
            // This runs after either branch, so the dialog closes whether or not data arrived.
            RefreshDialog.stopProgressDialog();
        }

        @Override
        public void error(String msg) {
            // On the error path the dialog opened in prepare is also closed, and the supplied
            // message is shown briefly using the application context.
            RefreshDialog.stopProgressDialog();
            UICommon.showToast(getApplicationContext(),msg, Toast.LENGTH_SHORT);
        }

    };
}
