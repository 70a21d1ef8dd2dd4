/*
 * Feedback-submit response holder whose nested res carries only a messageCode string.
 */
package com.example.shb_landlord.bean;

/**
 * 意见反馈提交
 */

public class SuggestBackResp {
    public Res res;
    public class Res{
        public String messageCode;
    }
}
