/*
 * Public-field record of one policy file change. The six-argument constructor fills the date
 * range, case number, item, handling status and content. It leaves policyno and type null.
 */
package aia.service.bean;

/**
 * 档案变更查询
 */
public class SecurityBean {

	public String policyno;
	public String type;
	/**
	 * 缴费日-开始
	 */
	public String startDate;
	/**
	 * 缴费日-结束
	 */
	public String endDate;
	/**
	 * 批单号 
	 */
	public String caseNo;
	/**
	 *受益人类型
	 */
	public String item;
	/**
	 * 此变更需要以下操作
	 */
	public String dealStat;
	/**
	 * 险种内容
	 */
	public String content;

	public SecurityBean(String startDate, String endDate, String caseNo, String item, String dealStat, String content){
		this.startDate = startDate;
		this.endDate = endDate;
		this.caseNo = caseNo;
		this.item = item;
		this.dealStat = dealStat;
		this.content = content;
	}

	public SecurityBean() {
	}
	
}
