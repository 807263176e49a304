/*
 * Stand-in for the Baidu search SDK's SearchResult (not served by Maven Central).
 * Written from this app's calls only; it is not the vendor's code.
 */
package com.baidu.mapapi.search.core;

/** The outcome of a search. */
public class SearchResult {

	/** Whether a search found something. */
	public enum ERRORNO {
		NO_ERROR,
		RESULT_NOT_FOUND
	}

	public ERRORNO error;
}
