/*
 * Lets the user bind a registration number by entering a real name and entering an ID number
 * twice. Once the inputs pass the checks, it runs a background lookup through ProviderConnector
 * with the ID number, the name and the current city code. The listener's loading step calls
 * select_KWXX off the main thread. Its render step compares the returned name with the typed one:
 * on a match it stores the registration number and name in the user holder and preferences, opens
 * the main tab screen and finishes. Otherwise it shows a toast and locks the query button for a
 * short countdown. The countdown runs on a Timer thread and reaches the button only by posting
 * messages to the Handler.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.android.ztone.provider.ProviderConnector;
import com.almevel.keneiwang.android.ztone.provider.ProviderListener;
import com.almevel.keneiwang.android.ztone.utility.RefreshDialog;
import com.almevel.keneiwang.android.ztone.utility.UICommon;
import com.almevel.keneiwang.android.ztone.utility.UnitTransformUtil;
import com.almevel.keneiwang.android.ztone.view.CustomerEditText;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ZTBindingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ZTBindingActivity";
    /**
     * What-code shared by the countdown messages the TimerTask sends and the Handler switches on.
     */
    private final int COUNT_DOWN_TAG = 0;
    private TextView input_accountname_et;
    private CustomerEditText input_realname_et;
    private CustomerEditText input_idnum_et;
    private CustomerEditText input_idnum_confirm_et;
    private TextView idnum_error_tv;
    private TextView idnum_confirm_tv;
    private Button queryBtn;
    private String signUpId;
    private String name;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may change queryBtn, which the Timer thread must not touch directly.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COUNT_DOWN_TAG: {
                    // msg.obj holds the seconds left as a boxed Integer. The values 5 down to 0
                    // arrive because the task decrements before sending. Only the final 0 restores
                    // the label and makes the button clickable again.
                    int intervalSecond = (Integer) msg.obj;
                    if (intervalSecond > 0) {
                        queryBtn.setText("" + intervalSecond + "秒后可再次查询");
                        queryBtn.setClickable(false);
                    } else {
                        queryBtn.setText("中考查询");
                        queryBtn.setClickable(true);
                    }
                    break;
                }
            }
        }
    };

    private ProviderListener<Map> listener = new ProviderListener<Map>() {

        // Set by loading on the background thread from params[1] and read later by render to
        // compare with the name the server returned.
        private String userName = null;

        @Override
        public void prepare() {
            RefreshDialog.startProgressDialog(ZTBindingActivity.this, getString(R.string.binding_loading_txt));

        }

        @Override
        public void process(int process) {

        }

        @Override
        public Map loading(Object... params) {
            // Stays null when isParamsNull rejects the params, and render treats null as a failed
            // fetch.
            Map map = null;

            if (!isParamsNull(params)) {
                // Params follow the order procBinding passes them: ID number, name, city code. The
                // ID number and city code go to the lookup, and the name is kept for render.
                userName = (String) params[1];
                map = portalProvider.select_KWXX((String) params[0], (String) params[2]);
            }
            return map;
        }

        @Override
        public void render(Map data) {
            if (data != null) {
                // Reset before reading, so a key missing from this response leaves empty strings
                // instead of values from an earlier lookup.
                signUpId = "";
                name = "";
                if (data.containsKey("baomingno")) {
                    signUpId = data.get("baomingno").toString();
                }
                if (data.containsKey("name")) {
                    name = data.get("name").toString();
                }
                //非空判断，防止空指针
                if (name != null && !"".equals(name)) {
                    // Exact, case-sensitive comparison of the typed name, already trimmed in
                    // procBinding, with the server's name. Any difference counts as a mismatch.
                    if (userName.equals(name)) {
                        // The registration number is stored as both the ID code and the signup id.
                        // It is also written to preferences so that initCompents can prefill the
                        // fields on a later visit.
                        mainHolder.getUser().setUserIDCode(signUpId);
                        mainHolder.getUser().setSignup_id(signUpId);
                        mainHolder.getUser().setUserName(userName);
                        preferences.edit().putString("UserIDCode", signUpId).commit();
                        preferences.edit().putString("UserName", userName).commit();
                        startActivity(new Intent(ZTBindingActivity.this,
                                ZTEntretenimientohMainTabActivity.class));
                        finish();
                    } else {//如果姓名与查询结果不匹配
                        UICommon.showToast(ZTBindingActivity.this, getString(R.string.no_match), Toast.LENGTH_LONG);
                        showCountDownFromBtn();
                    }
                } else {//如果查询不到姓名
                    UICommon.showToast(ZTBindingActivity.this, getString(R.string.sign_num_info_fail), Toast.LENGTH_LONG);
                    showCountDownFromBtn();
                }
                Log.e("TAG", "name: >>>>>" + name);
            } else {
                UICommon.showToast(ZTBindingActivity.this, getString(R.string.data_fail), Toast.LENGTH_LONG);
                showCountDownFromBtn();
            }
            // Runs after every branch above, including the one that has already started the main
            // tab screen and called finish.
            RefreshDialog.stopProgressDialog();
        }

        @Override
        public void error(String error) {
            UICommon.showToast(ZTBindingActivity.this, error);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_binding_layout);
        setTitle(getString(R.string.titlebar_binding_text));
        setTitleButton(TITLE_BACK, 0);

        initCompents();
    }

    @Override
    protected void onResume() {
        // Opens the page-statistics record that onPause closes under the same page label.
        super.onResume();
        //报名号
        StatService.onPageStart(this, "报名号");

        //情景式分析，页面统计
    }

    @Override
    protected void onPause() {
        super.onPause();
        //报名号
        StatService.onPageEnd(this, "报名号");
    }

    //初始化
    public void initCompents() {
        input_accountname_et = (TextView) findViewById(R.id.input_accountname_et);
        // The account field is filled from the user holder, but its whole table row is hidden, so
        // the user never sees or edits it.
        input_accountname_et.setText(mainHolder.getUser().getUserCode());
        ((TableRow) input_accountname_et.getParent()).setVisibility(View.GONE);

        input_realname_et = (CustomerEditText) findViewById(R.id.input_realname_et);
        input_idnum_et = (CustomerEditText) findViewById(R.id.input_idnum_et);
        input_idnum_confirm_et = (CustomerEditText) findViewById(R.id.input_idnum_confirm_et);
        // Both ID fields take at most 18 characters and offer numeric input only.
        input_idnum_et.setMaxLength(18);
        input_idnum_confirm_et.setMaxLength(18);
        input_idnum_et.setInputType(InputType.TYPE_CLASS_NUMBER);
        input_idnum_confirm_et.setInputType(InputType.TYPE_CLASS_NUMBER);

        //获取用户首选项中的用户信息,第一次有可能是空的
        String sUserIDCode = preferences.getString("UserIDCode", "");
        String sUserName = preferences.getString("UserName", "");
        // Prefill happens only when both saved values are non-empty. The empty defaults cover a
        // first visit, before any binding has succeeded.
        if ("".equals(sUserIDCode) || sUserIDCode.length() == 0 || "".equals(sUserName) || sUserName.length() == 0) {
            //do nothings
        } else {
            input_realname_et.setText(sUserName);
            // Places the cursor at the end of each prefilled text.
            input_realname_et.setSelection(sUserName.length());
            input_idnum_et.setText(sUserIDCode);
            input_idnum_et.setSelection(sUserIDCode.length());
            input_idnum_confirm_et.setText(sUserIDCode);
            input_idnum_confirm_et.setSelection(sUserIDCode.length());
        }

        idnum_error_tv = (TextView) findViewById(R.id.idnum_error_tv);
        idnum_confirm_tv = (TextView) findViewById(R.id.idnum_confirm_tv);

        // The real-name field is capped at 10 characters. It gets the same focus listener, but
        // that listener has no case for it, so leaving it runs no check.
        input_realname_et.setMaxLength(10);
        input_realname_et.setOnFocusChangeListener(new ETFocusListener());
        input_idnum_et.setOnFocusChangeListener(new ETFocusListener());
        input_idnum_confirm_et.setOnFocusChangeListener(new ETFocusListener());

        //按屏幕密度设置输入框的手指间距
        if (UnitTransformUtil.getDpi(this) < 130) {
            // Screens below 130 dpi get a spacing of 80 and all others get 150. For example, a 120
            // dpi screen gets 80 and a 160 dpi screen gets 150.
            input_realname_et.setFinger_space(80);
            input_idnum_et.setFinger_space(80);
            input_idnum_confirm_et.setFinger_space(80);
        } else {
            input_realname_et.setFinger_space(150);
            input_idnum_et.setFinger_space(150);
            input_idnum_confirm_et.setFinger_space(150);
        }

        // The button starts clickable. showCountDownFromBtn disables it after each failed or
        // unmatched lookup.
        queryBtn = (Button) findViewById(R.id.binding_btn);
        queryBtn.setOnClickListener(this);
    }

    //绑定处理
    private void procBinding(View view) {
        Log.d(TAG, "绑定身份证");
        // Checks run in order: the name, then both ID fields, then the city code. The lookup
        // starts only if all pass, and a failure at any step shows a message and sends nothing.
        String userName = input_realname_et.getText().toString().trim();
        String userIdCode = input_idnum_et.getText().toString().trim();
        String userIdCodeConfirm = input_idnum_confirm_et.getText().toString().trim();

        if (userName != null && !"".equals(userName)) {
            // Because && short-circuits, an empty first ID field stops the confirm check from
            // running, so the confirm error label keeps whatever state it had before.
            if (validateUserIDNum(userIdCode) && validateUserIDNumConfirm(userIdCodeConfirm)) {

                String cityCode = mainHolder.getCity().getCityCode();
                //非空判断，防止空指针
                if (cityCode != null && !"".equals(cityCode)) {
                    // Argument order must match what loading reads: the ID number at index 0, the
                    // name at 1 and the city code at 2.
                    new ProviderConnector<Map>(listener).execute(userIdCode, userName, cityCode);
                } else {//为空，请选择城市
                    UICommon.showToast(this, "请选择城市后再查询");
                }
            }
        } else {
            UICommon.showToast(this, "请输入姓名");
        }
    }

    //身份证验证
    private boolean validateUserIDNum(String userIDCode) {
        boolean isSuccess = false;
        // Shows or hides the error label as a side effect, so each call also refreshes what the
        // user sees, whether it comes from the button or from a focus change.
        if (!isNotNull(userIDCode)) {
            idnum_error_tv.setText(getString(R.string.binding_not_null_error_txt));
            idnum_error_tv.setVisibility(View.VISIBLE);
        } else {
            idnum_error_tv.setVisibility(View.GONE);
            isSuccess = true;
        }
        return isSuccess;
    }

    //再次确认身份证
    private boolean validateUserIDNumConfirm(String userIDCodeConfirm) {
        boolean isSuccess = false;
        // Checks for an empty value first, then checks equality with the current trimmed text of
        // the first ID field. The focus listener passes untrimmed text, so a confirm value of "123
        // " against a first field of "123" counts as a mismatch.
        if (!isNotNull(userIDCodeConfirm)) {
            idnum_confirm_tv.setText(getString(R.string.binding_not_null_error_txt));
            idnum_confirm_tv.setVisibility(View.VISIBLE);
        } else if (!userIDCodeConfirm.equals(input_idnum_et.getText().toString().trim())) {
            idnum_confirm_tv.setText(getString(R.string.binding_confirm_idnum_error_txt));
            idnum_confirm_tv.setVisibility(View.VISIBLE);
        } else {
            idnum_confirm_tv.setVisibility(View.GONE);
            isSuccess = true;
        }
        return isSuccess;
    }

    //按钮中考倒计时显示
    public void showCountDownFromBtn() {
        // Disables the button at once, before the first countdown message arrives.
        queryBtn.setClickable(false);
        // Each call creates its own Timer, and that Timer is cancelled only from inside its own
        // task once the count reaches zero.
        Timer tExit = new Timer();
        TimerTask tt = new TimerTask() {
            // The task runs immediately and then every 1000 ms, sending 5, 4, 3, 2, 1 and 0. The
            // seventh run, about six seconds in, finds 0 and cancels both the task and its Timer.
            int intervalSecond = 6;

            @Override
            public void run() {

                if (intervalSecond > 0) {
                    intervalSecond--;
                    Message msg = new Message();
                    msg.what = COUNT_DOWN_TAG;
                    msg.obj = intervalSecond;
                    handler.sendMessage(msg);
                } else {
                    this.cancel();
                    tExit.cancel();
                }
            }
        };
        tExit.schedule(tt, 0, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.binding_btn: //点击中考查询
                procBinding(v);
                break;
        }
    }

    /**
     * Validates an ID field when it loses focus, so errors appear before the button is pressed.
     * Gaining focus does nothing.
     */
    class ETFocusListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            String result = ((EditText) v).getText().toString();

            if (!hasFocus) {
                switch (v.getId()) {
                    case R.id.input_idnum_et:
                        Log.d(TAG, "验证身份证");
                        validateUserIDNum(result);
                        break;
                    case R.id.input_idnum_confirm_et:
                        Log.d(TAG, "身份证确认");
                        validateUserIDNumConfirm(result);
                        break;
                }
            }
        }

    }
}
