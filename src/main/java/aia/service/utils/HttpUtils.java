/*
 * Builds and starts the app's server requests and interprets their replies. Each request method
 * packs its arguments into a new list of name/value pairs. It passes that list to a new HttpTask
 * together with a transaction code from HttpConstants, the stored Context and the caller's
 * Handler, then calls execute() and returns without waiting. requestStatus turns a reply's
 * statusCode into a user-facing message, or null on success, and dataValidate reports whether a
 * reply's data map is empty. The only state the request methods share is the Context set at
 * construction.
 */
package aia.service.utils;

import aia.service.bean.ContractInfoBean;
import aia.service.bean.User;
import aia.service.task.HttpTask;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;

/**      
 * @description 从服务器请求数据
 * @ClassName HttpUtils   
 */
public class HttpUtils {
	public static final String TAG = "HttpUtils";
	public static final int HTTP_TYPE_DEFAULT = 0;
	
	public static final int HTTP_TYPE_NOLOADING = 1;

	
	private HttpParams httpParams;
	private HttpClient httpClient;
	
	/**
	 * Context handed to every HttpTask this class creates; set only by the one-argument
	 * constructor and never changed afterwards.
	 */
	private Context mContext;
	
	/**
	 * Leaves mContext null; every request method still passes mContext on to HttpTask, so a caller
	 * using this constructor sends a null Context.
	 */
	public HttpUtils() {
	}
	
	public HttpUtils(Context context) {
		this.mContext = context;
	}
	
	/**
	 * @description 解析状态代码
	 * @return 错误提示，成功时为null
	 */
	public String requestStatus(HashMap<String,Object> map){
		// A null map gets the same generic failure text as an unrecognized status code, so callers
		// cannot tell the two cases apart from the returned string.
		if(map != null){
			String msg = null;
			// The cast throws ClassCastException if statusCode holds a non-String value. A missing
			// key yields null, which matches none of the constant.equals(status) tests below and
			// falls through to the final else, so the result is "请求失败".
			String status = (String)map.get("statusCode");
			// S0001 is the only code that yields null; callers detect success by a null return,
			// and every other branch, including the final else, returns a message.
			if("S0001".equals(status)){
				msg = null;//访问成功
			}else if("F0000".equals(status)){
				msg = "未知异常";
			}else if("S0002".equals(status)){
				msg = "服务器内部错误";
			}else if("S0003".equals(status)){
				msg = "登录Session失效，需要重新登录";
			}else if("S0004".equals(status)){
				msg = "一天修改超过三次";
			}else if("S0005".equals(status)){
				msg = "输入信息格式错误";
			}else if("S0006".equals(status)){
				msg = "用户未认证，不能开通高级服务";
			}else if("S0101".equals(status)){
				msg = "保单号不存在";
			}else if("S0102".equals(status)){
				msg = "输入证件号码错误";
			}else if("S0103".equals(status)){
				msg = "用户名不一致";
			}else if("S0104".equals(status)){
				msg = "用户账号已经激活";
			}else if("S0105".equals(status)){
				msg = "用户账号没有激活";
			}else if("S0106".equals(status)){
				msg = "用户名或密码错误";
			}else if("S0107".equals(status)){
				msg = "用户不存在";
			}else if("S0108".equals(status)){
				msg = "答案错误";
			}else if("S0109".equals(status)){
				msg = "已经设置过用户名，不能再次设置";
			}else if("S0110".equals(status)){
				msg = "该用户名已经被别人注册";
			}else if("S0111".equals(status)){
				msg = "旧密码不正确";
			}else if("S0401".equals(status)){
				msg = "提交开通服务信息数据错误";
			}else if("S0601".equals(status)){
				msg = "此保单不能做价值转换";
			}else if("S0602".equals(status)){
				msg = "价值转换提交数据校验失败";
			}else if("S0603".equals(status)){
				msg = "存在未结案的申请";
			}else if("S9901".equals(status)){
				msg = "登录码已经存在";
			}else if("S9902".equals(status)){
				msg = "该合同编号不存在";
			}else if("S9903".equals(status)){
				msg = "信息不匹配";
			}else if("S9904".equals(status)){
				msg = "证件号码与公司留存信息不匹配，请致电800-5550100。";
			}else if("S9905".equals(status)){
				msg = "未知错误!";
			}else if("S9906".equals(status)){
				msg = "对不起，系统正在升级，请稍后再试!";
			}else if("S9907".equals(status)){
				msg = "客户激活成功，您的登录码及密码已发送至您的邮箱！";
			}else if("S9908".equals(status)){
				msg = "激活失败！";
			}else if("S9909".equals(status)){
				msg = "发送Email失败！请检查Email是否设置正确！";
			}else if("S9910".equals(status)){
				msg = "在激活时用户名已占用，请重新激活。";
			}else{
				msg = "请求失败";
			}
			return msg;
			
		}else{
			return "请求失败";
		}
	}

