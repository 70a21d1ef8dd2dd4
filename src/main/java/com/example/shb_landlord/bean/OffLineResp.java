/*
 * Logout response holder carrying only the shared LoginResp.ResMessage status pair.
 */
package com.example.shb_landlord.bean;

/**
 * 登出接口的返回json实体类
 */

public class OffLineResp {
    public LoginResp.ResMessage resMessage;
}
