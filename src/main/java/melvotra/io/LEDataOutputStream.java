/*
 * Writes DataOutput values in little-endian order. Each multi-byte value has its bytes reversed
 * and is then written big-endian by a DataOutputStream over the same stream, so its lowest byte
 * comes first. Bytes, booleans, writeBytes and writeUTF go through unchanged.
 */
package melvotra.io;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A DataOutput that writes little-endian values.
 */
public class LEDataOutputStream extends FilterOutputStream implements DataOutput {
	private final DataOutputStream d_out;
	
	public LEDataOutputStream(OutputStream out) {
		super(out);
		d_out = new DataOutputStream(out);
	}
	
	@Override
	public void write(int b) throws IOException {
		d_out.write(b);
	}
	
	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		// FilterOutputStream's write(byte[]) calls this method, so whole arrays also reach d_out
		// in one call instead of byte by byte.
		d_out.write(b, off, len);
	}
	
	@Override
	public void flush() throws IOException {
		d_out.flush();
	}
	
	@Override
	public void writeBoolean(boolean v) throws IOException {
		d_out.writeBoolean(v);
	}
	
	@Override
	public void writeByte(int v) throws IOException {
		d_out.writeByte(v);
	}
	
	@Override
	public void writeShort(int v) throws IOException {
		// Only the low 16 bits of v count: 0x1234 is reversed to 0x3412 and written as bytes 0x34
		// then 0x12.
		d_out.writeShort(Short.reverseBytes((short)v));
	}
	
	@Override
	public void writeChar(int v) throws IOException {
		d_out.writeChar(Character.reverseBytes((char)v));
	}
	
	@Override
	public void writeInt(int v) throws IOException {
		d_out.writeInt(Integer.reverseBytes(v));
	}
	
	@Override
	public void writeLong(long v) throws IOException {
		d_out.writeLong(Long.reverseBytes(v));
	}
	
	@Override
	public void writeFloat(float v) throws IOException {
		writeInt(Float.floatToIntBits(v));
	}
	
	@Override
	public void writeDouble(double v) throws IOException {
		writeLong(Double.doubleToLongBits(v));
	}
	
	@Override
	public void writeBytes(String s) throws IOException {
		d_out.writeBytes(s);
	}
	
	@Override
	public void writeChars(String s) throws IOException {
		// Each char goes through writeChar so that it is reversed too; d_out.writeChars would
		// write the chars big-endian.
		for (int i = 0; i < s.length(); i++)
			writeChar(s.charAt(i));
	}
	
	@Override
	public void writeUTF(String s) throws IOException {
		d_out.writeUTF(s);
	}
}
