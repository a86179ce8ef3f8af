/*
 * Public-field record of one detail entry. The seven-argument constructor leaves currency and
 * company null, and the no-argument constructor leaves every field null.
 */
package aia.service.bean;

public class EffectDetailBean {
    public String no;
    public String date;
    public String amt;
    public String method;
    public String type;
    public String name;
    public String currency;
    public String stat;
	/**
	 * 受益人名称 
	 */
	public String company;


    public EffectDetailBean(String no, String date, String amt, String method, String type, String name, String stat) {
        this.no = no;
        this.date = date;
        this.amt = amt;
        this.method = method;
        this.type = type;
        this.name = name;
        this.stat = stat;
    }

    public EffectDetailBean() {
    }
}
