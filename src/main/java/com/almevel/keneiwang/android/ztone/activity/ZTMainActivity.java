/*
 * Launch screen that shows the installed version name and then checks network connectivity.
 * Without a network it shows a toast and ends the whole process two seconds later. With a network
 * it initializes shared configuration, enables analytics debug logging with channel "zkt", and two
 * seconds later opens ZTIndexActivity and closes itself.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.android.ztone.utility.ServerUtils;
import com.almevel.keneiwang.android.ztone.utility.UICommon;

public class ZTMainActivity extends BaseActivity {

    private static final String TAG = "ZTMainActivity";
    private TextView versionTV;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_layout);
        versionTV = (TextView)findViewById(R.id.version_tv);
        try{
            // The version name is read from the package manager with flags 0. If the package is
            // not found, only the stack trace is printed and the label keeps its layout text.
            String verName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            versionTV.setText("版本号："+verName);
        }catch(PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        if(!ServerUtils.isNetworkAvailable(ZTMainActivity.this)){
            UICommon.showToast(this,getString(R.string.net_unconnected),Toast.LENGTH_SHORT);
            // The 2000 ms delay gives the toast time to appear before System.exit(0) ends the
            // whole process.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, 2000);
        }else{
            // Configuration is initialized right away, before the delayed switch to the index
            // screen.
            mainHolder.initConfig();
            UICommon.showToast(this,getString(R.string.start_index),Toast.LENGTH_SHORT);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ZTMainActivity.this.startActivity(new Intent(ZTMainActivity.this, ZTIndexActivity.class));
                    // Finishing removes the launch screen from the back stack, so Back from the
                    // index screen does not return here.
                    finish();
                }
            }, 2000);
            StatService.setDebugOn(true);
            StatService.setAppChannel(ZTMainActivity.this, "zkt", true);
        }
    }
}
