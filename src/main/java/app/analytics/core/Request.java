package app.analytics.core;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * A request that JsonHttpClient runs: its type (GET or POST), its URL and its JSON body.
 */
public class Request
{
	public static final String GET = "GET";
	public static final String POST = "POST";

	public String baseUrl;
	private final String type;
	private final JSONObject body;

	public Request(String type, String baseUrl, JSONObject body)
	{
		this.type = type;
		this.baseUrl = baseUrl;
		this.body = body;
	}

	public String getType()
	{
		return type;
	}

	public JSONObject getBody()
	{
		return body;
	}

	/**
	 * The URL that a GET fetches: baseUrl with the body's entries as a URL-encoded query.
	 */
	public String getUrl()
	{
		StringBuilder url = new StringBuilder(baseUrl);
		char separator = '?';
		for (Iterator<String> keys = body.keys(); keys.hasNext(); separator = '&')
		{
			String key = keys.next();
			url.append(separator).append(URLEncoder.encode(key, StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(body.optString(key), StandardCharsets.UTF_8));
		}
		return url.toString();
	}
}
