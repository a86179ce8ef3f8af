/*
 * Public-field record for one claim. The seven-argument constructor takes claimsNo before
 * receiveDate, which is the reverse of the declaration order, and it leaves type null.
 */
package aia.service.bean;

public class ClaimsInfoBean {
    public String no;
    public String insured;
    public String branch;
    public String receiveDate ;
    public String claimsNo;
    public String status;
    public String remark;

    //类型，指申请还是计算信息
    public String type;
    
    public ClaimsInfoBean() {
    }

    public ClaimsInfoBean(String no, String insured, String branch, String claimsNo, String receiveDate, String status, String remark) {
        this.no = no;
        this.insured = insured;
        this.branch = branch;
        this.claimsNo = claimsNo;
        this.receiveDate = receiveDate;
        this.status = status;
        this.remark = remark;
    }
}
