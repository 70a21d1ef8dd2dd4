/*
 * First step of a two-step price-change flow hosted by ChangePriceDialogActivity. It shows a start
 * and end date with weekday labels, seeded from the activity's time_start, week_start, time_end
 * and week_end fields. Tapping either row opens CalendarActivity in "price" mode with the current
 * date and the activity's srpId; the picked date returns through onActivityResult. A picked date
 * is accepted only when Utils.compare_date against the other end returns false; otherwise a custom
 * toast is shown. The next button copies the four labels back into the activity fields before
 * swapping in ChangePriceTwoFragment, which reads them.
 */
package com.example.shb_landlord.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shb_landlord.R;
import com.example.shb_landlord.activity.CalendarActivity;
import com.example.shb_landlord.activity.ChangePriceDialogActivity;
import com.example.shb_landlord.tools.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 修改价格第一段
 */

public class ChangePriceOneFragment extends Fragment implements View.OnClickListener {
    /**
     * These label texts are both what is displayed and the range state that gets written back to
     * the host activity.
     */
    private TextView tv_changeprice_one_date;
    private TextView tv_changeprice_one_week;
    private TextView tv_changeprice_two_date;
    private TextView tv_changeprice_two_week;
    private RelativeLayout rl_start_price;
    private RelativeLayout rl_end_price;

    String date = null;

    /**
     * The layout is inflated with no parent. Every label is then seeded from the host activity's
     * fields, so a fresh instance shows whatever range was last stored there.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_changeprice_one, null);
        tv_changeprice_one_date = (TextView) view.findViewById(R.id.tv_changeprice_one_date);
        // Each cast assumes the host is ChangePriceDialogActivity. Any other host throws
        // ClassCastException here.
        tv_changeprice_one_date.setText(((ChangePriceDialogActivity)getActivity()).time_start);

        tv_changeprice_one_week = (TextView) view.findViewById(R.id.tv_changeprice_one_week);
        tv_changeprice_one_week.setText(((ChangePriceDialogActivity)getActivity()).week_start);

        tv_changeprice_two_date = (TextView) view.findViewById(R.id.tv_changeprice_two_date);
        tv_changeprice_two_date.setText(((ChangePriceDialogActivity)getActivity()).time_end);

        tv_changeprice_two_week = (TextView) view.findViewById(R.id.tv_changeprice_two_week);
        tv_changeprice_two_week.setText(((ChangePriceDialogActivity)getActivity()).week_end);

        TextView btn_changeprice = (TextView) view.findViewById(R.id.btn_changeprice);
        btn_changeprice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Custom animations apply only to operations added after this call, so it must
                // precede replace below.
                fragmentTransaction.setCustomAnimations(R.anim.slide_right_in,R.anim.slide_left_out);

                ((ChangePriceDialogActivity) getActivity()).time_start = tv_changeprice_one_date.getText().toString();
                ((ChangePriceDialogActivity) getActivity()).week_start = tv_changeprice_one_week.getText().toString();

                ((ChangePriceDialogActivity) getActivity()).time_end = tv_changeprice_two_date.getText().toString();
                ((ChangePriceDialogActivity) getActivity()).week_end = tv_changeprice_two_week.getText().toString();

                ChangePriceTwoFragment changePriceTwoFragment = new ChangePriceTwoFragment();
                // No back-stack entry is added. Returning to this step goes through the second
                // fragment's own back view, which builds a fresh instance from the activity
                // fields.
                fragmentTransaction.replace(R.id.ll_container, changePriceTwoFragment).commit();
            }
        });
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toast still uses the activity as context after finish(), because finishing
                // only takes effect after this handler returns.
                getActivity().finish();
                Toast.makeText(getActivity(), "取消", Toast.LENGTH_SHORT).show();
            }
        });

        rl_start_price = (RelativeLayout) view.findViewById(R.id.rl_start_price);
        rl_start_price.setOnClickListener(this);

        rl_end_price = (RelativeLayout) view.findViewById(R.id.rl_end_price);
        rl_end_price.setOnClickListener(this);

        return view;
    }

    /**
     * Both rows send the same extras and differ only in which date they pass and in the request
     * code: 1 for the start row, 2 for the end row. Calling startActivityForResult on the fragment
     * sends the result back to this fragment's onActivityResult.
     */
    @Override
    public void onClick(View v) {
        Intent intent_one;
        Intent intent_two;
        switch (v.getId()){
            case R.id.rl_start_price:
                intent_one = new Intent(getActivity(),CalendarActivity.class);
                intent_one.putExtra("time",tv_changeprice_one_date.getText().toString().trim());
                intent_one.putExtra("choose","price");
                intent_one.putExtra("srpId",((ChangePriceDialogActivity)getActivity()).srpId);
                startActivityForResult(intent_one,1);
                break;
            case R.id.rl_end_price:
                intent_two = new Intent(getActivity(),CalendarActivity.class);
                intent_two.putExtra("time",tv_changeprice_two_date.getText().toString().trim());
                intent_two.putExtra("choose","price");
                intent_two.putExtra("srpId",((ChangePriceDialogActivity)getActivity()).srpId);
                startActivityForResult(intent_two,2);
                break;
        }
    }

