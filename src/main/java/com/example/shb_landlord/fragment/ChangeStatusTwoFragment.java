/*
 * Second step of the ChangeStatusActivity flow: it shows the range chosen in
 * ChangeStatusOneFragment, takes a count in et_changeprice and sends it to the server for that
 * range. The labels are filled from the host's time_start, week_start, time_end and week_end
 * fields, which the first step writes just before opening this one. Back swaps in a fresh
 * ChangeStatusOneFragment, which rebuilds itself from the same host fields. A successful save
 * finishes the host with result code 1 and the extra save=1.
 */
package com.example.shb_landlord.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shb_landlord.R;
import com.example.shb_landlord.activity.ChangeStatusActivity;
import com.example.shb_landlord.bean.DelPackageResp;
import com.example.shb_landlord.globe.BaseCallback;
import com.example.shb_landlord.tools.Methods;
import com.example.shb_landlord.tools.Urls;
import com.example.shb_landlord.tools.Utils;

import cz.msebera.android.httpclient.Header;

public class ChangeStatusTwoFragment extends Fragment {
    //返回
    private RelativeLayout rl_back;
    //保存
    private RelativeLayout rl_save;
    //输入套数
    private EditText et_changeprice;
    //暂无加载动画
    private RelativeLayout gif_bar;
    //显示时间
    private TextView tv_changeprice_one_date;
    //显示星期几
    private TextView tv_changeprice_one_week;
    //显示时间
    private TextView tv_changeprice_two_date;
    //显示星期几
    private TextView tv_changeprice_two_week;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = View.inflate(getActivity(),
                R.layout.fragment_changestatus_two, null);
        //暂无加载动画
        gif_bar = (RelativeLayout) view.findViewById(R.id.gif_bar);
        // The overlay stays hidden until save sends a request; both callbacks hide it again.
        gif_bar.setVisibility(View.INVISIBLE);
        //显示时间
        tv_changeprice_one_date = (TextView) view.findViewById(R.id
                .tv_changeprice_one_date);
        // The host fields still hold what the first step copied before the swap, so the range
        // shown here matches the one the user left.
        tv_changeprice_one_date.setText(((ChangeStatusActivity) getActivity
                ()).time_start);
        //显示星期几
        tv_changeprice_one_week = (TextView) view.findViewById(R.id
                .tv_changeprice_one_week);
        tv_changeprice_one_week.setText(((ChangeStatusActivity) getActivity
                ()).week_start);
        //显示时间
        tv_changeprice_two_date = (TextView) view.findViewById(R.id
                .tv_changeprice_two_date);
        tv_changeprice_two_date.setText(((ChangeStatusActivity) getActivity
                ()).time_end);
        //显示星期几
        tv_changeprice_two_week = (TextView) view.findViewById(R.id
                .tv_changeprice_two_week);
        tv_changeprice_two_week.setText(((ChangeStatusActivity) getActivity
                ()).week_end);
        //返回
        rl_back = (RelativeLayout) view.findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The keyboard may still be open for et_changeprice, so it is hidden using the
                // decor view's window token before that field is removed by the swap.
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getActivity().getWindow()
                            .getDecorView().getWindowToken(), 0);
                }
                FragmentManager fragmentManager = getActivity()
                        .getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager
                        .beginTransaction();
                // Uses slide_left_in and slide_right_out, the counterparts of the pair the first
                // step uses when moving forward.
                fragmentTransaction.
                        setCustomAnimations(R.anim.slide_left_in, R.anim
                                .slide_right_out);
                // A new ChangeStatusOneFragment is built because no back-stack entry exists to
                // pop. Its onCreateView reads the unchanged host fields, so the date range is
                // kept, while the typed count is discarded.
                fragmentTransaction.replace(R.id.ftll_container, new
                        ChangeStatusOneFragment(
                )).commit();
            }
        });
        //输入套数
        et_changeprice = (EditText) view.findViewById(R.id.et_changeprice);
        //保存
        rl_save = (RelativeLayout) view.findViewById(R.id.rl_save);
        rl_save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only blank input is rejected. Any other text, including non-digits, is sent
                // untrimmed (and encoded) as surNums.
                if ("".equals(et_changeprice.getText().toString().trim())) {
                    Utils.showToast(getActivity(), "请输入套数");
                } else {
                    // The dates are sent untrimmed here, unlike the first step's no-package
                    // request, which trims them.
                    changePackageNums(((ChangeStatusActivity) getActivity())
                                    .sriId, tv_changeprice_one_date.getText()
                                    .toString(), tv_changeprice_two_date
                                    .getText().toString(),
                            et_changeprice.getText()
                                    .toString());
                    // The overlay is shown once the request has been issued; the callbacks hide
                    // it.
                    gif_bar.setVisibility(View.VISIBLE);
                }
            }
        });
        return view;
    }

    //修改套数
    private void changePackageNums(String sriRid, String startDate,
                                   String endDate, String surNums) {
        // The typed count is URL-encoded. The dates are the label texts as shown.
        String url = Urls.changePackageNumsUrl + "sriRid=" + sriRid +
                "&startDate=" + startDate + "&endDate=" + endDate + "&surNums="
                + Uri.encode(surNums);
        Methods.changeCalendarNumsMethod(url, new BaseCallback<DelPackageResp>
                (DelPackageResp.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  DelPackageResp delPackageResp) {
                // Returns early if the response arrives after the fragment is detached, when
                // getActivity() is null and no view or host may be touched.
                if (getActivity() == null) {
                    return;
                }
                // Only HTTP 200 hides the overlay; other codes leave it showing. A null body hides
                // it without any toast.
                if (statusCode == 200) {
                    gif_bar.setVisibility(View.INVISIBLE);
                    if (delPackageResp != null) {
                        // A status of 1 counts as success. Any other value shows the failure toast
                        // and keeps this page open with the entered count, so the user can change
                        // it and save again.
                        if (delPackageResp.status == 1) {
                            Utils.showToast(getActivity(), "操作成功");
                            Intent intent = new Intent();
                            intent.putExtra("save", 1);
                            getActivity().setResult(1, intent);
                            getActivity().finish();
                        } else {
                            Utils.showToast(getActivity(), "操作失败");
                        }
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String
                    msg) {
                if (getActivity() == null) {
                    return;
                }
                // On failure the page stays open with the entered count, so save can be tapped
                // again without retyping.
                gif_bar.setVisibility(View.INVISIBLE);
                Utils.showToast(getActivity(), "链接失败");
            }
        });
    }
}
