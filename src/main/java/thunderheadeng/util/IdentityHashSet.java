/*
 * Backs a set with an IdentityHashMap whose values are all TRUE, so equal but distinct objects are
 * kept apart.
 */
package thunderheadeng.util;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.IdentityHashMap;
import java.util.Iterator;

/** A set that compares its elements by reference. */
public class IdentityHashSet<T> extends AbstractSet<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	private final IdentityHashMap<T, Boolean> d_map = new IdentityHashMap<>();

	@Override
	public boolean add(T t) {
		// put returns null only when the key was absent, so add reports a new element.
		return d_map.put(t, Boolean.TRUE) == null;
	}

	@Override
	public boolean contains(Object o) {
		return d_map.containsKey(o);
	}

	@Override
	public Iterator<T> iterator() {
		return d_map.keySet().iterator();
	}

	@Override
	public int size() {
		return d_map.size();
	}
}
