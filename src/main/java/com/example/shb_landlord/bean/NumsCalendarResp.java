/*
 * Inventory-calendar response holder: a list of entries whose only field, surNums, is a string.
 */
package com.example.shb_landlord.bean;

import java.util.ArrayList;

/**
 * 库存日历
 */

public class NumsCalendarResp {

    public ArrayList<RoomNumsDtos> roomNumsDtos;
    public class RoomNumsDtos{

        public String surNums;
    }
}
