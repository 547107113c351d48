package melvotra.io.nativexfer;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import melvotra.scene3d.nativebuffered.Object3D;
import melvotra.util.Pair;

/**
 * Calls the native nb3d library: each call (the class, the object's id, the method, then per argument its
 * type number, byte length and value; null is type 0) is written into the buffer, handed to the library
 * through JNI, and the answer the library wrote into the buffer is read back.
 */
public class NativeManager extends ABufferedNativeStream {
	/** How values of a registered type are written and read, and the number the call gives the type. */
	private static class Type<T> {
		final int d_tag;
		final BiConsumer<NativeManager, T> d_writer;
		final Function<NativeManager, T> d_reader;
		
		Type(int tag, BiConsumer<NativeManager, T> writer, Function<NativeManager, T> reader) {
			d_tag = tag;
			d_writer = writer;
			d_reader = reader;
		}
	}
	
	private final Map<Class<?>, Type<?>> d_types = new HashMap<>();
	
	/** Hands the call of len bytes in buf to the library; returns the length of the answer it wrote there. */
	private static native int nativeExec(ByteBuffer buf, int len);
	
	/**
	 * Synchronized as calls read d_types.
	 */
	public synchronized <T> void registerType(Class<T> type, BiConsumer<NativeManager, T> writer, Function<NativeManager, T> reader) {
		// Tags start at 1, leaving 0 for null; putIfAbsent keeps a type's first tag, so
		// registration order sets the numbers.
		d_types.putIfAbsent(type, new Type<>(d_types.size() + 1, writer, reader));
	}
	
	/** The registered type of c, its superclasses or their interfaces. */
	@SuppressWarnings("unchecked")
	private <T> Type<T> typeOf(Class<?> c) {
		// Checks each class, then its direct interfaces, then goes up to the superclass;
		// superinterfaces are not searched.
		for (Class<?> k = c; k != null; k = k.getSuperclass()) {
			if (d_types.containsKey(k))
				return (Type<T>) d_types.get(k);
			for (Class<?> i : k.getInterfaces())
				if (d_types.containsKey(i))
					return (Type<T>) d_types.get(i);
		}
		throw new IllegalArgumentException("No native type for " + c.getName());
	}
	
	private void call(Class<?> cls, Object3D obj, String method, Object[] args) {
		// Position 0 and limit at capacity, so each call overwrites the previous answer.
		d_buf.clear();
		writeString(cls.getName());
		// 0 when there is no object, as for "new".
		writeInt(obj == null ? 0 : obj.getId());
		writeString(method);
		writeInt(args.length);
		for (Object a : args) {
			Type<Object> t = a == null ? null : typeOf(a.getClass());
			writeInt(t == null ? 0 : t.d_tag);
			// The length field is written as 0, then patched with the bytes the writer put after
			// it; null leaves 0.
			int at = d_buf.position();
			writeInt(0);
			if (t != null)
				t.d_writer.accept(this, a);
			// Minus 4 skips the field itself: a writer putting one long gives 8.
			d_buf.putInt(at, d_buf.position() - at - 4);
		}
		// Limit at the answer's end, read from position 0.
		d_buf.limit(nativeExec(d_buf, d_buf.position())).position(0);
	}
	
	/** Reads a value of a registered type from the answer. */
	public <T> T read(Class<T> type) {
		return this.<T>typeOf(type).d_reader.apply(this);
	}
	
	/** Makes a native peer of cls; returns its id and pointer. */
	public synchronized Pair<Integer, Long> create(Class<?> cls) {
		call(cls, null, "new", new Object[0]);
		// The answer holds the int id, then the long pointer, in this order.
		return new Pair<>(readInt(), readLong());
	}
	
	public synchronized void execMethod(Class<?> cls, Object3D obj, Enum<?> m, Object... args) {
		call(cls, obj, m.name(), args);
	}
	
	public synchronized <T> T execGet(Class<?> cls, Object3D obj, Enum<?> m, Class<T> type, Object... args) {
		// The call and the read share one lock, so no other call overwrites the answer first.
		call(cls, obj, m.name(), args);
		return read(type);
	}
	
	public synchronized <T> T exec(Class<?> cls, Object3D obj, Enum<?> m, Function<NativeManager, T> getExec, Object... args) {
		call(cls, obj, m.name(), args);
		return getExec.apply(this);
	}
}
