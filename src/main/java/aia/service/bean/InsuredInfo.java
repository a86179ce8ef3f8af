/*
 * Policy summary for the insured's side, with the same split as its insure-side counterpart. Five
 * package-private fields are set by the constructor and exposed through plain getters and setters.
 * The public fields type, suspend, ilpType and code have no accessors and start null.
 */
package aia.service.bean;

public class InsuredInfo {
    String no;//保险单号
    String insuring_branch;//承保分公司
    String contractStatus;//合同状态
    String insure;//投保人姓名（目前用不到）
    String subInsured;//附约被代理人助记码
    
  //类型，指申请还是计算信息
    public String type;

  //人寿险相关
    public String suspend;
    public String ilpType;
    public String code;

    public InsuredInfo() {
    }

    /**
     * Arguments map one-to-one onto the five package-private fields in declaration order.
     */
    public InsuredInfo(String no, String insuring_branch, String contractStatus, String insure, String subInsured) {
        this.no = no;
        this.insuring_branch = insuring_branch;
        this.contractStatus = contractStatus;
        this.insure = insure;
        this.subInsured = subInsured;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getInsuring_branch() {
        return insuring_branch;
    }

    public void setInsuring_branch(String insuring_branch) {
        this.insuring_branch = insuring_branch;
    }

    public String getContractStatus() {
        return contractStatus;
    }

    public void setContractStatus(String contractStatus) {
        this.contractStatus = contractStatus;
    }

    public String getInsure() {
        return insure;
    }

    public void setInsure(String insure) {
        this.insure = insure;
    }

    public String getSubInsured() {
        return subInsured;
    }

    public void setSubInsured(String subInsured) {
        this.subInsured = subInsured;
    }
}
