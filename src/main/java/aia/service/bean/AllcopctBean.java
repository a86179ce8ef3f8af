/*
 * Pairs a function name with its link, both as public strings.
 */
package aia.service.bean;

public class AllcopctBean {
	
	/**
	 * 功能名称
	 */
	public String functionname;
	
	/**
	 * 连接
	 */
	public String allcopct;

}
