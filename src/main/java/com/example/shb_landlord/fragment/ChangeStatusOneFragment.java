/*
 * First step of a two-step date-range editor hosted by ChangeStatusActivity: it shows a start and
 * end date with their weekdays, lets the user re-pick either one through CalendarActivity, and
 * then either opens ChangeStatusTwoFragment or sends a request that marks the range as having no
 * package. The host activity's public fields time_start, week_start, time_end, week_end and sriId
 * act as shared state. onCreateView reads them to fill the labels, and the two forward buttons
 * write the labels back before swapping fragments so the next fragment sees the current range.
 * Calendar picks come back through onActivityResult, and the no-package request shows the gif_bar
 * overlay until its callback hides it.
 */
package com.example.shb_landlord.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shb_landlord.R;
import com.example.shb_landlord.activity.CalendarActivity;
import com.example.shb_landlord.activity.ChangeStatusActivity;
import com.example.shb_landlord.bean.DelPackageResp;
import com.example.shb_landlord.globe.BaseCallback;
import com.example.shb_landlord.tools.Methods;
import com.example.shb_landlord.tools.Urls;
import com.example.shb_landlord.tools.Utils;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * This fragment is the click listener only for the two date rows; every button gets its own
 * anonymous listener.
 */
public class ChangeStatusOneFragment extends Fragment implements OnClickListener {

