/*
 * Holds one mortgagee with an int seq_no and three Strings; it matches
 * GetMortgagesDetailResult.MortgageesInfo field for field.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONObject;

public class GetMortgageesDatas extends BaseJsonObj {
	private static final long serialVersionUID = -6008628569624935547L;

	public GetMortgageesDatas(JSONObject json) {
        super(json);
    }

    public String name;
    public String identify_type;
    public String identify_no;
    public int seq_no;
     
}