    /**
     * Each branch requires result code 12. Data is read only in those branches, so another result
     * code never touches the labels.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1 && resultCode == 12){
            // The picked start date is passed first and the current end date second. Only a false
            // result updates the start label; true shows the custom toast and keeps the old date.
            if (!Utils.compare_date(data.getStringExtra("date"),tv_changeprice_two_date.getText().toString())){
                tv_changeprice_one_date.setText(data.getStringExtra("date"));
                try {
                    // The picked "yyyy-MM-dd" text is parsed to a Date, and that Date's toString
                    // text is passed to Utils.parseDateGetWeek. If parsing throws, the date label
                    // has already changed while the week label keeps its old value.
                    tv_changeprice_one_week.setText(Utils.parseDateGetWeek(new SimpleDateFormat("yyyy-MM-dd").parse(data.getStringExtra("date")).toString()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }else{
                // 弹出自定义toast
                View view = View.inflate(getActivity(), R.layout.layout_toast, null);
                TextView tv_toast = (TextView) view.findViewById(R.id.tv_toast);
                tv_toast.setText("老板，选择不对哦");

                Toast toast = new Toast(getActivity()); // 上下文环境
                // The toast sits at bottom centre, lifted by 60 dp converted to pixels for the
                // current screen density.
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, Utils.dp2px(getActivity(),60));
                toast.setDuration(Toast.LENGTH_SHORT); // 显示时长
                toast.setView(view); // 将自定义view设置到toast中
                toast.show();
            }
        }
        // Mirrors the start-date branch with the argument order swapped: current start date first,
        // picked end date second.
        if(requestCode == 2 && resultCode ==12){
            try {
                // The try covers the comparison and both setText calls. The date label is set
                // before the parse, so a ParseException leaves a new end date with the old week
                // label.
                if (!Utils.compare_date(tv_changeprice_one_date.getText().toString(),data.getStringExtra("date"))){
                    tv_changeprice_two_date.setText(data.getStringExtra("date"));
                    tv_changeprice_two_week.setText(Utils.parseDateGetWeek(new SimpleDateFormat("yyyy-MM-dd").parse(data.getStringExtra("date")).toString()));
                }else{
                    // 弹出自定义toast
                    View view = View.inflate(getActivity(), R.layout.layout_toast, null);
                    TextView tv_toast = (TextView) view.findViewById(R.id.tv_toast);
                    tv_toast.setText("老板，选择不对哦");

                    Toast toast = new Toast(getActivity()); // 上下文环境
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, Utils.dp2px(getActivity(),60));
                    toast.setDuration(Toast.LENGTH_SHORT); // 显示时长
                    toast.setView(view); // 将自定义view设置到toast中
                    toast.show();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

}