    /**
     * Tapping rl_start_price or rl_end_price opens the calendar for the start or the end date;
     * both rows route to this fragment's onClick.
     */
    private RelativeLayout rl_start_price;
    private RelativeLayout rl_end_price;
    //暂无加载动画
    private RelativeLayout gif_bar;
    //选择框
    private TextView tv_changeprice_one_date;
    /**
     * The weekday labels are filled from the host when the view is created and recomputed from the
     * picked date in onActivityResult.
     */
    private TextView tv_changeprice_one_week;
    private TextView tv_changeprice_two_date;
    private TextView tv_changeprice_two_week;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so its root layout parameters are not
        // resolved against container.
        View view = View.inflate(getActivity(),
                R.layout.fragment_changestatus_one, null);
        //暂无加载动画
        gif_bar = (RelativeLayout) view.findViewById(R.id.gif_bar);
        // The overlay stays hidden until the no-package button starts a request, and the request
        // callbacks hide it again.
        gif_bar.setVisibility(View.INVISIBLE);
        //显示时间
        tv_changeprice_one_date = (TextView) view.findViewById(R.id
                .tv_changeprice_one_date);
        // Each of these casts requires the host to be ChangeStatusActivity; any other host throws
        // ClassCastException here.
        tv_changeprice_one_date.setText(((ChangeStatusActivity) getActivity())
                .time_start);
        //显示星期几
        tv_changeprice_one_week = (TextView) view.findViewById(R.id
                .tv_changeprice_one_week);
        tv_changeprice_one_week.setText(((ChangeStatusActivity) getActivity())
                .week_start);
        //显示时间
        tv_changeprice_two_date = (TextView) view.findViewById(R.id
                .tv_changeprice_two_date);
        tv_changeprice_two_date.setText(((ChangeStatusActivity) getActivity())
                .time_end);
        //显示星期几
        tv_changeprice_two_week = (TextView) view.findViewById(R.id
                .tv_changeprice_two_week);
        tv_changeprice_two_week.setText(((ChangeStatusActivity) getActivity())
                .week_end);
        //修改套数
        TextView btn_changenums = (TextView) view.findViewById(R.id
                .btn_changenums);
        // Before swapping, the four current label texts are copied into the host's fields.
        // ChangeStatusTwoFragment fills its own labels from those fields in onCreateView, so
        // without this copy any dates picked in the calendar would not reach the next step.
        btn_changenums.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ((ChangeStatusActivity) getActivity()).time_start =
                        tv_changeprice_one_date.getText().toString();
                ((ChangeStatusActivity) getActivity()).week_start =
                        tv_changeprice_one_week.getText().toString();
                ((ChangeStatusActivity) getActivity()).time_end =
                        tv_changeprice_two_date.getText().toString();
                ((ChangeStatusActivity) getActivity()).week_end =
                        tv_changeprice_two_week.getText().toString();
                FragmentManager fragmentManager = getActivity()
                        .getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager
                        .beginTransaction();
                fragmentTransaction.
                        setCustomAnimations(R.anim.slide_right_in, R.anim
                                .slide_left_out);
                // replace removes this fragment from ftll_container and adds no back-stack entry,
                // so the system back key does not return here; the second step's own back button
                // builds a fresh ChangeStatusOneFragment instead.
                fragmentTransaction.replace(R.id.ftll_container, new
                        ChangeStatusTwoFragment(
                )).commit();
            }
        });
        //设置无套餐
        TextView btn_change_nozu = (TextView) view.findViewById(R.id
                .btn_change_nozu);
        // Sends the displayed range with the host's sriId as a no-package request. The date texts
        // are trimmed before sending.
        btn_change_nozu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                gif_bar.setVisibility(View.VISIBLE);
                setPackageNo(((ChangeStatusActivity) getActivity()).sriId,
                        tv_changeprice_one_date.getText().toString().trim(),
                        tv_changeprice_two_date.getText().toString().trim());
            }
        });
        //跳转修改套数
        TextView btn_change_canzu = (TextView) view.findViewById(R.id
                .btn_change_canzu);
        // Does exactly what btn_changenums does: it saves the labels to the host and opens
        // ChangeStatusTwoFragment.
        btn_change_canzu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                ((ChangeStatusActivity) getActivity()).time_start =
                        tv_changeprice_one_date.getText().toString();
                ((ChangeStatusActivity) getActivity()).week_start =
                        tv_changeprice_one_week.getText().toString();
                ((ChangeStatusActivity) getActivity()).time_end =
                        tv_changeprice_two_date.getText().toString();
                ((ChangeStatusActivity) getActivity()).week_end =
                        tv_changeprice_two_week.getText().toString();
                FragmentManager fragmentManager = getActivity()
                        .getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager
                        .beginTransaction();
                fragmentTransaction.
                        setCustomAnimations(R.anim.slide_right_in, R.anim
                                .slide_left_out);
                fragmentTransaction.replace(R.id.ftll_container, new
                        ChangeStatusTwoFragment()
                ).commit();
            }
        });
        //取消
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the host without calling setResult, so the caller receives the default
                // cancelled result.
                getActivity().finish();
            }
        });
        //选择起始时间
        rl_start_price = (RelativeLayout) view.findViewById(R.id
                .rl_start_price);
        rl_start_price.setOnClickListener(this);
        //选择结束时间
        rl_end_price = (RelativeLayout) view.findViewById(R.id.rl_end_price);
        rl_end_price.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Both cases open CalendarActivity with the current date text as "time", the fixed mode
        // "status" and the host's sriId. The request code, 1 for start and 2 for end, tells
        // onActivityResult which label the returned date belongs to.
        switch (view.getId()) {
            case R.id.rl_start_price:
                Intent intentOne = new Intent(getActivity(), CalendarActivity
                        .class);
                intentOne.putExtra("time", tv_changeprice_one_date.getText()
                        .toString().trim());
                intentOne.putExtra("choose", "status");
                intentOne.putExtra("sriId", ((ChangeStatusActivity)
                        getActivity()).sriId);
                startActivityForResult(intentOne, 1);
                break;
            case R.id.rl_end_price:
                Intent intentTwo = new Intent(getActivity(), CalendarActivity
                        .class);
                intentTwo.putExtra("time", tv_changeprice_two_date.getText()
                        .toString().trim());
                intentTwo.putExtra("choose", "status");
                intentTwo.putExtra("sriId", ((ChangeStatusActivity)
                        getActivity()).sriId);
                startActivityForResult(intentTwo, 2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 12 is handled as a picked date, read from the "date" extra; any other
        // code, such as a calendar closed with back, leaves the labels as they are.
        if (requestCode == 1 && resultCode == 12) {
            // The new start is accepted only when Utils.compare_date(newStart, currentEnd) returns
            // false; a true result shows the warning toast and keeps the old start. The end case
            // below passes its arguments the same way round, start first, so both labels are
            // checked against the same ordering.
            if (!Utils.compare_date(data.getStringExtra("date"),
                    tv_changeprice_two_date.getText().toString())) {
                tv_changeprice_one_date.setText(data.getStringExtra("date"));
                try {
                    // The weekday comes from parsing the yyyy-MM-dd text and handing the resulting
                    // Date.toString() (the default "EEE MMM dd HH:mm:ss zzz yyyy" form) to
                    // Utils.parseDateGetWeek. If parsing fails, only the stack trace is printed;
                    // the date label above has already changed, while the weekday keeps its
                    // previous text.
                    tv_changeprice_one_week.setText(Utils.parseDateGetWeek
                            (new SimpleDateFormat("yyyy-MM-dd").parse(data
                                    .getStringExtra("date")).toString()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                // The custom toast uses the layout_toast view, centred at the bottom and raised by
                // 60dp, which dp2px converts to pixels for the gravity offset.
                View view = View.inflate(getActivity(), R.layout.layout_toast,
                        null);
                TextView tv_toast = (TextView) view.findViewById(R.id
                        .tv_toast);
                tv_toast.setText("老板，选择不对哦");
                Toast toast = new Toast(getActivity());
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, Utils.dp2px
                        (getActivity(), 60));
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(view);
                toast.show();
            }
        }
        // Mirrors the start case for the end label. Here the try block also wraps the comparison
        // and the label update, but only the parse can throw ParseException, since the start case
        // calls compare_date outside any try.
        if (requestCode == 2 && resultCode == 12) {
            try {
                if (!Utils.compare_date(tv_changeprice_one_date.getText()
                        .toString(), data.getStringExtra("date"))) {
                    tv_changeprice_two_date.setText(data
                            .getStringExtra("date"));
                    tv_changeprice_two_week.setText(Utils.parseDateGetWeek
                            (new SimpleDateFormat("yyyy-MM-dd").parse(data
                                    .getStringExtra("date")).toString()));
                } else {
                    View view = View.inflate(getActivity(), R.layout
                            .layout_toast, null);
                    TextView tv_toast = (TextView) view.findViewById(R.id
                            .tv_toast);
                    tv_toast.setText("老板，选择不对哦");
                    Toast toast = new Toast(getActivity());
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, Utils.dp2px
                            (getActivity(), 60));
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(view);
                    toast.show();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    //设置无套餐
    private void setPackageNo(String sriRid, String startDate, String endDate) {
        // The parameters are appended directly to Urls.setPackageNoUrl without URL-encoding, so
        // the dates go out exactly as the labels show them.
        final String url = Urls.setPackageNoUrl+"sriRid="+sriRid+"&startDate="+startDate+
                "&endDate="+endDate;
        Methods.setPackageNoMethod(url, new BaseCallback<DelPackageResp>
                (DelPackageResp.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  DelPackageResp delPackageResp) {
                // The response can arrive after the fragment has been detached; getActivity() is
                // then null, and the callback returns before touching views or the host.
                if (getActivity() == null) {
                    return;
                }
                // Only status 200 hides the overlay; with any other code the overlay stays visible
                // and no message appears. A null body hides the overlay without showing a toast.
                if (statusCode == 200) {
                    gif_bar.setVisibility(View.INVISIBLE);
                    if (delPackageResp != null) {
                        // A server status of 1 is treated as success: the host finishes with
                        // result code 1 and the extra save=1 for the activity that started it. Any
                        // other status shows the failure toast and keeps the page open.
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
                // On a network or parse failure, the same detached check runs first, then the
                // overlay is hidden and a connection-failure toast is shown.
                if (getActivity() == null) {
                    return;
                }
                gif_bar.setVisibility(View.INVISIBLE);
                Utils.showToast(getActivity(), "链接失败");
            }
        });
    }
    //设置有套餐
    private void setPackageYes(String sriRid, String startDate, String endDate) {
        // Follows the same request pattern as setPackageNo, against Urls.setPackageYesUrl through
        // Methods.setPackageYesMethod; it does not make gif_bar visible itself.
        final String url = Urls.setPackageYesUrl+"sriRid="+sriRid+"&startDate="+startDate+
                "&endDate="+endDate;
        Methods.setPackageYesMethod(url, new BaseCallback<DelPackageResp>
                (DelPackageResp.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  DelPackageResp delPackageResp) {
                if (getActivity() == null) {
                    return;
                }
                if (statusCode == 200) {
                    gif_bar.setVisibility(View.INVISIBLE);
                    if (delPackageResp != null) {
                        if (delPackageResp.status == 1) {
                            Utils.showToast(getActivity(), "操作成功");
                            // Unlike setPackageNo, success here finishes the host without
                            // setResult, so no save extra reaches the caller.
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
                gif_bar.setVisibility(View.INVISIBLE);
                Utils.showToast(getActivity(), "链接失败");
            }
        });
    }
}
