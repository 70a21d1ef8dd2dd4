/*
 * Hosts the room-status change flow as a title-less dialog-style screen. onCreate copies the room
 * id and the single passed-in date out of the launching Intent into public fields, using the date
 * as both start and end of the range. It then places a ChangeStatusOneFragment into the container.
 */
package com.example.shb_landlord.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.example.shb_landlord.R;
import com.example.shb_landlord.fragment.ChangeStatusOneFragment;
import com.example.shb_landlord.tools.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 更改房屋状态Activity
 *
 */
public class ChangeStatusActivity extends FragmentActivity
{
    /**
     * These public fields are filled once in onCreate and are not changed anywhere else in this
     * class.
     */
    public String sriId;
    public String time_start;
    public String time_end;
    public String week_start;
    public String week_end;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_changestatusdialog);

        sriId=getIntent().getStringExtra("sriId");

        // 开始和结束日期都取传入的日期
        time_start=getIntent().getStringExtra("date");
        time_end=getIntent().getStringExtra("date");
        try
        {
            // The "yyyy-MM-dd" text is parsed into a Date, and that Date's toString() is what
            // Utils.parseDateGetWeek receives, not the original string. If parsing throws, both
            // week fields stay null while the time fields remain set.
            week_start = Utils.parseDateGetWeek(((new SimpleDateFormat("yyyy-MM-dd")).parse(getIntent().getStringExtra("date"))).toString());
            week_end=Utils.parseDateGetWeek(((new SimpleDateFormat("yyyy-MM-dd")).parse(getIntent().getStringExtra("date"))).toString());
        } catch (ParseException e)
        {
            e.printStackTrace();
        }


        FragmentManager manager=getSupportFragmentManager();
        FragmentTransaction transaction=manager.beginTransaction();
        // The fragment is added only after all fields are set. commit() schedules the transaction
        // rather than running it immediately.
        transaction.replace(R.id.ftll_container,new ChangeStatusOneFragment()).commit();
    }



}
