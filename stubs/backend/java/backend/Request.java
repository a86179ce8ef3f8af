/*
 * Part of the back-end stand-in: one decoded request, as a transaction reads it.
 */
package backend;

import org.json.JSONObject;

public class Request {
	final BackendServer server;
	final JSONObject arg;
	/** host:port the client asked for, to build the URLs of served files */
	final String host;

	Request(BackendServer server, JSONObject arg, String host) {
		this.server = server;
		this.arg = arg;
		this.host = host;
	}

	/** The argument's value, "" when it was not sent. */
	public String arg(String name) {
		return arg.optString(name, "");
	}

	public Store store() {
		return server.store;
	}

	/** The user that the request's token belongs to; S0003 when it belongs to none. */
	public JSONObject user() {
		return server.store.userByToken(arg("token"));
	}

	/** The policy the request names (policyno); S0101 unless the user holds it or is its insured. */
	public JSONObject policy() {
		String me = user().optString("customer");
		JSONObject p = server.store.policy(arg("policyno"));
		if (p == null || !(me.equals(p.optString("holder")) || me.equals(p.optString("insured")))) {
			throw new BackendServer.Fail("S0101");
		}
		return p;
	}
}
