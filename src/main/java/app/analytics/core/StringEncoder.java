package app.analytics.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;

/**
 * Compresses text for a request body, in the deflate format that InflaterInputStream reads.
 */
public class StringEncoder
{
	/**
	 * The text's bytes in the named charset, deflate-compressed.
	 */
	public static byte[] encode(String text, String charsetName) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DeflaterOutputStream deflater = new DeflaterOutputStream(out);
		deflater.write(text.getBytes(charsetName));
		deflater.close();
		return out.toByteArray();
	}
}
