/*
 * Public-field user profile holding login id, password, token, contact numbers, a security
 * question and answer, and a policy number. It has no constructors beyond the default and no
 * validation.
 */
package aia.service.bean;

public class User {
	public String id;
	public String userCode;
	public String name;
	public String loginId;
	public String pwd;
	public String token;
	public String phone;
	public String email;
	public String compCode;
	public String currCode;
	public String nightTel;
	public String dayTel;
	/**
	 * 背景问题  
	 */
	public String quesCont;
	/**
	 * 背景问题答案
	 */
	public String quesAns;
	
	/**
	 * 保单号
	 */
	public String policyNo;
}
