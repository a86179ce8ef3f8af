/*
 * Checks the shared helpers that every reply passes through, without opening a screen: status
 * codes mapped to messages, JSON decoded into maps, lists and strings, the SQL keyword filter, a
 * bare HttpTask round trip and the installed version code. The decode helper only casts the
 * parser's result so the tests can index into it.
 */
package aia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import aia.service.task.HttpTask;
import aia.service.utils.AiaJsonParser;
import aia.service.utils.HttpUtils;
import aia.service.utils.TextUtil;
import aia.service.utils.UpdateManager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules every screen's reply handling rests on. */
public class RulesTest extends AppTestCase {

	/**
	 * Unchecked cast because the parser returns Object; the null it gives for unparsable text
	 * passes through the cast unchanged.
	 */
	@SuppressWarnings("unchecked")
	private static HashMap<String, Object> decode(String json) {
		return (HashMap<String, Object>) AiaJsonParser.decode(json);
	}

	@Test
	public void statusCodesAreSuccessOrTheirMessage() {
		HttpUtils http = new HttpUtils();
		// Only S0001 yields null. A known failure code gets its own text, while an unknown code, a
		// missing statusCode and a null map all share one fallback message.
		assertNull(http.requestStatus(decode("{\"statusCode\":\"S0001\"}")));
		assertEquals("登录Session失效，需要重新登录", http.requestStatus(decode("{\"statusCode\":\"S0003\"}")));
		assertEquals("请求失败", http.requestStatus(decode("{\"statusCode\":\"X\"}")));
		assertEquals("请求失败", http.requestStatus(decode("{}")));
		assertEquals("请求失败", http.requestStatus(null));
	}

	@Test
	public void jsonDecodesToMapsListsAndStrings() {
		HashMap<String, Object> map = decode("{\"a\":{\"b\":[\"x\",{\"c\":\"y\"}]},\"n\":12.5,\"t\":true,\"z\":null}");
		ArrayList<Object> list = (ArrayList<Object>) ((HashMap<?, ?>) map.get("a")).get("b");
		assertEquals("x", list.get(0));
		assertEquals("y", ((HashMap<?, ?>) list.get(1)).get("c"));
		// Numbers and booleans come back as text, so 12.5 reads back as "12.5". A JSON null keeps
		// its key, with a null value.
		assertEquals("12.5", map.get("n"));
		assertEquals("true", map.get("t"));
		assertTrue(map.containsKey("z"));
		assertNull(map.get("z"));
		assertNull(AiaJsonParser.decode("not json"));
	}

	@Test
	public void sqlFilterLeavesNoKeywordThatARemovalJoins() {
		// Removing the quote must not join "sel" and "ect" into a keyword, so both fragments go
		// and the leading space stays.
		assertEquals(" * from t", TextUtil.filterSqlInjectString("sel'ect * from t"));
	}

	@Test
	public void aTaskWithoutParametersStillPostsItsTransaction() throws Exception {
		final String[] reply = new String[1];
		// The reply string arrives as msg.obj on a main-looper handler. A task given only a
		// transaction code must still get a success status.
		new HttpTask("0002", new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				reply[0] = (String) msg.obj;
			}
		}).execute();
		await(() -> reply[0] != null);
		assertNull(new HttpUtils().requestStatus(decode(reply[0])));
	}

	@Test
	public void installedVersionIsTheManifestsVersionCode() {
		assertEquals("1", new UpdateManager().getVersionCode(RuntimeEnvironment.getApplication()));
	}
}
