package com.umeng.analytics;

/**
 * Where reports go. No address is built in: the app sets its collection servers here.
 */
public class ServerConfig
{
	/**
	 * The URLs that ReportUploader posts to, tried in this order.
	 */
	public static String[] uploadUrls = new String[0];
}
