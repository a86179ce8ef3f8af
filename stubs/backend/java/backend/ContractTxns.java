/*
 * Part of the back-end stand-in: the contract queries. The contract list (0010; secCode "0" here,
 * the others in PolicyTxns.contractList), a contract's detail (0011), the accounts of an
 * investment-linked contract (0012) and the account of a universal-life contract (0013).
 */
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ContractTxns {
	/** Branch names by the first two digits of a company code. */
	static final Map<String, String> BRANCHES = new HashMap<String, String>();
	static {
		String[] b = { "09", "上海", "10", "深圳", "11", "北京", "12", "江苏", "25", "广东", "26", "佛山", "27", "江门", "28", "东莞" };
		for (int i = 0; i < b.length; i += 2) {
			BRANCHES.put(b[i], b[i + 1]);
		}
	}

	static void register(final BackendServer server) {
		server.txns.put("0010", new BackendServer.Txn() {
			public void run(Request req, JSONObject reply) throws JSONException {
				if (!"0".equals(req.arg("secCode"))) {
					PolicyTxns.contractList(req, reply);
					return;
				}
				JSONObject user = req.user();
				Store store = req.store();
				JSONObject opol = new JSONObject();
				for (String no : store.policiesOf(user, "holder")) {
					JSONObject p = store.policy(no);
					String company = p.optString("company");
					String branch = BRANCHES.get(company.substring(0, 2));
					opol.put(no, new JSONArray().put(store.name(p.optString("insured")))
							.put(store.names(p.optString("secInsured"), "|")).put(p.optString("stat")).put("")
							.put(p.optString("premium")).put(branch == null ? company : branch)
							.put(String.valueOf("Y".equals(p.optString("loanable")))).put(p.optString("type"))
							.put(p.opt("statCode")).put(p.optString("suspend")));
				}
				JSONObject ipol = new JSONObject();
				for (String no : store.policiesOf(user, "insured")) {
					JSONObject p = store.policy(no);
					if (!p.optString("holder").equals(user.optString("customer"))) {
						ipol.put(no, new JSONArray().put(store.name(p.optString("holder")))
								.put(store.names(p.optString("secInsured"), ",")).put(p.optString("stat")).put("")
								.put(p.opt("company")).put(p.optString("type")).put(p.opt("statCode"))
								.put(p.optString("suspend")));
					}
				}
				reply.put("opolMap", opol);
				reply.put("ipolMap", ipol);
			}
		});
		server.txns.put("0011", new BackendServer.Txn() {
			public void run(Request req, JSONObject reply) throws JSONException {
				JSONObject p = req.policy();
				JSONObject agent = p.optJSONObject("agent");
				reply.put("isAnnuity", p.optString("isAnnuity", "false"));
				reply.put("effectDate", p.optString("effectDate"));
				reply.put("endDate", p.optString("endDate"));
				reply.put("polStat", p.optString("stat"));
				reply.put("currency", req.store().codeName("currMap", p.optString("currency")));
				reply.put("payType", p.optString("payType"));
				reply.put("premium", p.optString("premium"));
				reply.put("aiasCode", p.optString("aiasCode"));
				reply.put("agentName", agent.optString("name"));
				reply.put("agentCode", agent.optString("code"));
				reply.put("agentPhone", agent.optString("phone"));
				reply.put("forgnTel", p.optString("forgnTel"));
				reply.put("interTel", p.optString("interTel"));
				JSONArray polMap = new JSONArray();
				JSONArray plans = p.optJSONArray("plans");
				for (int i = 0; plans != null && i < plans.length(); i++) {
					JSONObject plan = plans.getJSONObject(i);
					String type = plan.optString("policyType");
					// The main plan (the one with a type) tells when the contract ends: a health
					// contract its period, the others their end date.
					String remind = type.isEmpty() ? ""
							: type.equals("AH") ? p.optString("effectDate") + "至" + p.optString("endDate")
									: p.optString("endDate");
					JSONObject row = new JSONObject();
					row.put("planCode", plan.optString("planCode"));
					row.put("planName", plan.optString("planName"));
					row.put("coverageAmount", money(num(plan.optString("amount"))));
					row.put("isByUnit", plan.optString("isByUnit", "false"));
					row.put("dspmode", plan.optString("dspmode", "0"));
					row.put("policyType", type);
					row.put("polEndDate", plan.optString("polEndDate"));
					row.put("maturityRemind", remind);
					for (String pay : new String[] { "bedPay", "drugPay", "OPSPay", "otherPay" }) {
						row.put(pay, plan.optString(pay));
					}
					polMap.put(row);
				}
				reply.put("polMap", polMap);
			}
		});
		server.txns.put("0012", new BackendServer.Txn() {
			public void run(Request req, JSONObject reply) throws JSONException {
				JSONObject ilp = req.policy().optJSONObject("ilp");
				ilp = ilp == null ? new JSONObject() : ilp;
				JSONObject base = new JSONObject();
				base.put("amt1", ilp.optString("premiums"));
				base.put("amt2", ilp.optString("withdrawn"));
				base.put("amt3", ilp.optString("fees"));
				reply.put("baseMap", base);
				BigDecimal surrender = num(ilp.optString("surrenderRate"));
				BigDecimal part = num(ilp.optString("partRate"));
				JSONArray accountMap = new JSONArray();
				JSONArray perMap = new JSONArray();
				JSONArray partMap = new JSONArray();
				// Accounts that can't be valued: the query of the values fails.
				JSONArray accounts = ilp.optJSONArray("accounts");
				for (int i = 0; accounts != null && i < accounts.length(); i++) {
					JSONObject a = accounts.getJSONObject(i);
					accountMap.put(new JSONObject().put("functionname", a.optString("name")).put("allcopct",
							a.optString("allocation")));
					BigDecimal value = num(a.optString("units")).multiply(num(a.optString("price")));
					BigDecimal charge = value.multiply(part).setScale(2, RoundingMode.HALF_UP);
					JSONObject row = new JSONObject().put("accountName", a.optString("name"))
							.put("date", ilp.optString("valueDate")).put("count", a.optString("units"))
							.put("price", a.optString("price"));
					partMap.put(new JSONObject(row.toString()).put("charge", money(charge))
							.put("amt", money(value.subtract(charge))));
					perMap.put(row.put("amt", money(value))
							.put("retAmt", money(value.multiply(BigDecimal.ONE.subtract(surrender))))
							.put("rate", surrender.movePointRight(2).stripTrailingZeros().toPlainString() + "%"));
				}
				// No accounts come as an empty object, not a list.
				reply.put("accountMap", accountMap.length() == 0 ? new JSONObject() : accountMap);
				reply.put("perMap", perMap);
				reply.put("partMap", partMap);
				reply.put("MQErrCode", accounts == null ? "Y" : "N");
			}
		});
		server.txns.put("0013", new BackendServer.Txn() {
			public void run(Request req, JSONObject reply) throws JSONException {
				JSONObject ul = req.policy().optJSONObject("ul");
				ul = ul == null ? new JSONObject() : ul;
				BigDecimal value = num(ul.optString("premiums")).subtract(num(ul.optString("withdrawn")))
						.subtract(num(ul.optString("fees"))).add(num(ul.optString("interest")));
				reply.put("amt1", money(value));
				reply.put("amt2", money(value.multiply(BigDecimal.ONE.subtract(num(ul.optString("partRate"))))));
				reply.put("amt3", ul.optString("premiums"));
				reply.put("amt4", ul.optString("withdrawn"));
				reply.put("amt5", ul.optString("fees"));
			}
		});
	}

	static BigDecimal num(String s) {
		return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
	}

	static String money(BigDecimal b) {
		return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
