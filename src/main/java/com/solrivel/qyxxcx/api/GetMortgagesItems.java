package com.solrivel.qyxxcx.api;

import org.json.JSONObject;

public class GetMortgagesItems extends BaseJsonObj {
	private static final long serialVersionUID = 7216894253864957566L;

	public GetMortgagesItems(JSONObject json) {
        super(json);
    }

    /**
     * An int, so an unset value reads 0.
     */
    public int seq_no;  //唯一序列号
    public String number;  //登记编号
    public String status;  //状态 注销/有效
    public String close_date;  //注销日期
    public String close_reason;  //注销原因
    public String amount;  //担保金额
    public String date;  //登记日期
    public String type; //企业 / 个人
    public String scope; //范围
    public String period; //履行期限
    public String department; //审批部门
    public String debit_type; //被担保主债权类型
    public String debit_amount; //被担保主债权数额
    public String debit_period; //被担保主债权履行期限
    public String debit_currency; //被担保主债权币种
    public String debit_scope; //被担保主债权范围
    public String debit_remarks; //被担保主债权备注
    /**
     * These element types differ from the detail result's MortgageesInfo and GuaranteesInfo,
     * though the fields match. Converting between them means copying each field.
     */
    public GetMortgageesDatas[] mortgagees;
    public GetGuaranteesDatas[] guarantees;
    public String remarks; //备注

     
}
