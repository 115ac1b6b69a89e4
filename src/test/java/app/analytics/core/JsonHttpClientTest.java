/*
 * Runs JsonHttpClient against a local HTTP server that is started fresh for each test. The
 * server's single handler echoes what it received as JSON, so each test can check the query,
 * header and body the client sent. Other paths check that plain, gzip and deflate replies are all
 * read. Failing replies and an unknown request type cover the client's null and exception results.
 */
package app.analytics.core;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonHttpClientTest
{
	/**
	 * Has the public JSONObject constructor that Response asks of a subclass; the tests read its
	 * json field directly.
	 */
	public static class Echo extends Response
	{
		public Echo(JSONObject json)
		{
			super(json);
		}
	}

	private HttpServer server;
	private String url;

	/**
	 * Answers /status with 500, /text with a body that is not JSON, and anything else with a JSON
	 * echo of the request: its query, its X-Test header and its body, inflated when the request
	 * is deflated. /gzip and /deflate, and deflated requests, get a compressed reply.
	 */
	@Before
	public void setUp() throws Exception
	{
		// Port 0 asks the system for any free loopback port, which is read back through getAddress
		// to build url.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			boolean deflated = "deflate".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"));
			InputStream in = deflated ? new InflaterInputStream(exchange.getRequestBody()) : exchange.getRequestBody();
			String body = new String(DeviceIdEncoder.readStream(in), StandardCharsets.UTF_8);
			Map<String, String> echo = new HashMap<String, String>();
			echo.put("query", exchange.getRequestURI().getRawQuery());
			echo.put("header", exchange.getRequestHeaders().getFirst("X-Test"));
			echo.put("body", body);
			String reply = path.equals("/text") ? "not json" : new JSONObject(echo).toString();
			// A deflated request gets a deflated reply. Otherwise the path without its slash names
			// the encoding, so /plain or /status matches neither check in send and is answered
			// uncompressed.
			String encoding = deflated ? "deflate" : path.substring(1);
			send(exchange, path.equals("/status") ? 500 : 200, encoding, reply);
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private static void send(HttpExchange exchange, int status, String encoding, String reply) throws java.io.IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		OutputStream out = encoding.equals("gzip") ? new GZIPOutputStream(bytes)
				: encoding.equals("deflate") ? new DeflaterOutputStream(bytes) : bytes;
		out.write(reply.getBytes(StandardCharsets.UTF_8));
		out.close();
		// The header is added only when a compressing stream wrapped the bytes. Closing that
		// stream first writes out its remaining compressed data, so bytes.size() is the final
		// length.
		if (out != bytes)
			exchange.getResponseHeaders().add("Content-Encoding", encoding);
		exchange.sendResponseHeaders(status, bytes.size());
		exchange.getResponseBody().write(bytes.toByteArray());
		exchange.close();
	}

	@After
	public void tearDown()
	{
		server.stop(0);
	}

	private Echo get(String path) throws Exception
	{
		// The spaces around GET check that the client trims the type. The value a b&c must arrive
		// encoded as q=a+b%26c.
		Request request = new Request(" " + Request.GET + " ", url + path, new JSONObject().put("q", "a b&c"));
		return new JsonHttpClient().setHeaders(Collections.singletonMap("X-Test", "yes")).parseResponse(request, Echo.class);
	}

	@Test
	public void getSendsQueryAndHeadersAndReadsEachEncoding() throws Exception
	{
		for (String path : new String[] { "/plain", "/gzip", "/deflate" })
		{
			Echo echo = get(path);
			assertEquals(path, "q=a+b%26c", echo.json.getString("query"));
			assertEquals(path, "yes", echo.json.getString("header"));
		}
	}

	@Test
	public void postSendsTheBodyAsFormFieldOrCompressed() throws Exception
	{
		JSONObject body = new JSONObject().put("name", "value");
		Request request = new Request(Request.POST, url + "/plain", body);
		Echo form = new JsonHttpClient().parseResponse(request, Echo.class);
		// Without compression the body arrives as a form field whose value is the URL-encoded
		// JSON; only the text after the equals sign is checked.
		assertTrue(form.json.getString("body").endsWith("=" + URLEncoder.encode(body.toString(), "UTF-8")));
		Echo compressed = new JsonHttpClient()
		{
			// Overriding shouldCompress makes the client deflate the body, and the server inflates
			// it back to the plain JSON text.
			public boolean shouldCompress()
			{
				return true;
			}
		}.parseResponse(request, Echo.class);
		assertTrue(compressed.json.getString("body").endsWith(body.toString()));
	}

	@Test
	public void failuresGiveNull() throws Exception
	{
		// A 500 status and a reply that is not JSON both give null, for GET as well as POST.
		assertNull(get("/status"));
		assertNull(get("/text"));
		assertNull(new JsonHttpClient().parseResponse(new Request(Request.POST, url + "/text", new JSONObject()), Echo.class));
	}

	@Test(expected = RuntimeException.class)
	public void otherRequestTypesAreRefused()
	{
		// Any type other than GET or POST is expected to throw a RuntimeException.
		new JsonHttpClient().parseResponse(new Request("PUT", url, new JSONObject()), Echo.class);
	}
}
