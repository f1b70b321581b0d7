/*
 * Wraps each key in Id, whose equality is reference identity, and keeps the wrappers in a
 * LinkedHashMap, so lookups compare by reference while iteration follows insertion order. Each
 * operation wraps its argument in a fresh Id to probe the inner map, and entrySet unwraps keys as
 * it iterates.
 */
package thunderheadeng.util;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A map that compares its keys by reference and iterates them in insertion order. Its views
 * remove from the map.
 */
public class LinkedIdentityHashMap<K, V> extends AbstractMap<K, V> implements Serializable {
	private static final long serialVersionUID = 1L;

	/** A key wrapped so that it equals only itself. */
	private static final class Id<K> implements Serializable {
		private static final long serialVersionUID = 1L;
		final K key;

		/**
		 * Takes Object so get, containsKey and remove can wrap any argument, at the cost of an
		 * unchecked cast.
		 */
		Id(Object key) {
			this.key = (K)key;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Id && ((Id<?>)o).key == key;
		}

		@Override
		public int hashCode() {
			// Agrees with equals: the same reference gives the same identity hash, whatever the
			// key's own hashCode does.
			return System.identityHashCode(key);
		}
	}

	private final LinkedHashMap<Id<K>, V> d_map = new LinkedHashMap<>();

	@Override
	public V put(K key, V value) {
		return d_map.put(new Id<>(key), value);
	}

	@Override
	public V get(Object key) {
		return d_map.get(new Id<>(key));
	}

	@Override
	public boolean containsKey(Object key) {
		return d_map.containsKey(new Id<>(key));
	}

	@Override
	public V remove(Object key) {
		return d_map.remove(new Id<>(key));
	}

	@Override
	public Set<Map.Entry<K, V>> entrySet() {
		return new AbstractSet<Map.Entry<K, V>>() {
			@Override
			public Iterator<Map.Entry<K, V>> iterator() {
				Iterator<Map.Entry<Id<K>, V>> it = d_map.entrySet().iterator();
				return new Iterator<Map.Entry<K, V>>() {
					@Override
					public boolean hasNext() {
						return it.hasNext();
					}

					@Override
					public Map.Entry<K, V> next() {
						Map.Entry<Id<K>, V> e = it.next();
						// These entries are immutable, so setValue throws; values change through
						// put.
						return new AbstractMap.SimpleImmutableEntry<>(e.getKey().key, e.getValue());
					}

					@Override
					public void remove() {
						it.remove();
					}
				};
			}

			@Override
			public int size() {
				return d_map.size();
			}
		};
	}
}
