/*
 * Stand-in for Umeng social's SocializeEntity (the Umeng social SDK is not served by Maven Central).
 * Written from this app's calls only; it is not the vendor's code.
 */
package com.umeng.socialize.bean;

/** The social service's state, handed back with its answers; it carries nothing here. */
public class SocializeEntity {
}
