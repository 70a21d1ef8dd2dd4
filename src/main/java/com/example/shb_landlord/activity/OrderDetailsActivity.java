/*
 * Shows the details of one reservation. onCreate binds the views and loads the order whose stoId
 * came in the Intent. searchOrderDe fills the labelled text views, or shows the rl_empty view with
 * its retry control when nothing usable comes back. The call button opens the dialer with the
 * phone number read back out of tv_phone. getStatus turns the numeric status into a label.
 */
package com.example.shb_landlord.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shb_landlord.R;
import com.example.shb_landlord.bean.OrderDeResp;
import com.example.shb_landlord.globe.BaseActivity;
import com.example.shb_landlord.globe.BaseCallback;
import com.example.shb_landlord.tools.Methods;
import com.example.shb_landlord.tools.Urls;
import com.example.shb_landlord.tools.Utils;

import cz.msebera.android.httpclient.Header;

/**
 * 预订详情Activity
 *
 */
public class OrderDetailsActivity extends BaseActivity implements OnClickListener
{
    private TextView tv_ry;
    private RelativeLayout rl_back;
    private TextView tv_st;
    private TextView tv_tlt;
    private TextView tv_cont;
    private TextView tv_start;
    private TextView tv_end;

    private TextView tv_ordernums;
    private TextView tv_address;
    private TextView tv_allmoney;
    private TextView tv_offmoney;
    private TextView tv_ordercode;
    private TextView tv_maketime;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_call;

    private RelativeLayout rl_empty;
    private RelativeLayout gif_bar;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);

        gif_bar=(RelativeLayout)findViewById(R.id.gif_bar);
        rl_empty=(RelativeLayout)findViewById(R.id.rl_empty);

        tv_ry=(TextView)findViewById(R.id.tv_ry);
        tv_ry.setOnClickListener(this);
        rl_back=(RelativeLayout)findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        tv_st=(TextView)findViewById(R.id.tv_st);
        tv_tlt=(TextView)findViewById(R.id.tv_tlt);
        tv_cont=(TextView)findViewById(R.id.tv_cont);
        tv_start=(TextView)findViewById(R.id.tv_start);
        tv_end=(TextView)findViewById(R.id.tv_end);

        tv_ordernums=(TextView)findViewById(R.id.tv_ordernums);
        tv_address=(TextView)findViewById(R.id.tv_address);
        tv_allmoney=(TextView)findViewById(R.id.tv_allmoney);
        tv_offmoney=(TextView)findViewById(R.id.tv_offmoney);
        tv_ordercode=(TextView)findViewById(R.id.tv_ordercode);
        tv_maketime=(TextView)findViewById(R.id.tv_maketime);
        tv_name=(TextView)findViewById(R.id.tv_name);
        tv_phone=(TextView)findViewById(R.id.tv_phone);
        tv_call=(TextView)findViewById(R.id.tv_call);
        tv_call.setOnClickListener(this);

        // The stoId is read from the Intent again on each retry, so no order id is kept in a
        // field.
        searchOrderDe(getIntent().getStringExtra("stoId"));

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_ry:
                // The retry hides the empty view and shows the overlay. The request's callbacks
                // later set both again.
                searchOrderDe(getIntent().getStringExtra("stoId"));
                rl_empty.setVisibility(View.GONE);
                gif_bar.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_call:
                // 去掉显示用的前缀,只保留号码
                String call=tv_phone.getText().toString().replace("联系方式:","").trim();
                Intent intent = new Intent();
                // ACTION_DIAL only opens the dialer with the number filled in. It does not place
                // the call.
                intent.setAction("android.intent.action.DIAL");
                intent.setData(Uri.parse("tel:"+call));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                break;
        }
    }

    private void searchOrderDe(String stoId)
    {
        // stoId is appended as is. A missing extra becomes the text "null" in the URL.
        String url= Urls.OrderDetailUrl+"stoId="+stoId;
        Methods.orderDetailsMethod(url, new BaseCallback<OrderDeResp>(OrderDeResp.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, OrderDeResp orderDeResp)
            {
                // The views are only touched for status 200.
                if(statusCode==200){
                    gif_bar.setVisibility(View.INVISIBLE);
                    if(orderDeResp!=null){
                        // "0010" is the only accepted code. Any other code, or a null
                        // roomOrderDetailsDtos, shows the empty view and a toast.
                        if("0010".equals(orderDeResp.resMessage.messageCode)){
                            if(orderDeResp.roomOrderDetailsDtos!=null){
                                // A status of -1 leaves tv_st unchanged. Every other value is
                                // replaced by getStatus's label, which may be empty.
                                if(orderDeResp.roomOrderDetailsDtos.status!=-1)
                                {
                                    tv_st.setText(getStatus(orderDeResp.roomOrderDetailsDtos.status));
                                }

                                tv_tlt.setText(orderDeResp.roomOrderDetailsDtos.title);
                                // Each field gets a label prefix. A null field is shown as the
                                // text "null" after its label.
                                tv_cont.setText("套餐:"+orderDeResp.roomOrderDetailsDtos.packageName);
                                tv_start.setText("入住:"+orderDeResp.roomOrderDetailsDtos.startTime);
                                tv_end.setText("离店:"+orderDeResp.roomOrderDetailsDtos.endTime);

                                tv_ordernums.setText("预定套数:"+orderDeResp.roomOrderDetailsDtos.nums+"套");
                                tv_address.setText("地址:"+orderDeResp.roomOrderDetailsDtos.address);
                                tv_allmoney.setText("总房费:"+orderDeResp.roomOrderDetailsDtos.total);
                                tv_offmoney.setText("线下支付:"+orderDeResp.roomOrderDetailsDtos.depositPrice);
                                tv_ordercode.setText("订单号:"+orderDeResp.roomOrderDetailsDtos.soId);
                                tv_maketime.setText("下单时间:"+orderDeResp.roomOrderDetailsDtos.createTime);
                                tv_name.setText("入住人:"+orderDeResp.roomOrderDetailsDtos.username);
                                // The tv_call handler strips this prefix again to get the number
                                // it dials.
                                tv_phone.setText("联系方式:"+orderDeResp.roomOrderDetailsDtos.phone);
                            }else{
                                rl_empty.setVisibility(View.VISIBLE);
                                Utils.showToast(OrderDetailsActivity.this,"请稍后重试");
                            }
                        }else{
                            rl_empty.setVisibility(View.VISIBLE);
                            Utils.showToast(OrderDetailsActivity.this,"请稍后重试");
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String msg)
            {
                // Failure uses GONE for the overlay, while success uses INVISIBLE. Either way the
                // overlay is hidden.
                gif_bar.setVisibility(View.GONE);
                rl_empty.setVisibility(View.VISIBLE);
                Utils.showToast(OrderDetailsActivity.this,"请稍后重试");
            }
        });
    }

    /**
     * Statuses 0, 7 and 9 map to 失效, 3 to 待入住, 4 to 入住中, and 5 and 6 to 已完成. Any other value, such
     * as 1, 2 or 8, returns "" and so clears tv_st. Example: 6 gives 已完成.
     */
    public String getStatus(int status){
        String str="";
        switch (status) {
            case 0:
                str="失效";
                break;
            case 3:
                str="待入住";
                break;
            case 4:
                str="入住中";
                break;
            case 5:
                str="已完成";
                break;
            case 6:
                str="已完成";
                break;
            case 7:
                str="失效";
                break;
            case 9:
                str="失效";
                break;
        }
        return  str;

    }

}
