/*
 * Holds one change entry of an equity pledge: an int sequence number, with the change date and
 * content kept as Strings.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONObject;

public class GetEquityQualitiesChangeItems extends BaseJsonObj {
	private static final long serialVersionUID = 4481288027885366814L;

	public GetEquityQualitiesChangeItems(JSONObject json) {
        super(json);
    }

    public int seq_no;
    public String change_date;
    public String change_content;
     
}
