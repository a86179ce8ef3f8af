/*
 * Constants shared by the mobile service client: two static address strings, transaction codes
 * sent with each request, and five single-digit security code strings. The address fields are not
 * final, so code elsewhere can set them at runtime; every other field is a compile-time constant.
 */
package aia.service.utils;

/**	
* 说明:  所有参数定义
*/
public class HttpConstants {
	
	/*url*/
	public static String IP_URL = "";
	/**
	 * Holds a host and path with no scheme, so whatever builds a request must add one.
	 */
	public static String AIA_URL = "ebiz.insurer.example/mobile/MobileService";
	
	
	//http------------------查询参数通知接口----部分常用参数
	/*交易码*/
	public static final String IF_LOGIN = "0001";//登录
	/**
	 * Codes are zero-padded four-digit strings compared as text, so "0001" and "1" are different.
	 * Each code in this block is distinct.
	 */
	public static final String IF_ACTIVATION1 = "0002";//激活
	public static final String IF_FORGET_PWD = "0003";//忘记密码
	public static final String IF_GET_PWD = "0004";//找回密码
	public static final String IF_ACTIVATION2 = "0005";
	public static final String IF_ACTIVATION3 = "0006";
	public static final String USERINFO = "0007";//获得用户（当前）信息	
	public static final String UPDATE_USERINFO = "0008";//修改用户信息（资料）
	public static final String UPDATE_USERPWD = "0009";//修改密码	
	public static final String CONTRACTINFO = "0010";//查看合同（寿险）准询
	public static final String CONTRACTDETAILINFO = "0011";//查看合同（寿险）准询明细
	public static final String ILPDETAILINFO = "0012";//查看合同（理财）
	public static final String ULDETAILINFO = "0013";//查看合同（理财） 明细
	public static final String PERSONINFO = "0014";//查看客户（信息）
	public static final String REMAINFUNDINFO = "0016";//查询个人账户剩余金额
	public static final String LOANINFO = "0018";//查询贷款(趋势)
	public static final String  CLAIMSINFO = "0019";//查询正在理赔(关注们的)
	public static final String FINISHEDCLAIMSINFO = "0020";//查询已结理赔(关注们的)
	public static final String PAYMENTINFO = "0021";//查询保险费缴费(账单)
	public static final String PAYMENTDETAILINFO = "0022";//查询保险费缴费（账单）明细
	/**
	 * Declared out of numeric order beside 0022, and its comment repeats 0022's text, but its
	 * value is 0027.
	 */
	public static final String EFFECTPAYMENTDETAILINFO = "0027";//查询保险费缴费（账单）明细
	public static final String SECURITYINFO = "0023";//保单授权
	public static final String SECURITYDETAILINFO = "0025";//查询保单授权
	/**
	 * Value 0017 is declared here, after 0023 and 0025, not in numeric sequence.
	 */
	public static final String AUTHORIZATIONDETAILLINFO = "0017";//查询保单授权明细
	public static final String EFFECTPAYMENTINFO = "0026";//查询已缴费
	public static final String CONTRACT_INFO_DETAIL = "0028";//APP客户账单（代理人收的寿险费
	public static final String CONTRACT_INFO_UPDATE = "0029";//APP客户账单状态修改
	public static final String OPEN_STATUS_QUERY = "0030";//APP客户状态查询
	public static final String OPEN_STATUS_UPDATE = "0031";//APP客户状态更新
	public static final String CONTRACT_INFO_LIST = "0032";//APP客户账单列表
	public static final String SALESMAN = "0033";//查询代理人信息(联系人)
	
	public static final String CANCEL = "0034";//客户账单取消
	public static final String EXPIRE_PROMPT = "0035";//客户满期提醒
	public static final String MAPINFO = "0036";//APP地图周边信息查询
	public static final String VERSIONINFO = "0037";//最新版本更新查询
	public static final String DOWNLOADS = "0038";//软件下载
	
	/**
	 * These five constants run from "0" to "4" and are also strings, not ints.
	 */
	public static final String  secCode_0 = "0";
	public static final String  secCode_1 = "1";
	public static final String  secCode_2 = "2";
	public static final String  secCode_3 = "3";
	public static final String  secCode_4 = "4";
	
}
