/*
 * Maps keys by identity while keeping first-put order, by wrapping each key in a Ref for a
 * LinkedHashMap. The entry values hold the real key and value.
 */
package melvotra.util;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A map whose keys are compared by identity, iterated in the order they were first put.
 */
public class LinkedIdentityHashMap<K, V> extends AbstractMap<K, V> {
	/**
	 * Insertion order comes from the LinkedHashMap; the SimpleEntry values are what entrySet hands
	 * out.
	 */
	private final Map<Ref, SimpleEntry<K, V>> d_map = new LinkedHashMap<>();
	
	/** A key compared by identity. */
	private static final class Ref {
		private final Object d_key;
		
		Ref(Object key) {
			d_key = key;
		}
		
		/**
		 * Identity hash and == keep two equal but distinct keys, such as two equal strings, as
		 * separate entries.
		 */
		@Override
		public int hashCode() {
			return System.identityHashCode(d_key);
		}
		
		@Override
		public boolean equals(Object o) {
			return (o instanceof Ref) && ((Ref)o).d_key == d_key;
		}
	}
	
	@Override
	public V get(Object key) {
		SimpleEntry<K, V> e = d_map.get(new Ref(key));
		return (e == null) ? null : e.getValue();
	}
	
	@Override
	public boolean containsKey(Object key) {
		return d_map.containsKey(new Ref(key));
	}
	
	@Override
	public V put(K key, V value) {
		// An existing key's entry is updated in place, so its position in the iteration order
		// stays where it was first put.
		SimpleEntry<K, V> e = d_map.get(new Ref(key));
		if (e != null) return e.setValue(value);
		d_map.put(new Ref(key), new SimpleEntry<>(key, value));
		return null;
	}
	
	@Override
	public V remove(Object key) {
		SimpleEntry<K, V> e = d_map.remove(new Ref(key));
		return (e == null) ? null : e.getValue();
	}
	
	@Override
	public Set<Entry<K, V>> entrySet() {
		return new AbstractSet<Entry<K, V>>() {
			@Override
			public int size() {
				return d_map.size();
			}
			
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public Iterator<Entry<K, V>> iterator() {
				// The raw cast is needed because an Iterator of SimpleEntry is not typed as an
				// Iterator of Entry. Its remove acts on d_map directly.
				return (Iterator)d_map.values().iterator();
			}
		};
	}
}
