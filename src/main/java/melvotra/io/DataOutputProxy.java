/*
 * Forwards every DataOutput call to the output that getOutput returns, adding nothing of its own.
 * Each method asks getOutput at call time rather than reading the field, so a subclass that
 * overrides getOutput redirects all writes at once.
 */
package melvotra.io;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A DataOutput that hands each call to the output {@link #getOutput()} answers.
 */
public class DataOutputProxy implements DataOutput {
	private final DataOutput d_target;
	
	public DataOutputProxy(DataOutput target) {
		d_target = target;
	}
	
	/**
	 * All writes pass through this one hook; by default it answers the output given to the
	 * constructor.
	 */
	public DataOutput getOutput() {
		return d_target;
	}
	
	@Override
	public void write(int b) throws IOException {
		getOutput().write(b);
	}
	
	@Override
	public void write(byte[] b) throws IOException {
		// The array is passed on in one call rather than split into single bytes, so the target
		// sees the same call it would get directly.
		getOutput().write(b);
	}
	
	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		getOutput().write(b, off, len);
	}
	
	@Override
	public void writeBoolean(boolean v) throws IOException {
		getOutput().writeBoolean(v);
	}
	
	@Override
	public void writeByte(int v) throws IOException {
		getOutput().writeByte(v);
	}
	
	@Override
	public void writeShort(int v) throws IOException {
		getOutput().writeShort(v);
	}
	
	@Override
	public void writeChar(int v) throws IOException {
		getOutput().writeChar(v);
	}
	
	@Override
	public void writeInt(int v) throws IOException {
		getOutput().writeInt(v);
	}
	
	@Override
	public void writeLong(long v) throws IOException {
		getOutput().writeLong(v);
	}
	
	@Override
	public void writeFloat(float v) throws IOException {
		getOutput().writeFloat(v);
	}
	
	@Override
	public void writeDouble(double v) throws IOException {
		getOutput().writeDouble(v);
	}
	
	@Override
	public void writeBytes(String s) throws IOException {
		getOutput().writeBytes(s);
	}
	
	@Override
	public void writeChars(String s) throws IOException {
		getOutput().writeChars(s);
	}
	
	@Override
	public void writeUTF(String s) throws IOException {
		getOutput().writeUTF(s);
	}
}
