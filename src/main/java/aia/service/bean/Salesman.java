package aia.service.bean;

//salesmanPriPOJO 业务员信息
public class Salesman {
    /**
     * No constructor sets these; all three start null.
     */
    public String name;//理财顾问/代理人
    public String phone;//分机电话
    public String policyNo;//保险单号

}