	/**
	 * @description 验证是否存在合同数据
	 * @return 没有数据时的提示，否则为空字符串
	 */
	public String dataValidate(HashMap<String, Object> map) {
		// A null map skips every check and returns the empty string, the same result as a reply
		// whose data is present.
		if (map != null) {
			// The else-if chain examines only the first of these keys present in the map, in this
			// fixed order. Example: {polMap={a=1}, ipolMap={}} returns "" because polMap is
			// non-empty and ipolMap is never looked at, while {polMap={}} returns the no-data
			// text.
			if (map.containsKey("polMap")) {
				// Emptiness is judged by the value's string form: an empty java.util.Map prints as
				// "{}". A non-empty map or any other object passes. A null value under the key
				// throws NullPointerException from toString().
				if (map.get("polMap").toString().equals("{}")) {
					return "没有数据...";
				}
			} else if (map.containsKey("ipolMap")) {
				if (map.get("ipolMap").toString().equals("{}")) {
					return "没有数据...";
				}
			} else if (map.containsKey("opolMap")) {
				if (map.get("opolMap").toString().equals("{}")) {
					return "没有数据...";
				}
			} else if (map.containsKey("unFinPolMap")) {
				if (map.get("unFinPolMap").toString().equals("{}")) {
					return "没有数据...";
				}
			} else if (map.containsKey("finPolMap")) {
				if (map.get("finPolMap").toString().equals("{}")) {
					return "没有数据...";
				}
			} else if (map.containsKey("curPolMap")) {
				if (map.get("curPolMap").toString().equals("{}")) {
					return "没有数据...";
				}
			} else if (map.containsKey("secipolMap")) {
				if (map.get("secipolMap").toString().equals("{}")) {
					return "没有数据...";
				}
			} else if (map.containsKey("perMap")) {
				if (map.get("perMap").toString().equals("{}")) {
					return "没有数据...";
				}
			} else if (map.containsKey("partMap")) {
				if (map.get("partMap").toString().equals("{}")) {
					return "没有数据...";
				}
			} else if (map.containsKey("baseMap")) {
				if (map.get("baseMap").toString().equals("{}")) {
					return "没有数据...";
				}
			}
		}
		// Reached when no listed key is present, or when the first listed key found holds
		// non-empty data; the empty string means "data present".
		return "";
	}
	
	/**
	 * @description 无参数的http请求
	 * @param txnCode 交易代码
	 */
	public void requestHttp(String txnCode, Handler handler) {
		// The list stays empty, so the request carries only the caller's transaction code and no
		// name/value pairs.
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		HttpTask task = new HttpTask(mContext, txnCode, parameters, handler);
		// Each call builds and starts its own HttpTask. The task is kept only in this local
		// variable, so nothing in this class can cancel it or see its progress later. Its outcome
		// goes to the Handler passed in.
		task.execute();
	}
	
