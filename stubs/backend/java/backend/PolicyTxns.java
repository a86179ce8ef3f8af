/*
 * Part of the back-end stand-in: the policy queries. Personal information (0014), remaining funds
 * (0016), authorised accounts (0017), loans (0018), claims (0019, 0020), payment records (0021),
 * policy-service progress (0023), benefit payments (0026) and the contract list for secCode "1",
 * "2" and "4". The records of each kind lie in the data under remainFunds, authAccounts, loans,
 * claims, payments, cases and benefits, keyed by policy number; names, branches and currencies
 * come from the policies and customers.
 */
package backend;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PolicyTxns {

	static void register(final BackendServer server) {
		server.txns.put("0014", new BackendServer.Txn() {
			public void run(Request req, JSONObject reply) throws JSONException {
				JSONObject p = req.policy();
				String no = req.arg("policyno");
				JSONObject c = p.getJSONObject("contact");
				JSONObject holder = person(req, p.getString("holder"));
				boolean phoneMatches = holder.getString("phone").equals(c.optString("ophone"));
				holder.put("addr", c.optString("oaddr")).put("post", c.optString("opost"));
				holder.put("dayTel", c.optString("odayTel")).put("nightTel", c.optString("onightTel"));
				holder.put("phone", c.optString("ophone"));
				holder.put("contactAddr", c.optString("addr")).put("contactPost", c.optString("post"));
				reply.put("opolMap", new JSONObject().put(no, holder));
				boolean holderInsured = p.getString("holder").equals(p.getString("insured"));
				reply.put("ipolMap", new JSONObject().put(no, holderInsured ? holder : person(req, p.getString("insured"))));
				JSONArray secs = new JSONArray();
				for (String id : p.optString("secInsured").split("\\|")) {
					if (!id.isEmpty()) {
						// An empty entry for one whose data is not on file.
						secs.put(req.store().customer(id) == null ? new JSONObject() : person(req, id));
					}
				}
				reply.put("secipolMap", new JSONObject().put(no, secs));
				reply.put("noPhoneNumMatchPolnums", String.valueOf(!phoneMatches));
			}
		});
		server.txns.put("0016", new BackendServer.Txn() {
			public void run(Request req, JSONObject reply) throws JSONException {
				JSONObject polMap = new JSONObject();
				JSONObject funds = req.store().root.optJSONObject("remainFunds");
				for (String no : mine(req)) {
					if (funds != null && funds.has(no)) {
						JSONObject p = req.store().policy(no);
						JSONObject e = parties(req, p, new JSONObject(funds.getJSONObject(no).toString()));
						e.put("company", p.getString("company").substring(0, 2)).put("currency", p.getString("currency"));
						polMap.put(no, e);
					}
				}
				reply.put("polMap", polMap);
			}
		});
		server.txns.put("0017", new BackendServer.Txn() {
			public void run(Request req, JSONObject reply) throws JSONException {
				JSONObject p = req.policy();
				JSONArray accounts = records(req, "authAccounts", req.arg("policyno"), null);
				for (int i = 0; i < accounts.length(); i++) {
					parties(req, p, accounts.getJSONObject(i));
				}
				reply.put("polMap", accounts);
			}
		});
		server.txns.put("0018", new BackendServer.Txn() {
			public void run(Request req, JSONObject reply) throws JSONException {
				JSONObject polMap = new JSONObject();
				for (String no : mine(req)) {
					JSONArray loans = records(req, "loans", no, null);
					for (int i = 0; i < loans.length(); i++) {
						JSONObject l = loans.getJSONObject(i);
						l.put("company", req.store().codeName("compMap", req.store().policy(no).getString("company")));
						l.put("sum", new BigDecimal(l.getString("amt")).add(new BigDecimal(l.getString("interest"))).toPlainString());
					}
					polMap.put(no, loans);
				}
				reply.put("polMap", polMap);
			}
		});
		server.txns.put("0019", new BackendServer.Txn() {
			public void run(Request req, JSONObject reply) throws JSONException {
				JSONObject cur = new JSONObject();
				JSONObject his = new JSONObject();
				for (String no : mine(req)) {
					JSONObject p = req.store().policy(no);
					JSONObject of = new JSONObject().put("iname", req.store().name(p.getString("insured")))
							.put("company", p.getString("company"));
					JSONArray current = records(req, "claims", no, "current");
					for (int i = 0; i < current.length(); i++) {
						current.getJSONObject(i).put("iname", of.get("iname")).put("company", of.get("company"));
					}
					JSONArray past = new JSONArray();
					JSONArray closed = records(req, "claims", no, "past");
					for (int i = 0; i < closed.length(); i++) {
						past.put(new JSONObject(of.toString()).put("lpno", closed.getJSONObject(i).getString("lpno")));
					}
					if (current.length() > 0) {
						cur.put(no, current);
					}
					if (past.length() > 0) {
						his.put(no, past);
					}
				}
				reply.put("curPolMap", cur).put("hisPolMap", his);
			}
		});
		server.txns.put("0020", new BackendServer.Txn() {
			public void run(Request req, JSONObject reply) throws JSONException {
				req.policy();
				JSONArray past = records(req, "claims", req.arg("policyno"), "past");
				for (int i = 0; i < past.length(); i++) {
					JSONObject c = past.getJSONObject(i);
					if (c.getString("lpno").equals(req.arg("lpno"))) {
						reply.put("revDate", c.getString("revDate")).put("lpstat", c.getString("lpstat"))
								.put("remark", c.getString("remark"));
						return;
					}
				}
				throw new BackendServer.Fail("S0101");
			}
		});
		server.txns.put("0021", new BackendServer.Txn() {
			public void run(Request req, JSONObject reply) throws JSONException {
				String no = req.arg("policyno");
				JSONObject p = req.policy();
				JSONArray transfers = records(req, "payments", no, "transfer");
				for (int i = 0; i < transfers.length(); i++) {
					transfers.getJSONObject(i).put("currency", p.getString("currency"));
				}
				reply.put("polMap", new JSONObject().put(no, transfers));
				reply.put("cashMap", new JSONObject().put(no, records(req, "payments", no, "cash")));
			}
		});
		server.txns.put("0023", new BackendServer.Txn() {
			public void run(Request req, JSONObject reply) throws JSONException {
				String no = req.arg("policyno");
				req.policy();
				reply.put("unFinPolMap", new JSONObject().put(no, records(req, "cases", no, "open")));
				reply.put("finPolMap", new JSONObject().put(no, records(req, "cases", no, "closed")));
			}
		});
		server.txns.put("0026", new BackendServer.Txn() {
			public void run(Request req, JSONObject reply) throws JSONException {
				String no = req.arg("policyno");
				JSONObject p = req.policy();
				JSONArray benefits = records(req, "benefits", no, null);
				for (int i = 0; i < benefits.length(); i++) {
					// the branch's two digits, then the currency's
					benefits.getJSONObject(i).put("company", p.getString("company").substring(0, 2) + p.getString("currency"));
				}
				reply.put("curPolMap", new JSONObject().put(no, benefits));
			}
		});
	}

	/**
	 * The contract list (0010) for secCode "1", "2" and "4": the policies the user holds under
	 * opolMap, and for "1" and "2" those the user is only insured by under ipolMap.
	 */
	static void contractList(Request req, JSONObject reply) throws JSONException {
		String secCode = req.arg("secCode");
		if (!Arrays.asList("1", "2", "4").contains(secCode)) {
			throw new BackendServer.Fail("S0005");
		}
		List<String> held = req.store().policiesOf(req.user(), "holder");
		reply.put("opolMap", keyed(held));
		if (!secCode.equals("4")) {
			List<String> insured = req.store().policiesOf(req.user(), "insured");
			insured.removeAll(held);
			reply.put("ipolMap", keyed(insured));
		}
	}

	private static JSONObject keyed(List<String> nos) throws JSONException {
		JSONObject map = new JSONObject();
		for (String no : nos) {
			map.put(no, new JSONObject());
		}
		return map;
	}

	/** The policies the user holds or is insured by, in the data's order. */
	private static List<String> mine(Request req) {
		List<String> nos = req.store().policiesOf(req.user(), "holder");
		for (String no : req.store().policiesOf(req.user(), "insured")) {
			if (!nos.contains(no)) {
				nos.add(no);
			}
		}
		return nos;
	}

	/** A copy of the policy's records of one kind (under part, when given), or an empty list. */
	private static JSONArray records(Request req, String kind, String no, String part) throws JSONException {
		JSONObject all = req.store().root.optJSONObject(kind);
		Object o = all == null ? null : all.opt(no);
		if (part != null && o instanceof JSONObject) {
			o = ((JSONObject) o).opt(part);
		}
		return o instanceof JSONArray ? new JSONArray(o.toString()) : new JSONArray();
	}

	/** Adds the names of the policy's holder (oname) and insured (iname) to the entry. */
	private static JSONObject parties(Request req, JSONObject p, JSONObject entry) throws JSONException {
		return entry.put("oname", req.store().name(p.getString("holder"))).put("iname", req.store().name(p.getString("insured")));
	}

	private static JSONObject person(Request req, String customerId) throws JSONException {
		JSONObject c = req.store().customer(customerId);
		return new JSONObject().put("name", c.getString("name")).put("birthday", c.getString("birthday"))
				.put("id", c.getString("id")).put("phone", c.getString("phone"));
	}
}
