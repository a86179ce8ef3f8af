/*
 * Policy summary record with two access styles. The seven constructor-set fields are
 * package-private, so code outside this package reaches them only through the getter and setter
 * pairs, which store and return values unchanged. The public fields type, suspend, ilpType and
 * code have no accessors and are left null by both constructors.
 */
package aia.service.bean;

public class InsureInfo {
    /**
     * Package-private, so callers in other packages must use getNo and setNo.
     */
    String no;//保险单号
    String issuing_branch;//承保分公司
    String contractStatus;//合同状态
    String insured;//被代理人姓名
    String subInsured;//附约被保人
    String insuranceExpenses;//保费金额
    /**
     * Held as text with no parsing, so any numeric check falls to the caller.
     */
    String loanable;//可贷款项
    //类型，指申请还是计算信息
    public String type;

    //人寿险相关
    public String suspend;
    public String ilpType;
    public String code;
    
    public InsureInfo() {
    }

    /**
     * Fills only the package-private fields; the four public fields keep null.
     */
    public InsureInfo(String no, String issuing_branch, String contractStatus, String insured, String subInsured, String insuranceExpenses, String loanable) {
        this.no = no;
        this.issuing_branch = issuing_branch;
        this.contractStatus = contractStatus;
        this.insured = insured;
        this.subInsured = subInsured;
        this.insuranceExpenses = insuranceExpenses;
        this.loanable = loanable;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getIssuing_branch() {
        return issuing_branch;
    }

    public void setIssuing_branch(String issuing_branch) {
        this.issuing_branch = issuing_branch;
    }

    public String getContractStatus() {
        return contractStatus;
    }

    public void setContractStatus(String contractStatus) {
        this.contractStatus = contractStatus;
    }

    public String getInsured() {
        return insured;
    }

    public void setInsured(String insured) {
        this.insured = insured;
    }

    public String getSubInsured() {
        return subInsured;
    }

    public void setSubInsured(String subInsured) {
        this.subInsured = subInsured;
    }

    public String getInsuranceExpenses() {
        return insuranceExpenses;
    }

    public void setInsuranceExpenses(String insuranceExpenses) {
        this.insuranceExpenses = insuranceExpenses;
    }

    public String getLoanable() {
        return loanable;
    }

    public void setLoanable(String loanable) {
        this.loanable = loanable;
    }
}
