/*
 * Part of the back-end stand-in: the account jobs. The choices of activation (0002), the forgotten
 * password (0003, 0004), activation (0005, 0006; the login code and password are "mailed" by
 * appending the mail to the outbox file), the user's own data (0007, 0008) and the password
 * change (0009).
 */
package backend;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AccountTxns {
	/** Changes of the user's data (0008) allowed in one day. */
	static final int CHANGES_A_DAY = 3;
	/** The user's data that activation sets and 0007/0008 read and change. */
	static final String[] PROFILE = { "email", "phone", "dayTel", "nightTel", "quesCont", "quesAns" };
	private static final String PWD_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(final BackendServer server) {
		server.txns.put("0002", new BackendServer.Txn() {
			public void run(Request req, JSONObject reply) throws JSONException {
				JSONObject codes = req.store().root.getJSONObject("codes");
				for (String map : new String[] { "compMap", "currMap", "idTypeMap", "quesMap" }) {
					reply.put(map, codes.getJSONObject(map));
				}
			}
		});
		server.txns.put("0003", new BackendServer.Txn() {
			public void run(Request req, JSONObject reply) throws JSONException {
				reply.put("quesCont", byCode(req).opt("quesCont"));
			}
		});
		server.txns.put("0004", new BackendServer.Txn() {
			public void run(Request req, JSONObject reply) throws JSONException {
				JSONObject user = byCode(req);
				String ques = user.optString("quesCont");
				// The dialog sends the question as it shows it: the part after the second '.'.
				if (!ques.substring(ques.indexOf('.', 1) + 1).equals(req.arg("quesCont"))
						|| !user.optString("quesAns").equals(req.arg("quesAns"))) {
					throw new BackendServer.Fail("S0108");
				}
				String pwd = newPassword();
				user.put("pwd", pwd);
				req.store().save();
				reply.put("pwd", pwd);
			}
		});
		server.txns.put("0005", new BackendServer.Txn() {
			public void run(Request req, JSONObject reply) throws JSONException {
				holder(req, req.arg("policyno"));
			}
		});
		server.txns.put("0006", new BackendServer.Txn() {
			public void run(Request req, JSONObject reply) throws JSONException {
				Store store = req.store();
				String customer = holder(req, req.arg("policyNo"));
				String loginId = req.arg("loginId");
				if (store.user(loginId) != null) {
					throw new BackendServer.Fail("S0110");
				}
				JSONObject user = userOf(store, customer);
				String userCode = user == null ? nextCode(store) : user.getString("userCode");
				String pwd = newPassword();
				mail(server, req.arg("email"), "尊敬的" + req.arg("name") + "：您的客户激活已成功。登录码：" + userCode
						+ "，用户名：" + loginId + "，密码：" + pwd + "。请登录后及时修改密码。");
				if (user == null) {
					user = new JSONObject();
					user.put("userCode", userCode);
					user.put("customer", customer);
					store.users().put(user);
				}
				user.put("loginId", loginId);
				user.put("pwd", pwd);
				user.put("activated", "Y");
				user.put("stat", "0");
				user.put("extend", "N");
				for (String k : PROFILE) {
					user.put(k, req.arg(k));
				}
				store.save();
				throw new BackendServer.Fail("S9907");
			}
		});
		server.txns.put("0007", new BackendServer.Txn() {
			public void run(Request req, JSONObject reply) throws JSONException {
				JSONObject user = req.user();
				reply.put("loginId", user.optString("loginId"));
				reply.put("extend", user.optString("extend"));
				// What the user has not set is left out.
				for (String k : PROFILE) {
					reply.put(k, user.opt(k));
				}
			}
		});
		server.txns.put("0008", new BackendServer.Txn() {
			public void run(Request req, JSONObject reply) throws JSONException {
				JSONObject user = req.user();
				String loginId = req.arg("loginId");
				if (!loginId.isEmpty() && !user.optString("loginId").isEmpty()) {
					throw new BackendServer.Fail("S0109");
				}
				if (!loginId.isEmpty() && req.store().user(loginId) != null) {
					throw new BackendServer.Fail("S0110");
				}
				String today = LocalDate.now().toString();
				int changes = today.equals(user.optString("changeDate")) ? user.optInt("changes") : 0;
				if (changes >= CHANGES_A_DAY) {
					throw new BackendServer.Fail("S0004");
				}
				user.put("changeDate", today);
				user.put("changes", changes + 1);
				if (!loginId.isEmpty()) {
					user.put("loginId", loginId);
				}
				for (String k : PROFILE) {
					user.put(k, req.arg(k));
				}
				req.store().save();
			}
		});
		server.txns.put("0009", new BackendServer.Txn() {
			public void run(Request req, JSONObject reply) throws JSONException {
				JSONObject user = req.user();
				if (!user.getString("pwd").equals(req.arg("oldPwd"))) {
					throw new BackendServer.Fail("S0111");
				}
				user.put("pwd", req.arg("newPwd"));
				req.store().save();
			}
		});
	}

	/** The activated user whose login code the request's userCode is; S0107 when there is none. */
	static JSONObject byCode(Request req) {
		String code = req.arg("userCode");
		JSONObject user = req.store().user(code);
		if (user == null || !code.equals(user.optString("userCode")) || !"Y".equals(user.optString("activated"))) {
			throw new BackendServer.Fail("S0107");
		}
		return user;
	}

	/**
	 * Checks what activation sends (0005, 0006) against the policy and its holder, and returns the
	 * holder's customer number.
	 */
	static String holder(Request req, String policyNo) throws JSONException {
		JSONObject policy = req.store().policy(policyNo);
		if (policy == null) {
			throw new BackendServer.Fail("S0101");
		}
		if (!policy.getString("company").equals(req.arg("comCode")) || !policy.getString("currency").equals(req.arg("currCode"))) {
			throw new BackendServer.Fail("S9903");
		}
		String customer = policy.getString("holder");
		JSONObject holder = req.store().customer(customer);
		if (!holder.getString("id").equalsIgnoreCase(req.arg("id"))) {
			throw new BackendServer.Fail("S0102");
		}
		if (!holder.getString("name").equals(req.arg("name"))) {
			throw new BackendServer.Fail("S0103");
		}
		JSONObject user = userOf(req.store(), customer);
		if (user != null && "Y".equals(user.optString("activated"))) {
			throw new BackendServer.Fail("S0104");
		}
		return customer;
	}

	/** The login user of the customer, or null. */
	static JSONObject userOf(Store store, String customer) {
		JSONArray users = store.users();
		for (int i = 0; i < users.length(); i++) {
			if (customer.equals(users.optJSONObject(i).optString("customer"))) {
				return users.optJSONObject(i);
			}
		}
		return null;
	}

	/** The login code after the highest one given: ten digits. */
	static String nextCode(Store store) {
		long max = 1000000000L;
		JSONArray users = store.users();
		for (int i = 0; i < users.length(); i++) {
			max = Math.max(max, Long.parseLong(users.optJSONObject(i).optString("userCode")));
		}
		return String.valueOf(max + 1);
	}

	static String newPassword() {
		StringBuilder pwd = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			pwd.append(PWD_CHARS.charAt(RANDOM.nextInt(PWD_CHARS.length())));
		}
		return pwd.toString();
	}

	/** Appends the mail to the outbox file; S9909 when it can't be written. */
	static void mail(BackendServer server, String to, String text) {
		try (Writer out = new OutputStreamWriter(new FileOutputStream(server.outbox, true), StandardCharsets.UTF_8)) {
			out.write("To: " + to + "\nSubject: 客户激活\n\n" + text + "\n\n");
		} catch (IOException e) {
			throw new BackendServer.Fail("S9909");
		}
	}
}
