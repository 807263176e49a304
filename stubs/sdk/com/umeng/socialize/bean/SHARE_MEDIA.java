/*
 * Stand-in for Umeng social's SHARE_MEDIA (the Umeng social SDK is not served by Maven Central).
 * Written from this app's calls only; it is not the vendor's code.
 */
package com.umeng.socialize.bean;

/** The platforms to sign in with or share to. */
public enum SHARE_MEDIA {
	QQ,
	WEIXIN,
	WEIXIN_CIRCLE
}
