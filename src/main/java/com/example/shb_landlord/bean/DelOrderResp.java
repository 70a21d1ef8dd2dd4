/*
 * Response holder for order deletion with a single integer message field.
 */
package com.example.shb_landlord.bean;

public class DelOrderResp {
	public int message;
}
