/*
 * Holds one notice within a court-notice list: case number, reason, parties, hearing date, court
 * and judge, all as plain Strings, with hearing_date not parsed into a date.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONObject;

public class GetCourtNoticeListItems extends BaseJsonObj {
	private static final long serialVersionUID = -7712958507594364077L;

	public GetCourtNoticeListItems(JSONObject json) {
        super(json);
    }

    public String department;
    public String case_no;
    public String case_reason;
    public String plaintiff;
    public String hearing_date;
    public String defendant;
    public String court;
    public String judge;
     
}
