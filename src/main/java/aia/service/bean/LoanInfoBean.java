/*
 * Public-field record of a policy's loan figures. Cash, bonus, total and deadline are plain
 * strings, so no sum or date check is applied here.
 */
package aia.service.bean;

public class LoanInfoBean {
    public String no;
    public String branch;
    public String cash;
    public String bonus;
    public String total;
    public String deadline;

    public LoanInfoBean() {
    }

    public LoanInfoBean(String no, String branch, String cash, String bonus, String total, String deadline) {
        this.no = no;
        this.branch = branch;
        this.cash = cash;
        this.bonus = bonus;
        this.total = total;
        this.deadline = deadline;
    }
}
