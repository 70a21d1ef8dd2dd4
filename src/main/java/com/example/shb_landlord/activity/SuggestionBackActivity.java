/*
 * Collects a feedback text and a contact phone and checks that neither is blank. It then sends
 * both, with the username stored in shared preferences, as query parameters added to
 * Urls.SuggestionBackUrl through Methods.suggestionBackMethod. A progress overlay is shown before
 * the request and hidden when a status-200 reply or a failure arrives. A reply whose
 * res.messageCode equals "0012" shows a success toast and closes the screen. Any other parsed
 * reply shows a failure toast and leaves the form open.
 */
package com.example.shb_landlord.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.example.shb_landlord.R;
import com.example.shb_landlord.bean.SuggestBackResp;
import com.example.shb_landlord.globe.BaseActivity;
import com.example.shb_landlord.globe.BaseCallback;
import com.example.shb_landlord.tools.Methods;
import com.example.shb_landlord.tools.Urls;
import com.example.shb_landlord.tools.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import cz.msebera.android.httpclient.Header;

/**
 * 意见反馈
 */

public class SuggestionBackActivity extends BaseActivity implements View.OnClickListener{

    /** 返回按钮*/
    private RelativeLayout rl_back;
    /** 提交按钮*/
    private RelativeLayout tv_commit;
    /** 意见内容*/
    private EditText et_content;
    /** 意见联系方式*/
    private EditText et_phone;
    /** 进度条*/
    private RelativeLayout gif_bar;

    /**
     * The progress overlay starts invisible. Only the back and commit views get click listeners;
     * the two EditTexts are read when the commit view is clicked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion_back);

        gif_bar = (RelativeLayout) findViewById(R.id.gif_bar);
        gif_bar.setVisibility(View.INVISIBLE);

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        tv_commit = (RelativeLayout) findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(this);

        et_content = (EditText) findViewById(R.id.et_content);

        et_phone = (EditText) findViewById(R.id.et_phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_commit:
                // Content is checked before phone, so only one prompt shows per click.
                // Whitespace-only input counts as empty because both values are trimmed first.
                if ("".equals(et_content.getText().toString().trim())){
                    Utils.showToast(this,"请输入反馈意见");
                }else if("".equals(et_phone.getText().toString().trim())){
                    Utils.showToast(this,"请输入联系方式");
                }else {
                    // The overlay is made visible before the request is issued. The callbacks in
                    // suggestionBack hide it again.
                    gif_bar.setVisibility(View.VISIBLE);
                    suggestionBack(et_phone.getText().toString().trim(),et_content.getText().toString().trim()); //意见反馈
                }
                break;
        }
    }

    /**
     * 对请求参数进行URL编码
     */
    private static String encodeParam(String value){
        // URLEncoder turns spaces into '+' and '&' into "%26". For example, "a&b c" becomes
        // "a%26b+c", so user text cannot add extra query parameters. UTF-8 is a charset every Java
        // platform must support, so the fallback that returns the raw value is not reached in
        // practice.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * -- 意 见 反 馈
     */
    private void suggestionBack(String phone,String msg){
        // The username is appended as read from shared preferences, while phone and content go
        // through encodeParam. The phone and content passed in are already trimmed by onClick.
        String url = Urls.SuggestionBackUrl+"username="+ Utils.getResultFromShared(SuggestionBackActivity.this, "username")
                + "&phone=" +encodeParam(phone)
                + "&content="+encodeParam(msg)
                ;
        Methods.suggestionBackMethod(url, new BaseCallback<SuggestBackResp>(SuggestBackResp.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, SuggestBackResp suggestBackResp) {
                // Only a status-200 reply is examined. If it parses to null, the overlay is hidden
                // and no toast is shown.
                if (statusCode == 200){
                    gif_bar.setVisibility(View.INVISIBLE);
                    if (suggestBackResp != null){
                        // The success test is an exact string match on "0012". Any other code
                        // keeps the activity open so the user can retry.
                        if (suggestBackResp.res.messageCode.equals("0012")){
                            Utils.showToast(SuggestionBackActivity.this,"操作成功");
                            finish();
                        }else {
                            Utils.showToast(SuggestionBackActivity.this,"操作失败");
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String msg) {
                // A failed request hides the overlay and shows a connection-failure toast. The
                // form keeps its text, so the user can submit again.
                gif_bar.setVisibility(View.INVISIBLE);
                Utils.showToast(SuggestionBackActivity.this,"链接失败");
            }
        });
    }
}
