/*
 * Login response holder. It nests LoginInfo for the account data and declares ResMessage, the
 * messageCode/message pair that the other response classes here reuse.
 */
package com.example.shb_landlord.bean;

/**
 * 登录接口的返回json实体类
 */

public class LoginResp {
    public LoginInfo loginInfo;
    public class LoginInfo{
        public ResMessage resMessage;
        /**
         * 用户账号
         */
        public String username;
        /**
         *用户身份
         */
        public String userType;
        /**
         * 用户id
         */
        public String userid;
    }

    /**
     * 返回状态信息
     */
    public class ResMessage{
        /**
         *返回码
         */
        public String messageCode;
        /**
         * Text that accompanies messageCode in the same reply.
         */
        public String message;
    }
}
