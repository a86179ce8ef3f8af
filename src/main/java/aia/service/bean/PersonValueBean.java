/*
 * Public string fields for one valuation line, including a rate and a returned amount.
 */
package aia.service.bean;

public class PersonValueBean {
	public String accountName;
	public String count;
	public String price;
	public String amt;
	public String rate;
	public String retAmt;
	public String date;
}
