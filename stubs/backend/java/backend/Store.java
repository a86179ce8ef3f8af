/*
 * Part of the back-end stand-in: the data file (customers, users, policies and the rest) and the
 * tokens of the users logged in.
 */
package backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store {
	public final JSONObject root;
	private final File file;
	private final Map<String, JSONObject> tokens = new HashMap<String, JSONObject>();

	Store(File file) throws IOException, JSONException {
		this.file = file;
		this.root = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	/** Writes the data back to its file. */
	public void save() {
		try {
			Files.write(file.toPath(), root.toString(2).getBytes(StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public JSONArray users() {
		return root.optJSONArray("users");
	}

	/** The user whose login code or user name is the given one, or null. */
	public JSONObject user(String loginId) {
		JSONArray users = users();
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.optJSONObject(i);
			if (loginId.equals(u.optString("userCode")) || (!loginId.isEmpty() && loginId.equals(u.optString("loginId")))) {
				return u;
			}
		}
		return null;
	}

	public String newToken(JSONObject user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user);
		return token;
	}

	public JSONObject userByToken(String token) {
		JSONObject user = tokens.get(token);
		if (user == null) {
			throw new BackendServer.Fail("S0003");
		}
		return user;
	}

	public void logout(String token) {
		tokens.remove(token);
	}

	public JSONObject customer(String id) {
		return root.optJSONObject("customers").optJSONObject(id);
	}

	/** The name that a code table (compMap, currMap, ...) gives the code; the code where it has none. */
	public String codeName(String map, String code) throws JSONException {
		return root.getJSONObject("codes").getJSONObject(map).optString(code, code);
	}

	/** The customer's name, "" when there is none. */
	public String name(String customer) {
		JSONObject c = customer(customer);
		return c == null ? "" : c.optString("name");
	}

	/** The names of the customers in a '|'-separated list, joined by the separator. */
	public String names(String customers, String separator) {
		List<String> names = new ArrayList<String>();
		for (String c : customers.split("\\|")) {
			if (!c.isEmpty()) {
				names.add(name(c));
			}
		}
		return String.join(separator, names);
	}

	/** Policy numbers, in the data's order, whose field (holder, insured, ...) is the user's customer. */
	public List<String> policiesOf(JSONObject user, String field) {
		List<String> nos = new ArrayList<String>();
		JSONObject policies = root.optJSONObject("policies");
		for (Iterator<String> it = policies.keys(); it.hasNext();) {
			String no = it.next();
			if (user.optString("customer").equals(policies.optJSONObject(no).optString(field))) {
				nos.add(no);
			}
		}
		return nos;
	}

	public JSONObject policy(String no) {
		return root.optJSONObject("policies").optJSONObject(no);
	}
}
