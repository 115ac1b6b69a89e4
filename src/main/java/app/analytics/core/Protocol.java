package app.analytics.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The library's binary format for reports and replies: big-endian numbers and strings as a
 * 2-byte length and modified UTF-8 (DataOutput.writeUTF), null written as empty. A protocol made
 * by Factory.reader reads, one made by Factory.writer writes.
 */
public class Protocol
{
	public static class Factory
	{
		public Protocol reader(byte[] data)
		{
			return new Protocol(new DataInputStream(new ByteArrayInputStream(data)), null);
		}

		public Protocol writer()
		{
			return new Protocol(null, new ByteArrayOutputStream());
		}
	}

	private final DataInputStream in;
	private final ByteArrayOutputStream buffer;
	private final DataOutputStream out;

	private Protocol(DataInputStream in, ByteArrayOutputStream buffer)
	{
		this.in = in;
		this.buffer = buffer;
		this.out = buffer == null ? null : new DataOutputStream(buffer);
	}

	public void writeInt(int value) throws IOException
	{
		out.writeInt(value);
	}

	public void writeLong(long value) throws IOException
	{
		out.writeLong(value);
	}

	public void writeDouble(double value) throws IOException
	{
		out.writeDouble(value);
	}

	public void writeString(String value) throws IOException
	{
		out.writeUTF(value == null ? "" : value);
	}

	/**
	 * Everything written so far.
	 */
	public byte[] toByteArray()
	{
		return buffer.toByteArray();
	}

	public int readInt() throws IOException
	{
		return in.readInt();
	}

	public long readLong() throws IOException
	{
		return in.readLong();
	}

	public double readDouble() throws IOException
	{
		return in.readDouble();
	}

	public String readString() throws IOException
	{
		return in.readUTF();
	}
}
