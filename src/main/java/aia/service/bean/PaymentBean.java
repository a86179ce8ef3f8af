/*
 * Public-field record of one payment and its bank account. The eight-argument constructor sets the
 * deposit fields and the bank details.
 */
package aia.service.bean;

public class PaymentBean {
    public String no;//保险单号
    //缴费信息
    public String revDate;//缴费日期
    public String lpstat;//缴费状态
    public String remark;//备注
    public String currency;//缴费币种
    public String failRsn;//失败原因

    public String payAmt;//付款金额
    public String payDate;//付款日期
    // 银行账户
    public String bank;//银行名称
    public String account;//银行帐户

    //类型，指申请还是计算信息
    public String type;

    /**
     * Leaves payAmt, payDate and type null, so they are filled only by direct assignment.
     */
    public PaymentBean(String no, String revDate, String lpstat, String remark, String currency, String failRsn, String bank, String account) {
        this.no = no;
        this.revDate = revDate;
        this.lpstat = lpstat;
        this.remark = remark;
        this.currency = currency;
        this.failRsn = failRsn;

        this.bank = bank;
        this.account = account;
    }

    public PaymentBean() {
    }
}
