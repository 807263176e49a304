package com.solrivel.qyxxcx.model;

/**
 * The result of a background job: respCode 1 when results are ready, 0 when there is nothing to show.
 */
public class CommonRespInfo {

	public int respCode;
}
