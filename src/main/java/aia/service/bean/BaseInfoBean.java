package aia.service.bean;

/**
 * Dates, codes and amounts are all kept as strings; parse them before use.
 */
public class BaseInfoBean {
	
	/**
	 * 险种名称
	 */
	public String policyType;
	/**
	 * 保单终止日期
	 */
	public String polEndDate;
	/**
	 * 险种代码
	 */
	public String aiasCode;
	/**
	 * 保险年期
	 */
	public String isAnnuity;
	
	/**
	 * 缴费方式
	 */
	public String payType;
	/**
	 * 缴费年期
	 */
	public String premium;
	/**
	 * 保险币种
	 */
	public String currency;
	/**
	 * 生效日
	 */
	public String effectDate;
	
	/**
	 * 满期日
	 */
	public String endDate;
	/**
	 * 保单状态
	 */
	public String polStat;
	/**
	 * 代理人代码
	 */
	public String agentCode;
	/**
	 * 代理人姓名
	 */
	public String agentName;
	/**
	 * 联系人电话
	 */
	public String agentPhone;
	
	/**
	 * 未来三个月内有无满期生存金领取
	 */
	public String maturityRemind;

}
