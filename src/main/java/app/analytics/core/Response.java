package app.analytics.core;

import org.json.JSONObject;

/**
 * The base of the responses that JsonHttpClient builds; a subclass needs a public constructor
 * that takes the reply's JSONObject.
 */
public class Response
{
	protected final JSONObject json;

	public Response(JSONObject json)
	{
		this.json = json;
	}
}
