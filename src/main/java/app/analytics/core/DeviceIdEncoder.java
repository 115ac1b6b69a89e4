package app.analytics.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests ids into hex, and small text and stream helpers that the other classes share.
 */
public class DeviceIdEncoder
{
	/**
	 * Stands between the parts of a log line.
	 */
	public static final String separator = " ";

	/**
	 * The lowercase hex MD5 digest of the text's UTF-8 bytes; null for null.
	 */
	public static String encode(String text)
	{
		if (text == null)
			return null;
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
			{
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * True for null, empty or whitespace-only text.
	 */
	public static boolean isBlank(String text)
	{
		return text == null || text.trim().isEmpty();
	}

	/**
	 * Reads the stream to its end; the caller closes it.
	 */
	public static byte[] readStream(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1)
		{
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}

	/**
	 * Closes the stream, ignoring a failure to do so.
	 */
	public static void closeStream(InputStream in)
	{
		try
		{
			in.close();
		}
		catch (IOException ignored) {}
	}
}
