/*
 * Package-list response holder. Each entry carries a package id, name, open nights, minimum price,
 * channel code, inventory-calendar id and settlement type, all as strings.
 */
package com.example.shb_landlord.bean;

import java.util.ArrayList;

/**
 * 请求套餐列表返回数据
 */

public class PakcageResp {
    /**
     * Prices and night counts are strings here, so callers must parse them before any arithmetic.
     */
    public ArrayList<RoomPackageDtos> roomPackageDtos;
    public class RoomPackageDtos{
        /**
         * 套餐ID
         */
        public String srpId;
        /**
         * 套餐名称
         */
        public String packageName;
        /**
         * 开放晚数
         */
        public String openNums;
        /**
         * 最小价格
         */
        public String miniPrice;
        /**
         * 渠道码
         */
        public String resType;
        /**
         * 库存日历ID
         */
        public String sriRid;
        /**
         * 结算方式
         */
        public String settlementType;
    }
}
