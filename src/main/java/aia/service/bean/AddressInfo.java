/*
 * Serializable record of a service outlet's name, phone and coordinates, with latitude and
 * longitude kept as strings.
 */
package aia.service.bean;

import java.io.Serializable;

public class AddressInfo implements Serializable{

	private static final long serialVersionUID = 17L;
	
	/**
	 * 网点名称
	 */
	public String addressName;
	
	/**
	 * 网点电话
	 */
	public String addressPhone;
	
	/**
	 *	纬度 
	 */
	public String lat;
	
	/**
	 * 经度
	 */
	public String lng;

}
