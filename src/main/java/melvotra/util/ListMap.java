package melvotra.util;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * A map kept in a list of its entries, in the order they were first put; lookups walk the list.
 */
public class ListMap<K, V> extends AbstractMap<K, V> {
	private final List<Entry<K, V>> d_entries = new ArrayList<>();
	
	/**
	 * Walks every entry, so a put takes time linear in the size. Keys match by Objects.equals,
	 * null included.
	 */
	@Override
	public V put(K key, V value) {
		for (Entry<K, V> e : d_entries)
			if (Objects.equals(e.getKey(), key)) return e.setValue(value);
		d_entries.add(new SimpleEntry<>(key, value));
		return null;
	}
	
	/**
	 * get, containsKey and remove come from AbstractMap, which walks this set.
	 */
	@Override
	public Set<Entry<K, V>> entrySet() {
		return new AbstractSet<Entry<K, V>>() {
			@Override
			public int size() {
				return d_entries.size();
			}
			
			@Override
			public Iterator<Entry<K, V>> iterator() {
				return d_entries.iterator();
			}
		};
	}
}
