/*
 * Price-calendar response holder: a list of entries, each with five string fields and no logic.
 */
package com.example.shb_landlord.bean;

import java.util.ArrayList;

/**
 * 价格日历
 */

public class PriceCalendarResp {
    public ArrayList<RoomPackagePrices> roomPackagePrices;
    public class RoomPackagePrices{
        public String srppId;
        public String pagPrice;
        public String pagDate;
        public String agreementPrice;
        public String srpRid;

    }
}
