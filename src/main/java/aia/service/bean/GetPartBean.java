/*
 * Public string fields for one account line: name, count, unit price, amount, charge and date,
 * with nothing computed.
 */
package aia.service.bean;

public class GetPartBean {

    /**
     * 名字
     */
    public String accountName;
    /**
     * 单位
     */
    public String count;

    /**
     * 单价
     */
    public String price;
    public String amt;
    public String charge;

    /**
     * 日期
     */
    public String date;

}
