/*
 * A stand-in for the analytics collection server, for trying the library on this machine and for
 * its tests; it is not the real service. It takes the reports that ReportUploader posts, in the
 * library's Protocol format, prints each session that it got, and answers with a ReportResult:
 * code 1, a message and, as payload, how many sessions it now holds for that app key; code 0 and
 * the reason when a report has no app key or can't be read.
 *
 * Start it, after mvn compile, with: java -cp target/classes stubs/app/analytics/stub/CollectionServer.java [port]
 */
package app.analytics.stub;

import app.analytics.core.DeviceIdEncoder;
import app.analytics.core.Protocol;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class CollectionServer
{
	private final Protocol.Factory factory = new Protocol.Factory();
	private final Map<String, Integer> sessionsPerKey = new HashMap<String, Integer>();
	private final Consumer<String> out;
	private final HttpServer server;

	/**
	 * Serves on the given port of the loopback address (0 takes a free one) and hands each
	 * printed session line to out.
	 */
	public CollectionServer(int port, Consumer<String> out) throws IOException
	{
		this.out = out;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			byte[] reply = answer(DeviceIdEncoder.readStream(exchange.getRequestBody()));
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
	}

	public String getUrl()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop()
	{
		server.stop(0);
	}

	private synchronized byte[] answer(byte[] report) throws IOException
	{
		try
		{
			Protocol in = factory.reader(report);
			String appkey = in.readString();
			if (appkey.isEmpty())
				return reply(0, "report has no app key", "");
			int count = in.readInt();
			for (int i = 0; i < count; i++)
			{
				StringBuilder line = new StringBuilder("session app=").append(appkey).append(" id=").append(in.readString())
						.append(" start=").append(in.readLong()).append(" end=").append(in.readLong())
						.append(" duration=").append(in.readLong()).append(" locations=");
				for (int n = in.readInt(); n > 0; n--)
				{
					line.append('[').append(in.readDouble()).append(',').append(in.readDouble()).append('@').append(in.readLong()).append(']');
				}
				line.append(" traffic=").append(in.readLong()).append('/').append(in.readLong()).append(" events=");
				for (int n = in.readInt(); n > 0; n--)
				{
					line.append('[').append(in.readString()).append(':').append(in.readLong()).append(']');
				}
				out.accept(line.toString());
			}
			int total = sessionsPerKey.merge(appkey, count, Integer::sum);
			return reply(1, "received " + count + " sessions", "sessions=" + total);
		}
		catch (IOException e)
		{
			return reply(0, "unreadable report: " + e, "");
		}
	}

	private byte[] reply(int resultCode, String message, String payload) throws IOException
	{
		Protocol reply = factory.writer();
		reply.writeInt(resultCode);
		reply.writeString(message);
		reply.writeString(payload);
		return reply.toByteArray();
	}

	public static void main(String[] args) throws IOException
	{
		CollectionServer server = new CollectionServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, System.out::println);
		System.out.println("collection server at " + server.getUrl());
	}
}
