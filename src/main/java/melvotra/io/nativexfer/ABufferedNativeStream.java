package melvotra.io.nativexfer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Values in a direct buffer shared with native code, in the machine's byte order: a call is written
 * into it and its answer read back from it.
 */
public abstract class ABufferedNativeStream {
	/**
	 * Direct so the library works on the same memory; 64 KiB, and going past it throws
	 * BufferOverflowException.
	 */
	protected final ByteBuffer d_buf = ByteBuffer.allocateDirect(1 << 16).order(ByteOrder.nativeOrder());
	
	public void writeInt(int v) {
		d_buf.putInt(v);
	}
	
	public void writeLong(long v) {
		d_buf.putLong(v);
	}
	
	public void writeFloat(float v) {
		d_buf.putFloat(v);
	}
	
	public void writeDouble(double v) {
		d_buf.putDouble(v);
	}
	
	public void writeBoolean(boolean v) {
		d_buf.put((byte) (v ? 1 : 0));
	}
	
	public void writeString(String s) {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		// The length counts bytes, not chars: "ab" takes 4 + 2 bytes.
		writeInt(b.length);
		d_buf.put(b);
	}
	
	public int readInt() {
		// Reads go on from the position writes left, so the limit and position must be reset in
		// between.
		return d_buf.getInt();
	}
	
	public long readLong() {
		return d_buf.getLong();
	}
	
	public float readFloat() {
		return d_buf.getFloat();
	}
	
	public double readDouble() {
		return d_buf.getDouble();
	}
	
	public boolean readBoolean() {
		// Any non-zero byte reads as true.
		return d_buf.get() != 0;
	}
	
	public String readString() {
		byte[] b = new byte[readInt()];
		d_buf.get(b);
		return new String(b, StandardCharsets.UTF_8);
	}
}
