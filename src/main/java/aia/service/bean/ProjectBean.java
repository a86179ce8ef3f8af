package aia.service.bean;

/**
 * Amounts, unit counts and payout rates are strings; parse them before use.
 */
public class ProjectBean {
	public String policyType;//险种名称
	public String planCode;//计划代码
	public String planName;//计划名称
	public String amout;//基本保额
	public String units;//计划基本单位数 
	public String isByUnit;//是否按单位收费
	public String maturityRemind;//未来三个月内有无满期生存金领取
	public String polEndDate;//满期日
	public String dspmode;//身故赔付方式  默认为0  0直接给受益人；1通过保险公司给付
	public String type;//缴费状态
	//给付项目相关
	public String drugPay;//药品费给付比例
	public String otherPay;//其他费用给付比例
	public String bedPay;//病房费费用给付比例
	public String OPSPay;//手术费给付比例

}
