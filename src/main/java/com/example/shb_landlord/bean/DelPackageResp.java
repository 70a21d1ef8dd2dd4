/*
 * Response holder for package deletion, also reused for the price-change reply.
 */
package com.example.shb_landlord.bean;

public class DelPackageResp {
    /**
     * 是否执行成功的状态码(1为成功)
     */
    public int status;
}
