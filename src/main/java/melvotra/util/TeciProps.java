/*
 * Stores property values in a HashMap under each Prop's key and falls back to the Prop's default
 * for keys never set. The typed getters unbox through get.
 */
package melvotra.util;

import java.util.HashMap;
import java.util.Map;

/**
 * A property set kept in a map by the properties' keys.
 */
public class TeciProps implements IPropertySet {
	private final Map<String, Object> d_values = new HashMap<>();
	
	@SuppressWarnings("unchecked")
	@Override
	public <T> T get(Prop<T> prop) {
		// Testing containsKey instead of checking get for null means a property set to null
		// answers null, not its default.
		return d_values.containsKey(prop.key) ? (T)d_values.get(prop.key) : prop.value;
	}
	
	/**
	 * A later set with the same key overwrites the earlier value.
	 */
	public <T> void set(Prop<T> prop, T value) {
		d_values.put(prop.key, value);
	}
	
	public double getDouble(Prop<Double> prop) {
		return get(prop);
	}
	
	public float getFloat(Prop<Float> prop) {
		return get(prop);
	}
	
	public String getString(Prop<String> prop) {
		return get(prop);
	}
	
	public int getInt(Prop<Integer> prop) {
		return get(prop);
	}
	
	public boolean getBoolean(Prop<Boolean> prop) {
		return get(prop);
	}
}
