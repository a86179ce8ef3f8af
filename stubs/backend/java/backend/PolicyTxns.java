/*
 * Part of the back-end stand-in: the policy queries.
 */
package backend;

import org.json.JSONException;
import org.json.JSONObject;

class PolicyTxns {

	static void register(final BackendServer server) {
	}

	/** The contract list (0010) for secCode "1", "2" and "4". */
	static void contractList(Request req, JSONObject reply) throws JSONException {
		throw new BackendServer.Fail("S0005");
	}
}
