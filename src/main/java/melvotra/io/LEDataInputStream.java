/*
 * Reads DataInput values from a stream in little-endian order. It reads each value big-endian
 * through a DataInputStream over the same stream, then reverses the value's bytes. Single bytes,
 * byte arrays, booleans, readLine and readUTF need no reversing and are passed on unchanged.
 */
package melvotra.io;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A DataInput that reads little-endian values.
 */
public class LEDataInputStream extends FilterInputStream implements DataInput {
	private final DataInputStream d_in;
	
	public LEDataInputStream(InputStream in) {
		super(in);
		d_in = new DataInputStream(in);
	}
	
	@Override
	public void readFully(byte[] b) throws IOException {
		d_in.readFully(b);
	}
	
	@Override
	public void readFully(byte[] b, int off, int len) throws IOException {
		d_in.readFully(b, off, len);
	}
	
	@Override
	public int skipBytes(int n) throws IOException {
		return d_in.skipBytes(n);
	}
	
	@Override
	public boolean readBoolean() throws IOException {
		return d_in.readBoolean();
	}
	
	@Override
	public byte readByte() throws IOException {
		return d_in.readByte();
	}
	
	@Override
	public int readUnsignedByte() throws IOException {
		return d_in.readUnsignedByte();
	}
	
	@Override
	public short readShort() throws IOException {
		// Bytes 0x01 0x02 come back big-endian as 0x0102 and are reversed to 0x0201, the value a
		// little-endian writer stored.
		return Short.reverseBytes(d_in.readShort());
	}
	
	@Override
	public int readUnsignedShort() throws IOException {
		return readShort() & 0xffff;
	}
	
	@Override
	public char readChar() throws IOException {
		return Character.reverseBytes(d_in.readChar());
	}
	
	@Override
	public int readInt() throws IOException {
		return Integer.reverseBytes(d_in.readInt());
	}
	
	@Override
	public long readLong() throws IOException {
		return Long.reverseBytes(d_in.readLong());
	}
	
	@Override
	public float readFloat() throws IOException {
		// The int is reversed first and its bits then read as a float, so the float's four bytes
		// follow the same little-endian order.
		return Float.intBitsToFloat(readInt());
	}
	
	@Override
	public double readDouble() throws IOException {
		return Double.longBitsToDouble(readLong());
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public String readLine() throws IOException {
		return d_in.readLine();
	}
	
	@Override
	public String readUTF() throws IOException {
		// The length before the UTF text is read in DataInputStream's own big-endian order.
		return d_in.readUTF();
	}
}
