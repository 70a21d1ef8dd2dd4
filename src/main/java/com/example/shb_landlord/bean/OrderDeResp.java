/*
 * Order-detail response holder: a LoginResp.ResMessage status pair plus one nested detail object.
 */
package com.example.shb_landlord.bean;

/**
 * 订单详情界面返回的json解析类
 */

public class OrderDeResp {

    /**
     * Same messageCode/message type that LoginResp declares, so status handling matches the login
     * reply.
     */
    public LoginResp.ResMessage resMessage;
    public RoomOrderDetailsDtos roomOrderDetailsDtos;
    /**
     * Amounts, counts, times and ids here are all strings, so callers must parse them before doing
     * arithmetic or comparing dates. Status is the only int field.
     */
    public class RoomOrderDetailsDtos{
        /**
         *订单标题
         */
        public String title;
        /**
         *联系人
         */
        public String username;
        /**
         * 联系人电话
         */
        public String phone;
        /**
         * 地址
         */
        public String address;
        /**
         * 房间数量
         */
        public String nums;
        /**
         * 开始时间
         */
        public String startTime;
        /**
         * 结束时间
         */
        public String endTime;
        /**
         * 产品总价
         */
        public String total;
        /**
         * 定金价格
         */
        public String depositPrice;
        /**
         * 套餐名称
         */
        public String packageName;
        /**
         * 订单状态
         */
        public int status;
        /**
         *订单创建时间
         */
        public String createTime;
        /**
         * 订单soId
         */
        public String soId;
        /**
         *库存日历ID
         */
        public String sriId;
    }

}
