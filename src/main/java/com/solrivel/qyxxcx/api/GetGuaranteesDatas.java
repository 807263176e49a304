/*
 * Holds one guarantee entry with an int seq_no and four Strings;
 * GetMortgagesDetailResult.GuaranteesInfo declares the same five fields.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONObject;

public class GetGuaranteesDatas extends BaseJsonObj {
	private static final long serialVersionUID = 3500100210659912594L;

	public GetGuaranteesDatas(JSONObject json) {
        super(json);
    }

    public String name;
    public String desc;
    public String remarks;
    public int seq_no;
    public String belong_to;
     
}
