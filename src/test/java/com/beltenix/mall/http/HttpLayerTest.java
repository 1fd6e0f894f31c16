package com.beltenix.mall.http;

import static org.junit.Assert.*;

import com.beltenix.mall.utils.HttpConnection;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import org.junit.After;
import org.junit.Test;

public class HttpLayerTest {
	private HttpServer server;
	private final String savedUrl = HttpPaseInfo.SERVICE_URL;

	private void serve(final String reply) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = reply.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		HttpPaseInfo.SERVICE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/client";
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop(0);
		}
		HttpPaseInfo.SERVICE_URL = savedUrl;
	}

	@Test
	public void successReplyDecodesWithNestedList() throws Exception {
		serve("{\"code\":\"0\",\"travelList\":[{\"travelId\":\"T1\",\"picList\":[{\"picture\":\"a.png\"}]}],\"empty\":[]}");
		HttpUtil http = new HttpUtil();
		http.sendHttpPost("tr.getTravelNoteList", "{\"num\":\"3\"}");
		HashMap<String, String> reply = JsonPackage.decodeResponse(http.getResponse());
		assertEquals("0", reply.get("code"));
		assertEquals("[]", reply.get("empty"));
		ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) JsonPackage.getList(reply.get("travelList"));
		assertEquals("T1", list.get(0).get("travelId").toString());
		assertEquals("a.png", JsonPackage.getList(list.get(0).get("picList").toString()).get(0).get("picture").toString());
		assertTrue(HttpConnection.getResult().getSomthing(new HashMap<String, Object>(), "us.addTravelPraiseInfo"));
	}

	@Test(expected = CustomException.class)
	public void replyThatIsNotJsonThrows() throws Exception {
		serve("<html>oops</html>");
		HttpUtil http = new HttpUtil();
		http.sendHttpPost("ad.getAdList", "{}");
		JsonPackage.decodeResponse(http.getResponse());
	}

	@Test
	public void refusedConnectionLeavesNoResponse() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		HttpPaseInfo.SERVICE_URL = "http://127.0.0.1:" + port + "/client";
		HttpUtil http = new HttpUtil();
		try {
			http.sendHttpPost("ad.getAdList", "{}");
			fail("a refused connection throws");
		} catch (CustomException expected) {
		}
		assertNull(http.getResponse());
		assertFalse(HttpConnection.getResult().getSomthing(new HashMap<String, Object>(), "ad.getAdList"));
	}
}
