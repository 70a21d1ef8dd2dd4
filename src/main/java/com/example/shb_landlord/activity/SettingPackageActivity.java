/*
 * Form for updating an existing package or adding a new one. The Intent's "do" extra picks the
 * mode: 0 sends an update keyed by srpId, and 1 sends an add keyed by sriId. The packageName,
 * miniPrice and openNums extras prefill the form. The SwitchView sets isAdd and shows or hides the
 * extra-content section. Save checks three fields, shows the overlay, and sends a query-string
 * request that includes the username LoginActivity stored. A status of 1 returns result code 1 to
 * the caller and closes the screen.
 */
package com.example.shb_landlord.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.shb_landlord.R;
import com.example.shb_landlord.bean.DelPackageResp;
import com.example.shb_landlord.globe.BaseActivity;
import com.example.shb_landlord.globe.BaseCallback;
import com.example.shb_landlord.thirdPackage.SwitchView;
import com.example.shb_landlord.thirdPackage.SwitchView.OnCheckedChangeListener;
import com.example.shb_landlord.tools.Methods;
import com.example.shb_landlord.tools.Urls;
import com.example.shb_landlord.tools.Utils;

import cz.msebera.android.httpclient.Header;

/**
 * 设置套餐Activity
 *
 */
public class SettingPackageActivity extends BaseActivity implements OnClickListener
{
    /**
     * Shown and hidden together with ll_add by the switch listener.
     */
    private View view;
    private RelativeLayout gif_bar;
    private LinearLayout ll_switch;
    private SwitchView switchView;
    private EditText et_price;
    private EditText et_days;
    private EditText et_add;
    private RelativeLayout rl_save;
    private EditText et_name;

    private LinearLayout ll_add;

