/*
 * Room-search response holder: a ResMessage status pair, a list of room entries and the total page
 * count.
 */
package com.example.shb_landlord.bean;

import java.util.ArrayList;

/**
 * 搜索房间列表
 */

public class SearchResResp {

    public LoginResp.ResMessage resMessage;
    public ArrayList<RoomListDtos> roomListDtos;

    public class RoomListDtos{

        public String photoSrc;
        public String title;
        public String price;
        public String sriId;
        public int rentalType;

        /**
         * Status is the only field with a getter and setter, so it can be changed through a
         * method. The other fields are read and written directly.
         */
        public int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
    public int totalPage;
}
