/*
 * Plain record for one bank account tied to a policy, with all fields public and mutable. The
 * seven-argument constructor fills every field except accountType, which stays null until assigned
 * directly.
 */
package aia.service.bean;

public class AccountInfo {
    public String no;
    public String application;
    public String insured;
    public String relationship;
    public String accountName;
    public String accountBank;
    public String accountNO;
    //帐户类型
    public String accountType;

    public AccountInfo() {
    }

    public AccountInfo(String no, String application, String insured, String relationship, String accountName, String accountBank, String accountNO) {
        this.no = no;
        this.application = application;
        this.insured = insured;
        this.relationship = relationship;
        this.accountName = accountName;
        this.accountBank = accountBank;
        this.accountNO = accountNO;

    }
}
