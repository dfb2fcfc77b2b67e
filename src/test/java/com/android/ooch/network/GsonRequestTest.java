package com.android.ooch.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.ooch.OochApplication;
import com.android.ooch.entity.BaseEntity;
import com.android.ooch.entity.UserinfoEntity;
import com.android.ooch.util.SPUtil;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GsonRequestTest {

	private HttpServer server;
	private String base;
	private final AtomicReference<String> authorization = new AtomicReference<>();
	private final AtomicReference<String> body = new AtomicReference<>();

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ok", exchange -> {
			authorization.set(exchange.getRequestHeaders().getFirst("Authorization"));
			body.set(read(exchange.getRequestBody()));
			answer(exchange, 200, "{\"return_code\":1,\"error_code\":\"error_datetime\",\"balance\":12.5}");
		});
		server.createContext("/bad", exchange -> answer(exchange, 422, "{\"error\":\"error_email_existed\"}"));
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		SPUtil.saveUserInfo("7", "token-7", "ry-7", "ooch", new UserinfoEntity());
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void postSendsParamsAndTokenAndHandsOnTheParsedEntity() {
		Map<String, Object> params = new HashMap<>();
		params.put("page", 2);
		AtomicReference<BaseEntity> result = new AtomicReference<>();
		OochApplication.getRequestQueue(null).add(new GsonRequest<>(Request.Method.POST, base + "/ok",
				BaseEntity.class, params, (Response.Listener<BaseEntity>) result::set, error -> { }));

		await(result);
		assertEquals(1, result.get().getReturn_code());
		assertEquals("error_datetime", result.get().getError_code());
		assertEquals(12.5, result.get().getBalance(), 0);
		assertEquals("Bearer token-7", authorization.get());
		assertEquals("{\"page\":2}", body.get());
	}

	@Test
	public void errorAnswerReachesTheErrorListener() {
		AtomicReference<VolleyError> error = new AtomicReference<>();
		OochApplication.getRequestQueue(null).add(new GsonRequest<>(base + "/bad", BaseEntity.class,
				response -> { }, error::set));

		await(error);
		assertEquals(422, error.get().networkResponse.statusCode);
		assertEquals("error_email_existed", VolleyErrorHelper.getMessage(error.get(), OochApplication.getInstance()));
	}

	/** Runs the main looper, where Volley answers, until the answer is there. */
	private static void await(AtomicReference<?> ref) {
		for (int i = 0; i < 500 && ref.get() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertNotNull("no answer", ref.get());
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}

	private static void answer(HttpExchange exchange, int code, String json) throws java.io.IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