    /**
     * Sent as the isAdd parameter: 1 when the switch is checked, 0 otherwise. It stays 1 until the
     * switch reports a change.
     */
    private int isAdd=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settingpackage);

        gif_bar=(RelativeLayout)findViewById(R.id.gif_bar);
        gif_bar.setVisibility(View.INVISIBLE);
        RelativeLayout rl_back=(RelativeLayout)findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        rl_save=(RelativeLayout)findViewById(R.id.rl_save);
        rl_save.setOnClickListener(this);
        ll_switch=(LinearLayout)findViewById(R.id.ll_switch);

        switchView = new SwitchView(this);
        ll_switch.addView(switchView);
        // The listener uses view and ll_add, which are only assigned at the end of onCreate. It
        // therefore needs the switch not to fire before then.
        switchView.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(boolean isChecked) {
                if(isChecked){
                    isAdd=1;

                    view.setVisibility(View.VISIBLE);
                    ll_add.setVisibility(View.VISIBLE);

                }else{
                    isAdd=0;

                    view.setVisibility(View.GONE);
                    ll_add.setVisibility(View.GONE);
                }
            }
        });


        et_name=(EditText)findViewById(R.id.et_name);
        // Only an empty string skips the prefill. Any other value, including a missing extra, is
        // passed to setText.
        if(!"".equals(getIntent().getStringExtra("packageName"))){
            et_name.setText(getIntent().getStringExtra("packageName"));
        }
        et_price=(EditText)findViewById(R.id.et_price);
        if(!"".equals(getIntent().getStringExtra("miniPrice"))){
            et_price.setText(getIntent().getStringExtra("miniPrice"));
        }
        et_days=(EditText)findViewById(R.id.et_days);
        if(!"".equals(getIntent().getStringExtra("openNums"))){
            et_days.setText(getIntent().getStringExtra("openNums"));
        }
        et_add=(EditText)findViewById(R.id.et_add);

        view=findViewById(R.id.view);
        ll_add=(LinearLayout)findViewById(R.id.ll_add);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_save:
                // The checks use trimmed text, but the untrimmed text is what gets sent. Example:
                // " 200 " passes and goes out with its spaces encoded.
                if("".equals(et_name.getText().toString().trim())){
                    Utils.showToast(this, "请输入标题");
                }else if("".equals(et_price.getText().toString().trim())){
                    Utils.showToast(this, "请输入日价");
                }else if("".equals(et_days.getText().toString().trim())){
                    Utils.showToast(this, "请输入起订天数");
                }else{
                    // "do" defaults to -1. Any value other than 0 or 1 passes validation but sends
                    // nothing and leaves the overlay hidden.
                    if(getIntent().getIntExtra("do",-1)==0){//修改
                        gif_bar.setVisibility(View.VISIBLE);
                        // et_add's text is sent even when isAdd is 0.
                        upPackage(getIntent().getStringExtra("srpId"),et_name.getText().toString(),et_price.getText().toString(),et_days.getText().toString(),isAdd,et_add.getText().toString());
                    }else if(getIntent().getIntExtra("do",-1)==1){//新增
                        gif_bar.setVisibility(View.VISIBLE);
                        addPackage(getIntent().getStringExtra("sriId"),et_name.getText().toString(),et_price.getText().toString(),et_days.getText().toString(),isAdd,et_add.getText().toString());
                    }

                }
                break;

        }

    }

    private void addPackage(String sriRid,String packageName,String miniPrice,String openNums,int isAdd,String addContent) {
        // userName and sriRid are appended without Uri.encode, while the four user-entered fields
        // are encoded. The username comes from the preference that LoginActivity saved after a
        // successful login.
        String url=Urls.addPackageUrl+"userName="+Utils.getResultFromShared(this, "username")+"&sriRid="+sriRid+"&packageName="+Uri.encode(packageName)+"&miniPrice="+Uri.encode(miniPrice)+"&openNums="+Uri.encode(openNums)+"&isAdd="+isAdd+"&addContent="+Uri.encode(addContent);
        Methods.addPackageMethod(url, new BaseCallback<DelPackageResp>(DelPackageResp.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, DelPackageResp delPackageResp)
            {
                // The result is used only for status 200. On status 1 the screen returns and
                // closes. Any other status shows a failure toast and keeps the form and its input
                // for another try.
                if(statusCode==200){
                    gif_bar.setVisibility(View.INVISIBLE);
                    if(delPackageResp!=null){
                        if(delPackageResp.status==1){
                            Utils.showToast(SettingPackageActivity.this, "操作成功");
                            Intent resultIntent=new Intent();
                            resultIntent.putExtra("status",1);
                            // Result code 1 and the "status" extra of 1 are what the caller
                            // receives. setResult must come before finish() for the result to be
                            // delivered.
                            setResult(1,resultIntent);
                            finish();
                        }else{
                            Utils.showToast(SettingPackageActivity.this, "操作失败");
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String msg) {
                // On failure the overlay is hidden and the form stays open, so save can be pressed
                // again.
                gif_bar.setVisibility(View.INVISIBLE);
                Utils.showToast(SettingPackageActivity.this, "链接失败");
            }
        });
    }


    private void upPackage(String srpId,String packageName,String miniPrice,String openNums,int isAdd,String addContent){
        // Identical to addPackage except for the endpoint and srpId, which names an existing
        // package, in place of sriRid. srpId is also appended without encoding.
        String url=Urls.changePackageUrl+"userName="+Utils.getResultFromShared(this, "username")+"&srpId="+srpId+"&packageName="+Uri.encode(packageName)+"&miniPrice="+Uri.encode(miniPrice)+"&openNums="+Uri.encode(openNums)+"&isAdd="+isAdd+"&addContent="+Uri.encode(addContent);
        Methods.changePackageMethod(url, new BaseCallback<DelPackageResp>(DelPackageResp.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, DelPackageResp delPackageResp)
            {
                // Handles the response exactly as addPackage does.
                if(statusCode==200){
                    gif_bar.setVisibility(View.INVISIBLE);
                    if(delPackageResp!=null){
                        if(delPackageResp.status==1){
                            Utils.showToast(SettingPackageActivity.this, "操作成功");
                            Intent resultIntent=new Intent();
                            resultIntent.putExtra("status",1);
                            setResult(1,resultIntent);
                            finish();
                        }else{
                            Utils.showToast(SettingPackageActivity.this, "操作失败");
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String msg) {
                gif_bar.setVisibility(View.INVISIBLE);
                Utils.showToast(SettingPackageActivity.this, "链接失败");
            }
        });
    }
}
