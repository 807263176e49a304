/*
 * Holds the short form of one equity pledge in a list, keeping only seq_no, number, pawnee and
 * pledgor; GetEquityQualitiesDetail.Data holds the full record.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONObject;

public class GetEquityQualitiesItems extends BaseJsonObj {
	private static final long serialVersionUID = -5215175845599762459L;

	public GetEquityQualitiesItems(JSONObject json) {
        super(json);
    }

    public int seq_no;
    public String number;
    public String pawnee;
    public String pledgor;
     
}
