/*
 * Order-list response holder: a ResMessage status pair, one page of Order entries in listr, the
 * current page and a total count.
 */
package com.example.shb_landlord.bean;

import java.util.ArrayList;

/**
 * 订单列表解析json的实体类
 */

public class OrderResp {

    public LoginResp.ResMessage resMessage;
    /**
     * May hold fewer entries than roomSize, since the reply carries beginPage for paging.
     */
    public ArrayList<Order> listr;
    public class Order{

        /**房间图片*/
        public String photoSrc;
        /**产品标题*/
        public String title;
        /**定金价格*/
        public String depositPrice;
        /**房间总价*/
        public String total;
        /**房间数量*/
        public String nums;
        /**产品状态*/
        public int status;
        /**开始时间*/
        public String startTime;
        /**结束时间*/
        public String endTime;
        /**订单ID*/
        public String soId;
    }
    /**当前页*/
    public String beginPage;
    /**房间总数*/
    public int roomSize;
}
