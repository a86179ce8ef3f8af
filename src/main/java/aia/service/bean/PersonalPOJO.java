/*
 * Public-field record of a person's identity and contact details for a policy. The nine-argument
 * constructor fills only the personal fields, so policyNo, type and phone stay null.
 */
package aia.service.bean;

public class PersonalPOJO {
    public String policyNo;
    /**
     * 字段变化性质
     */
    public String type;
    public String phone;

    public String name;//姓名
    public String birth;//出生日期
    public String idNo;//证件号码
    public String address;//地址
    public String postcode;//邮编
    public String phoneNo_dayTime;//日间联络电话
    public String phoneNo_nightTime;//夜间联络电话
    public String communication_address;//通讯地址
    public String com_address_postcode;//通讯地址邮编

    public PersonalPOJO() {
    }

    /**
     * The day and night numbers go to phoneNo_dayTime and phoneNo_nightTime. The constructor never
     * sets phone, which is a separate field.
     */
    public PersonalPOJO(String name, String birth, String idNo, String address, String postcode, String phoneNo_dayTime, String phoneNo_nightTime, String communication_address, String com_address_postcode) {
        this.name = name;
        this.birth = birth;
        this.idNo = idNo;
        this.address = address;
        this.postcode = postcode;
        this.phoneNo_dayTime = phoneNo_dayTime;
        this.phoneNo_nightTime = phoneNo_nightTime;
        this.communication_address = communication_address;
        this.com_address_postcode = com_address_postcode;
    }
}