	/**
	 * @description 登陆http
	 * @param user 用户信息
	 */
	public void loginHttp(User user, String deviceId, Handler handler) {
		// Pairs are added in this order: loginId, pwd, deviceId. A null user throws
		// NullPointerException before any task is created.
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("loginId", user.loginId));
		parameters.add(new BasicNameValuePair("pwd", user.pwd));
		// deviceId comes from the caller rather than from the User object.
		parameters.add(new BasicNameValuePair("deviceId", deviceId));
		HttpTask task = new HttpTask(mContext, HttpConstants.IF_LOGIN, parameters, handler);
		task.execute();
	}
	
	/**
	 * @description 忘记密码http
	 */
	public void forgetHttp(String userCode, Handler handler) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		// Sends only the user code; the same "userCode" key is used by getPwdHttp and
		// reqeustUserInfo.
		parameters.add(new BasicNameValuePair("userCode", userCode));
		HttpTask task = new HttpTask(mContext, HttpConstants.IF_FORGET_PWD, parameters, handler);
		task.execute();	
	}
	
	/**
	 * @description 通过密保问题取回密码http
	 * @param user 用户信息
	 */
	public void getPwdHttp(User user, Handler handler) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		// Sends the user's security question text along with the answer, so both must be filled in
		// on the User passed here.
		parameters.add(new BasicNameValuePair("userCode", user.userCode));
		parameters.add(new BasicNameValuePair("quesCont", user.quesCont));
		parameters.add(new BasicNameValuePair("quesAns", user.quesAns));
		HttpTask task = new HttpTask(mContext, HttpConstants.IF_GET_PWD, parameters, handler);
		task.execute();	
	}
	
	/**
	 * @description 激活第一步http
	 * @param user 用户信息
	 */
	public void getActivation1(User user, Handler handler) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		// The value comes from the field compCode but is sent under the key "comCode". The policy
		// number below goes under lowercase "policyno".
		parameters.add(new BasicNameValuePair("comCode", user.compCode));
		parameters.add(new BasicNameValuePair("currCode", user.currCode));
		parameters.add(new BasicNameValuePair("policyno", user.policyNo));
		parameters.add(new BasicNameValuePair("name", user.name));
		parameters.add(new BasicNameValuePair("id", user.id));
		// The first activation step is sent with the transaction code IF_ACTIVATION2.
		HttpTask task = new HttpTask(mContext, HttpConstants.IF_ACTIVATION2, parameters, handler);
		task.execute();	
	}
	
	/**
	 * @description 请求用户信息http
	 */
	public void reqeustUserInfo(String userName, String token, Handler handler) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		// The parameter named userName is sent under the key "userCode".
		parameters.add(new BasicNameValuePair("userCode", userName));
		parameters.add(new BasicNameValuePair("token", token));
		HttpTask task = new HttpTask(mContext, HttpConstants.USERINFO, parameters, handler);
		task.execute();	
	}
	
	/**
	 * @description 修改用户信息http
	 */
	public void updateUserInfo(String token, String loginId, String email, String phone, String nightTel,
			String dayTel, String quesCont, String quesAns, Handler handler) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		// The token comes first in the list here, although loginId is the second method parameter;
		// loginId is appended last.
		parameters.add(new BasicNameValuePair("token", token));
		parameters.add(new BasicNameValuePair("email", email));
		parameters.add(new BasicNameValuePair("phone", phone));
		parameters.add(new BasicNameValuePair("nightTel", nightTel));
		parameters.add(new BasicNameValuePair("dayTel", dayTel));
		parameters.add(new BasicNameValuePair("quesCont", quesCont));
		parameters.add(new BasicNameValuePair("quesAns", quesAns));
		// loginId is added after all the contact and security fields, so its position in the
		// request differs from its position in the method signature.
		parameters.add(new BasicNameValuePair("loginId", loginId));
		HttpTask task = new HttpTask(mContext, HttpConstants.UPDATE_USERINFO, parameters, handler);
		task.execute();	
	}
	
	/**
	 * @description 修改密码http
	 */
	public void updateUserPwd(String token, String userName,
			String oldPwd, String newPwd, Handler handler) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("token", token));
		// The parameter named userName is sent under the key "loginId"; the old and new passwords
		// follow in that order.
		parameters.add(new BasicNameValuePair("loginId", userName));
		parameters.add(new BasicNameValuePair("oldPwd", oldPwd));
		parameters.add(new BasicNameValuePair("newPwd", newPwd));
		HttpTask task = new HttpTask(mContext, HttpConstants.UPDATE_USERPWD, parameters, handler);
		task.execute();	
	}
	
	/**
	 * @description 请求合同信息http
	 */
	public void contractInfoRuqeust(String userCode, String token, String secCode, Handler handler) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("userCode", userCode));
		parameters.add(new BasicNameValuePair("token", token));
		// Here the caller chooses secCode; expirePrompt instead always sends
		// HttpConstants.secCode_0 with its request.
		parameters.add(new BasicNameValuePair("secCode", secCode));
		HttpTask task = new HttpTask(mContext, HttpConstants.CONTRACTINFO, parameters, handler);
		task.execute();	
	}
	
	/**
	 * @description 请求合同详情http
	 */
	public void contractDetailReqeust(String token, String policyno, Handler handler) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		// Token-plus-policyno requests from here down differ only in their transaction code; the
		// pair order is always token first, then policyno.
		parameters.add(new BasicNameValuePair("token", token));
		parameters.add(new BasicNameValuePair("policyno", policyno));
		HttpTask task = new HttpTask(mContext, HttpConstants.CONTRACTDETAILINFO, parameters, handler);
		task.execute();	
	}
	
	/**
	 * @description 请求ILP详情http
	 */
	public void ILPDetailReqeust(String token, String policyno, Handler handler) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("token", token));
		parameters.add(new BasicNameValuePair("policyno", policyno));
		HttpTask task = new HttpTask(mContext, HttpConstants.ILPDETAILINFO, parameters, handler);
		task.execute();	
	}
	
	/**
	 * @description 请求UL详情http
	 */
	public void ULDetailReqeust(String token, String policyno, Handler handler) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("token", token));
		parameters.add(new BasicNameValuePair("policyno", policyno));
		HttpTask task = new HttpTask(mContext, HttpConstants.ULDETAILINFO, parameters, handler);
		task.execute();	
	}
	
	/**
	 * @description 请求人员信息http
	 */
	public void requestPersonInfo(String token, String policyno, Handler handler) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("token", token));
		parameters.add(new BasicNameValuePair("policyno", policyno));
		HttpTask task = new HttpTask(mContext, HttpConstants.PERSONINFO, parameters, handler);
		task.execute();	
	}
	
	/**
	 * @description 请求余额信息http
	 */
	public void requestRemainInfo(String token, Handler handler) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		// Sends only the session token, with no policy number, so the reply is not narrowed to one
		// policy by this request.
		parameters.add(new BasicNameValuePair("token", token));
		HttpTask task = new HttpTask(mContext, HttpConstants.REMAINFUNDINFO, parameters, handler);
		task.execute();	
	}
	
	/**
	 * @description 请求授权详情http
	 */
	public void requestAuthorizationDetailInfo(String token, String policyno, Handler handler) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("token", token));
		parameters.add(new BasicNameValuePair("policyno", policyno));
		HttpTask task = new HttpTask(mContext, HttpConstants.AUTHORIZATIONDETAILLINFO, parameters, handler);
		task.execute();	
	}
	
	/**
	 * @description 请求贷款信息http
	 */
	public void requestLoanInfo(String token, Handler handler) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("token", token));
		HttpTask task = new HttpTask(mContext, HttpConstants.LOANINFO, parameters, handler);
		task.execute();	
	}
	
	/**
	 * @description 请求理赔信息http
	 */
	public void requestClaimsInfo(String token, Handler handler) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("token", token));
		HttpTask task = new HttpTask(mContext, HttpConstants.CLAIMSINFO, parameters, handler);
		task.execute();	
	}
	
	/**
	 * @description 请求已结案理赔信息http
	 */
	public void requestFinishedClaimsInfo(String token, String policyno, String lpno,
			Handler handler) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("token", token));
		parameters.add(new BasicNameValuePair("policyno", policyno));
		// lpno is sent after policyno; this is the only request here that carries three
		// identifiers (token, policyno, lpno).
		parameters.add(new BasicNameValuePair("lpno", lpno));
		HttpTask task = new HttpTask(mContext, HttpConstants.FINISHEDCLAIMSINFO, parameters, handler);
		task.execute();	
	}
	
	/**
	 * @description 请求缴费信息http
	 */
	public void requestPaymentInfo(String token, String policyno, Handler handler) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("token", token));
		parameters.add(new BasicNameValuePair("policyno", policyno));
		HttpTask task = new HttpTask(mContext, HttpConstants.PAYMENTINFO, parameters, handler);
		task.execute();	
	}
	
	/**
	 * @description 请求缴费详情http
	 */
	public void requestPaymentDetailInfo(String token, String policyno, Handler handler) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("token", token));
		parameters.add(new BasicNameValuePair("policyno", policyno));
		HttpTask task = new HttpTask(mContext, HttpConstants.PAYMENTDETAILINFO, parameters, handler);
		task.execute();	
	}
	
	/**
	 * @description 请求保障信息http
	 */
	public void requestSecurityInfo(String token, String policyno, Handler handler) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("token", token));
		parameters.add(new BasicNameValuePair("policyno", policyno));
		HttpTask task = new HttpTask(mContext, HttpConstants.SECURITYINFO, parameters, handler);
		task.execute();	
	}
	
	/**
	 * @description 请求保障详情http
	 */
	public void requestSecurityDetailInfo(String token, String policyno, Handler handler) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("token", token));
		parameters.add(new BasicNameValuePair("policyno", policyno));
		HttpTask task = new HttpTask(mContext, HttpConstants.SECURITYDETAILINFO, parameters, handler);
		task.execute();	
	}
	
	/**
	 * @description 请求生效缴费信息http
	 */
	public void requestEffectPaymentInfo(String token, String policyno, Handler handler) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("token", token));
		parameters.add(new BasicNameValuePair("policyno", policyno));
		HttpTask task = new HttpTask(mContext, HttpConstants.EFFECTPAYMENTINFO, parameters, handler);
		task.execute();	
	}
	
	/**
	 * @description 请求生效缴费详情http
	 */
	public void requestEffectPaymentDetailInfo(String token, String policyno, Handler handler) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("token", token));
		parameters.add(new BasicNameValuePair("policyno", policyno));
		HttpTask task = new HttpTask(mContext, HttpConstants.EFFECTPAYMENTDETAILINFO, parameters, handler);
		task.execute();	
	}
	
	/**
	 * @description 激活第二步http
	 * @param user 用户信息
	 */
	public void getActivation2(User user, Handler handler) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		// The second activation step repeats the first step's identity fields and then adds the
		// account, contact and security-question fields.
		parameters.add(new BasicNameValuePair("comCode", user.compCode));
		parameters.add(new BasicNameValuePair("currCode", user.currCode));
		// This step sends the policy number under "policyNo" with a capital N, unlike "policyno"
		// in getActivation1.
		parameters.add(new BasicNameValuePair("policyNo", user.policyNo));
		parameters.add(new BasicNameValuePair("name", user.name));
		parameters.add(new BasicNameValuePair("id", user.id));
		// From here on the fields match those sent by updateUserInfo (loginId, email, phone,
		// dayTel, nightTel, quesCont, quesAns), but in a different order.
		parameters.add(new BasicNameValuePair("loginId", user.loginId));
		parameters.add(new BasicNameValuePair("email", user.email));
		parameters.add(new BasicNameValuePair("phone", user.phone));
		parameters.add(new BasicNameValuePair("dayTel", user.dayTel));
		parameters.add(new BasicNameValuePair("nightTel", user.nightTel));
		parameters.add(new BasicNameValuePair("quesCont", user.quesCont));
		parameters.add(new BasicNameValuePair("quesAns", user.quesAns));
		// The second activation step is sent with the transaction code IF_ACTIVATION3, one higher
		// than the code used by getActivation1.
		HttpTask task = new HttpTask(mContext, HttpConstants.IF_ACTIVATION3, parameters, handler);
		task.execute();	
	}
	
	/**
	 * @description 查询开通状态http
	 */
	public void getOpenStatus(String token, Handler handler) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("token", token));
		HttpTask task = new HttpTask(mContext, HttpConstants.OPEN_STATUS_QUERY, parameters, handler);
		task.execute();	
	}
	
	/**
	 * @description 修改开通状态http
	 */
	public void updateOpenStatus(String token, String stat, Handler handler) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("token", token));
		// stat is forwarded unchanged; no value is checked here before the request starts.
		parameters.add(new BasicNameValuePair("stat", stat));
		HttpTask task = new HttpTask(mContext, HttpConstants.OPEN_STATUS_UPDATE, parameters, handler);
		task.execute();	
	}
	
	/**
	 * @description 请求联系信息列表http
	 */
	public void contactInfoList(String token, Handler handler) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("token", token));
		// Although the method is named for contact information, it sends the transaction code
		// CONTRACT_INFO_LIST; the detail and update methods below use CONTRACT_INFO_DETAIL and
		// CONTRACT_INFO_UPDATE.
		HttpTask task = new HttpTask(mContext, HttpConstants.CONTRACT_INFO_LIST, parameters, handler);
		task.execute();	
	}
	
	/**
	 * @description 请求联系信息详情http
	 */
	public void contactInfoDetail(String token, String policyno, Handler handler) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("token", token));
		parameters.add(new BasicNameValuePair("policyno", policyno));
		HttpTask task = new HttpTask(mContext, HttpConstants.CONTRACT_INFO_DETAIL, parameters, handler);
		task.execute();	
	}
	
	/**
	 * @description 修改联系信息http
	 */
	public void contactInfoUpdate(String token, ContractInfoBean cib,
			List<String> polList, Handler handler) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("token", token));
		// The list is flattened with its toString(); for a java.util.List such as ArrayList this
		// gives "[a, b]", with brackets and comma-space separators. A null polList throws
		// NullPointerException here.
		parameters.add(new BasicNameValuePair("polList", polList.toString()));
		// Reads the fields of cib directly; a null cib throws NullPointerException before the task
		// is built.
		parameters.add(new BasicNameValuePair("addr", cib.addr));
		parameters.add(new BasicNameValuePair("post", cib.post));
		parameters.add(new BasicNameValuePair("ophone", cib.ophone));
		parameters.add(new BasicNameValuePair("oaddr", cib.oaddr));
		parameters.add(new BasicNameValuePair("opost", cib.opost));
		parameters.add(new BasicNameValuePair("odayTel", cib.odayTel));
		parameters.add(new BasicNameValuePair("onightTel", cib.onightTel));
		parameters.add(new BasicNameValuePair("oemail", cib.oemail));
		HttpTask task = new HttpTask(mContext, HttpConstants.CONTRACT_INFO_UPDATE, parameters, handler);
		task.execute();	
	}
	
	/**
	 * @description 注销http
	 */
	public void cancel(String token, Handler handler) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("token", token));
		HttpTask task = new HttpTask(mContext, HttpConstants.CANCEL, parameters, handler);
		task.execute();	
	}
	
	/**
	 * @description 到期提示http
	 */
	public void expirePrompt(String token, Handler handler) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("token", token));
		// Always sends the fixed HttpConstants.secCode_0 value, so callers cannot pick a different
		// secCode for this request.
		parameters.add(new BasicNameValuePair("secCode", HttpConstants.secCode_0));
		HttpTask task = new HttpTask(mContext, HttpConstants.EXPIRE_PROMPT, parameters, handler);
		task.execute();	
	}
	
	/**
	 * @description 请求业务员信息http
	 */
	public void salesman(String token, Handler handler) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("token", token));
		HttpTask task = new HttpTask(mContext, HttpConstants.SALESMAN, parameters, handler);
		task.execute();	
	}
	
	/**
	 * @description 请求地图信息http
	 */
	public void mapInfo(String token, Handler handler) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("token", token));
		HttpTask task = new HttpTask(mContext, HttpConstants.MAPINFO, parameters, handler);
		task.execute();	
	}
	
	/**
	 * @description 请求版本信息http
	 */
	public void versionInfo(Handler handler) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		// Sends no parameters, not even a token, so this request can be made before login.
		HttpTask task = new HttpTask(mContext, HttpConstants.VERSIONINFO, parameters, handler);
		task.execute();	
	}
	
	/**
	 * @description 下载http
	 */
	public void downloads(String ip, String apkVersion, Handler handler) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		// The key is the uppercase "IP", unlike the camel-case keys used in the other requests.
		parameters.add(new BasicNameValuePair("IP", ip));
		parameters.add(new BasicNameValuePair("apkVersion", apkVersion));
		HttpTask task = new HttpTask(mContext, HttpConstants.DOWNLOADS, parameters, handler);
		task.execute();	
	}

}
