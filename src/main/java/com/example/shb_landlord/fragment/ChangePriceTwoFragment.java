/*
 * Second step of the price-change flow, sharing range state with ChangePriceOneFragment through
 * ChangePriceDialogActivity's time_start, week_start, time_end, week_end and srpId fields. It
 * shows the chosen range and takes a new price. The back view hides the keyboard and swaps in a
 * fresh first step. The save view sends userName, srpRid, both dates and the price via
 * Methods.changeCalendarPriceMethod. A reply with status 1 sets activity result 1 with extra
 * save=1 and finishes the host; other replies show a toast.
 */
package com.example.shb_landlord.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shb_landlord.R;
import com.example.shb_landlord.activity.ChangePriceDialogActivity;
import com.example.shb_landlord.bean.DelPackageResp;
import com.example.shb_landlord.globe.BaseCallback;
import com.example.shb_landlord.tools.Methods;
import com.example.shb_landlord.tools.Urls;
import com.example.shb_landlord.tools.Utils;

import cz.msebera.android.httpclient.Header;

/**
 * 修改价格第二段
 */

public class ChangePriceTwoFragment extends Fragment {
    private TextView tv_changeprice_one_date;
    private TextView tv_changeprice_one_week;
    private TextView tv_changeprice_two_date;
    private TextView tv_changeprice_two_week;

    /** 输入修改价格*/
    private EditText et_changeprice;

    /** 返回*/
    private RelativeLayout rl_back;
    /** 保存*/
    private RelativeLayout rl_save;
    /** 进度条*/
    private RelativeLayout gif_bar;

    /**
     * The labels are read from the activity fields that the first step writes just before swapping
     * this fragment in. The overlay starts invisible until a save is sent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_changeprice_two, null);

        gif_bar = (RelativeLayout) view.findViewById(R.id.gif_bar);
        gif_bar.setVisibility(View.INVISIBLE);

        tv_changeprice_one_date = (TextView) view.findViewById(R.id.tv_changeprice_one_date);
        tv_changeprice_one_date.setText(((ChangePriceDialogActivity)getActivity()).time_start);

        tv_changeprice_one_week = (TextView) view.findViewById(R.id.tv_changeprice_one_week);
        tv_changeprice_one_week.setText(((ChangePriceDialogActivity)getActivity()).week_start);

        tv_changeprice_two_date = (TextView) view.findViewById(R.id.tv_changeprice_two_date);
        tv_changeprice_two_date.setText(((ChangePriceDialogActivity)getActivity()).time_end);

        tv_changeprice_two_week = (TextView) view.findViewById(R.id.tv_changeprice_two_week);
        tv_changeprice_two_week.setText(((ChangePriceDialogActivity)getActivity()).week_end);

        et_changeprice = (EditText) view.findViewById(R.id.et_changeprice);

        rl_back = (RelativeLayout) view.findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The keyboard is hidden first because et_changeprice may still hold focus, and
                // the soft keyboard would stay over the first step.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(),0);
                }
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_left_in,R.anim.slide_right_out);
                // The new first step re-reads the range from the activity fields. This fragment
                // never changes them, so the range is kept when going back.
                ChangePriceOneFragment changePriceOneFragment = new ChangePriceOneFragment();
                fragmentTransaction.replace(R.id.ll_container, changePriceOneFragment).commit();
            }
        });

        rl_save = (RelativeLayout) view.findViewById(R.id.rl_save);
        rl_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only empty or whitespace input is rejected. A non-empty price is sent untrimmed,
                // so " 99" goes out with its leading space encoded.
                if ("".equals(et_changeprice.getText().toString().trim())){
                    Utils.showToast(getActivity(),"请输入价格");
                }else {
                    // The dates come from this fragment's labels and srpId from the host activity.
                    // The overlay is shown right after the call is issued.
                    changePackagePrice(((ChangePriceDialogActivity)getActivity()).srpId,
                            tv_changeprice_one_date.getText().toString(),
                            tv_changeprice_two_date.getText().toString(),
                            et_changeprice.getText().toString());
                    gif_bar.setVisibility(View.VISIBLE);
                }
            }
        });
        return view;
    }

    /**
     * 修改套餐价格
     */
    private void changePackagePrice(String srpRid,String startDate,String endDate,String pagPrice){
        // Only the price goes through Uri.encode. Digits and '.' are left as is, so "99.5" stays
        // "99.5", while a space becomes "%20". The username, srpRid and dates are appended as they
        // are.
        String url = Urls.changePackagePriceUrl
                + "userName=" +Utils.getResultFromShared(getActivity(), "username")
                + "&srpRid=" +srpRid
                + "&startDate=" +startDate
                + "&endDate=" +endDate
                + "&pagPrice=" + Uri.encode(pagPrice);
        Methods.changeCalendarPriceMethod(url, new BaseCallback<DelPackageResp>(DelPackageResp.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, DelPackageResp delPackageResp) {
                // The reply can arrive after the fragment is detached. getActivity() is then null,
                // and the calls below would throw NullPointerException without this guard.
                if (getActivity() == null) {
                    return;
                }
                // Only a status-200 reply hides the overlay. A null parsed body then does nothing
                // further.
                if (statusCode == 200){
                    gif_bar.setVisibility(View.INVISIBLE);
                    if (delPackageResp != null){
                        // Status 1 counts as success. The host finishes with result code 1 and
                        // extra save=1 for whoever started it, while any other status keeps the
                        // dialog open with a failure toast.
                        if(delPackageResp.status == 1){
                            Utils.showToast(getActivity(),"操作成功");

                            Intent intent = new Intent();
                            intent.putExtra("save",1);
                            getActivity().setResult(1,intent);
                            getActivity().finish();
                        }else{
                            Utils.showToast(getActivity(),"操作失败");
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String msg) {
                // Same detachment guard as in onSuccess. Otherwise the overlay is hidden and a
                // connection-failure toast is shown, leaving the entered price in place for a
                // retry.
                if (getActivity() == null) {
                    return;
                }
                gif_bar.setVisibility(View.INVISIBLE);
                Utils.showToast(getActivity(),"链接失败");
            }
        });
    }

}
