/*
 * Stand-in for Umeng social's StatusCode (the Umeng social SDK is not served by Maven Central).
 * Written from this app's calls only; it is not the vendor's code.
 */
package com.umeng.socialize.bean;

/** Status codes in the social service's answers. */
public class StatusCode {

	public static final int ST_CODE_SUCCESSED = 200;
	public static final int ST_CODE_ERROR_CANCEL = 40000;
}
