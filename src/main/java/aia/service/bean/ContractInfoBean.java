/*
 * Public-field record for one policy contract. The five-argument constructor sets the policy
 * number, the two insured names, the contract status and the managing branch. The type field, the
 * o-prefixed contact fields, addr and post stay null until a caller assigns them.
 */
package aia.service.bean;

public class ContractInfoBean {
    public String no;//保险单号
    public String insuredName;//被代理人姓名
    public String subInsuredName;//附约被保人
    public String contractStatus;//合同状态
    public String subCompany;//管理分公司

    //类型，指申请还是计算信息
    public String type;

    /**
     * 姓名
     */
    public String oname;

    /**
     * 电话
     */
    public String ophone;

    /**
     * 邮编
     */
    public String opost;

    /**
     * 电子邮件
     */
    public String oemail;

    /**
     * 通讯地址
     */
    public String oaddr;

    /**
     * 日间电话
     */
    public String odayTel;

    /**
     * 夜间电话
     */
    public String onightTel;

    /**
     * 保单邮寄地址
     */
    public String addr;//邮编中文地址

    /**
     * 保单邮寄地址
     */
    public String post;//邮编

    /**
     * Leaves every field null for field-by-field filling.
     */
    public ContractInfoBean() {
    }

    public ContractInfoBean(String no, String insuredName, String subInsuredName, String contractStatus, String subCompany) {
        this.no = no;
        this.insuredName = insuredName;
        this.subInsuredName = subInsuredName;
        this.contractStatus = contractStatus;
        this.subCompany = subCompany;
    }
}
