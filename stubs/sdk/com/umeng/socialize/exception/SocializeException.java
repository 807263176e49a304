/*
 * Stand-in for Umeng social's SocializeException (the Umeng social SDK is not served by Maven Central).
 * Written from this app's calls only; it is not the vendor's code.
 */
package com.umeng.socialize.exception;

/** A failure reported by the social service. */
public class SocializeException extends RuntimeException {
}
