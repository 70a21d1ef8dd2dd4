/*
 * Login screen. onCreate binds the views and runs checkVersion, which stores the local version
 * code and the server's version details in shared preferences. Tapping login checks both inputs,
 * sends the credentials, and shows the gif_bar overlay. The response's message code then either
 * shows a toast or saves the username and replaces this screen with MainActivity. Pressing back
 * twice within two seconds ends the whole process.
 */
package com.example.shb_landlord.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shb_landlord.R;
import com.example.shb_landlord.bean.LoginResp;
import com.example.shb_landlord.globe.BaseCallback;
import com.example.shb_landlord.globe.MainActivity;
import com.example.shb_landlord.tools.Methods;
import com.example.shb_landlord.tools.Urls;
import com.example.shb_landlord.tools.Utils;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cz.msebera.android.httpclient.Header;

/**
 * 登陆Activity
 *
 */
public class LoginActivity extends Activity implements OnClickListener
{
    private EditText et_account;
    private EditText et_password;
    private TextView tv_login;
    private RelativeLayout gif_bar;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Utils.setTopBar(this);
        setContentView(R.layout.activity_login);

        et_account=(EditText)findViewById(R.id.et_account);
        et_password=(EditText)findViewById(R.id.et_password);

        tv_login=(TextView)findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);
        gif_bar=(RelativeLayout)findViewById(R.id.gif_bar);
        gif_bar.setVisibility(View.INVISIBLE);

        //检查更新
        checkVersion();
    }

    /**
     * Stores this app's version code and what the server's version.xml says, for MainActivity's
     * update dialog and DownloadService.
     */
    private void checkVersion() {
        Utils.saveLocalVersionCode(this);
        Methods.updateMethod(Urls.updateUrl, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String xml) {
                try {
                    // "sercode" is written first. If versionCode is missing, tag returns "" and
                    // parseInt throws, so the early return skips the other three keys and their
                    // previously stored values are kept.
                    Utils.saveIntoShared2(getApplicationContext(), "sercode", Integer.parseInt(tag(xml, "versionCode")));
                } catch (NumberFormatException e) {
                    return;
                }
                Utils.saveIntoShared(getApplicationContext(), "serversion", tag(xml, "versionName"));
                Utils.saveIntoShared(getApplicationContext(), "updatelog", tag(xml, "updateLog"));
                Utils.saveIntoShared(getApplicationContext(), "apkurl", tag(xml, "apkUrl"));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * Takes the first, shortest match, and DOTALL lets it span line breaks. Example:
     * "<versionName> 1.2 </versionName>" gives "1.2", and an absent tag gives "". The name is
     * placed into the regex as is, so it must contain no regex metacharacters.
     */
    private static String tag(String xml, String name) {
        Matcher matcher = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return matcher.find() ? matcher.group(1).trim() : "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                //输入验证性检查
                String account = et_account.getText().toString().trim();
                String password = et_password.getText().toString().trim();
                if("".equals(account)){
                    Utils.showToast(this, "请输入账号");
                }else if("".equals(password)){
                    Utils.showToast(this, "请输入密码");
                }else{
                    // The overlay is shown after the request starts. Only the callbacks in login
                    // hide it again.
                    login(account,password);
                    gif_bar.setVisibility(View.VISIBLE);
                }
                break;

        }
    }


    /**
     * Holds the time of the last counted back press. Because it starts at 0, the first press
     * always shows the hint.
     */
    private long exitTime;
    private void login(String account, String password) {
        // Both values go through Uri.encode, so characters such as & or = in a password cannot
        // split the query string.
        String url=Urls.LoginUrl+"username="+Uri.encode(account)+"&password="+Uri.encode(password);
        Methods.loginMethod(url, new BaseCallback<LoginResp>(LoginResp.class) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, LoginResp loginResp) {
                // The overlay is hidden only inside this 200 branch. Any other success status
                // leaves every view unchanged.
                if(statusCode==200){
                    gif_bar.setVisibility(View.INVISIBLE);
                    if(loginResp!=null){
                        // Codes 0012, 0013 and 0015 each show an error, and 0014 is the only
                        // success. Any other code does nothing visible. This code expects
                        // loginInfo and resMessage to be non-null.
                        if("0012".equals(loginResp.loginInfo.resMessage.messageCode)){
                            Utils.showToast(LoginActivity.this,"帐号不存在");
                        }else if("0013".equals(loginResp.loginInfo.resMessage.messageCode)){
                            Utils.showToast(LoginActivity.this, "密码错误");
                        }else if("0015".equals(loginResp.loginInfo.resMessage.messageCode)){
                            Utils.showToast(LoginActivity.this, "账号缺少相关权限");
                        }else if("0014".equals(loginResp.loginInfo.resMessage.messageCode)){
                            // SettingPackageActivity later reads this "username" preference to
                            // build its request URLs.
                            Utils.saveIntoShared(getApplicationContext(), "username", loginResp.loginInfo.username);
                            Intent jumpMain=new Intent(LoginActivity.this,MainActivity.class);
                            startActivity(jumpMain);
                            // finish() removes the login screen, so pressing back in MainActivity
                            // does not return here.
                            finish();
                        }
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String msg) {
                gif_bar.setVisibility(View.INVISIBLE);
                Utils.showToast(LoginActivity.this, "网络连接异常");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isExit = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN)
        {

            // Example: a press at 10000 ms with exitTime 0 shows the toast and sets exitTime to
            // 10000. A press at 11500 ms gives a difference of 1500, so the app finishes and
            // exits.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Utils.showToast(this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
        } else {
            // Every key other than back is handled by the default handler.
            isExit = super.onKeyDown(keyCode, event);
        }
        return isExit;
    }
}
