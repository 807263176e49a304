/*
 * Holds one certificate entry of a certificate list; every field is a String, so issue_date and
 * validity_end are kept as text and not parsed into dates.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONObject;

public class GetCertificateListItems extends BaseJsonObj {
	private static final long serialVersionUID = -8133252740342369876L;

	public GetCertificateListItems(JSONObject json) {
        super(json);
    }

    public String type;
    public String num;
    public String issue_date;
    public String validity_end;
    public String status;
    public String remarks;
     
}
