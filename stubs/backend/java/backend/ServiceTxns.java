/*
 * Part of the back-end stand-in: service points (0036), salesmen (0033), the open status (0030,
 * 0031) and the policyholder's contact information (0032, 0028, 0029).
 */
package backend;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ServiceTxns {
	/** The contact fields that 0028 returns; 0029 writes all of them but oname. */
	static final String[] CONTACT = { "addr", "post", "oname", "ophone", "oaddr", "opost", "odayTel", "onightTel", "oemail" };

	static void register(final BackendServer server) {
		server.txns.put("0036", new BackendServer.Txn() {
			public void run(Request req, JSONObject reply) throws JSONException {
				req.user();
				JSONObject cities = req.store().root.getJSONObject("cities");
				for (Iterator<String> it = cities.keys(); it.hasNext();) {
					String city = it.next();
					JSONArray points = cities.getJSONArray(city);
					JSONArray list = new JSONArray();
					for (int i = 0; i < points.length(); i++) {
						JSONObject p = points.getJSONObject(i);
						list.put(new JSONObject().put("addr", p.getString("addr")).put("lats", p.getString("lats"))
								.put("lngs", p.getString("lngs")));
					}
					reply.put(city, list);
				}
			}
		});
		server.txns.put("0033", new BackendServer.Txn() {
			public void run(Request req, JSONObject reply) throws JSONException {
				for (String no : req.store().policiesOf(req.user(), "holder")) {
					JSONObject agent = req.store().policy(no).getJSONObject("agent");
					reply.put(no, new JSONObject().put("name", agent.getString("name")).put("phone", agent.getString("phone")));
				}
			}
		});
		server.txns.put("0030", new BackendServer.Txn() {
			public void run(Request req, JSONObject reply) throws JSONException {
				reply.put("stat", req.user().optString("stat", "0"));
			}
		});
		server.txns.put("0031", new BackendServer.Txn() {
			public void run(Request req, JSONObject reply) throws JSONException {
				JSONObject user = req.user();
				if (!"Y".equals(user.optString("extend"))) {
					throw new BackendServer.Fail("S0006");
				}
				user.put("stat", req.arg("stat"));
				req.store().save();
			}
		});
		server.txns.put("0032", new BackendServer.Txn() {
			public void run(Request req, JSONObject reply) throws JSONException {
				for (String no : req.store().policiesOf(req.user(), "holder")) {
					JSONObject p = req.store().policy(no);
					reply.put(no, new JSONObject().put("iname", req.store().name(p.optString("insured")))
							.put("secIname", req.store().names(p.optString("secInsured"), ",")).put("stat", p.getString("stat"))
							.put("company", p.getString("company")));
				}
			}
		});
		server.txns.put("0028", new BackendServer.Txn() {
			public void run(Request req, JSONObject reply) throws JSONException {
				JSONObject contact = held(req, req.arg("policyno")).getJSONObject("contact");
				for (String k : CONTACT) {
					reply.put(k, contact.getString(k));
				}
			}
		});
		server.txns.put("0029", new BackendServer.Txn() {
			public void run(Request req, JSONObject reply) throws JSONException {
				// polList comes as a list's toString(): "[P000000001, P000000003]".
				String[] nos = req.arg("polList").replaceAll("^\\[|\\]$", "").split(",\\s*");
				for (String no : nos) {
					held(req, no);
				}
				for (String no : nos) {
					JSONObject contact = req.store().policy(no).getJSONObject("contact");
					for (String k : CONTACT) {
						if (!k.equals("oname")) {
							contact.put(k, req.arg(k));
						}
					}
				}
				req.store().save();
			}
		});
	}

	/** The policy, when the request's user is its holder; else S0101. */
	static JSONObject held(Request req, String no) {
		JSONObject p = req.store().policy(no);
		if (p == null || !p.optString("holder").equals(req.user().optString("customer"))) {
			throw new BackendServer.Fail("S0101");
		}
		return p;
	}
}
