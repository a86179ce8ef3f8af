/*
 * Part of the back-end stand-in: version info (0037), login (0001), logout (0034) and the expiry
 * prompt (0035).
 */
package backend;

import java.io.File;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.json.JSONException;
import org.json.JSONObject;

class LoginTxns {
	/** A policy matures soon when its end date is this many days away or fewer. */
	static final int EXPIRY_DAYS = 30;

	static void register(final BackendServer server) {
		server.txns.put("0037", new BackendServer.Txn() {
			public void run(Request req, JSONObject reply) throws JSONException {
				JSONObject v = req.store().root.getJSONObject("version");
				String files = "https://" + req.host + "/files/";
				reply.put("apkVersion", v.getString("apkVersion"));
				reply.put("apkUrl", files + v.getString("apkFile"));
				reply.put("apkSize", String.valueOf(new File(BackendServer.FILES, v.getString("apkFile")).length()));
				reply.put("imgUrl", files + v.getString("imgFile"));
				reply.put("imgName", v.getString("imgName"));
			}
		});
		server.txns.put("0001", new BackendServer.Txn() {
			public void run(Request req, JSONObject reply) throws JSONException {
				JSONObject user = req.store().user(req.arg("loginId"));
				if (user == null || !user.getString("pwd").equals(req.arg("pwd"))) {
					throw new BackendServer.Fail("S0106");
				}
				if (!"Y".equals(user.optString("activated"))) {
					throw new BackendServer.Fail("S0105");
				}
				reply.put("userCode", user.getString("userCode"));
				reply.put("token", req.store().newToken(user));
				reply.put("userName", user.optString("loginId"));
				reply.put("stat", user.optString("stat", "0"));
			}
		});
		server.txns.put("0034", new BackendServer.Txn() {
			public void run(Request req, JSONObject reply) {
				req.user();
				req.store().logout(req.arg("token"));
			}
		});
		server.txns.put("0035", new BackendServer.Txn() {
			public void run(Request req, JSONObject reply) throws JSONException {
				StringBuilder msg = new StringBuilder();
				LocalDate today = LocalDate.now();
				for (String no : req.store().policiesOf(req.user(), "holder")) {
					LocalDate end = LocalDate.parse(req.store().policy(no).getString("endDate"));
					long days = ChronoUnit.DAYS.between(today, end);
					if (days >= 0 && days <= EXPIRY_DAYS) {
						msg.append(msg.length() == 0 ? "" : "、").append(no);
					}
				}
				reply.put("flag", msg.length() == 0 ? "0" : "1");
				if (msg.length() > 0) {
					reply.put("msg", "您的保单" + msg + "即将满期，请留意满期给付。");
				}
			}
		});
	}
}
