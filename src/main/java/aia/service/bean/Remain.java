/*
 * Public-field record of a policy's balances. The loan principal, the accrued interest amounts and
 * the remaining balance are all strings, and this class does no arithmetic on them.
 */
package aia.service.bean;

//generalBeneCardInfoGY通用受益凭证POJO
public class Remain {
    /**
     * The only field the ten-argument constructor does not set.
     */
    public String type;
    public String no;//保险单号
    public String application;//投保人姓名
    public String insured;//被保险人姓名
    public String issuing_branch;//承保分公司
    public String currency;//币种
    public String loan_principal;//借款本金
    public String survival_cash;//生存保险金累加利息
    public String cash_bonus;//红利现金累加利息
    public String total_bonus;//红利保额累加利息
    public String remain_cash;//保单余额

    /**
     * Arguments follow declaration order from no through remain_cash.
     */
    public Remain(String no, String application, String insured, String issuing_branch, String currency, String loan_principal, String survival_cash, String cash_bonus, String total_bonus, String remain_cash) {
        this.no = no;
        this.application = application;
        this.insured = insured;
        this.issuing_branch = issuing_branch;
        this.currency = currency;
        this.loan_principal = loan_principal;
        this.survival_cash = survival_cash;
        this.cash_bonus = cash_bonus;
        this.total_bonus = total_bonus;
        this.remain_cash = remain_cash;
    }

    public Remain() {
    }
}
