package thunderheadeng.util;

import java.util.Collection;
import java.util.function.Predicate;

/** Predicates built from collections. */
public class Filters {

	/** Passes what the collection does not contain, by the collection's own test. */
	public static <T> Predicate<T> reject(Collection<?> c) {
		return t -> !c.contains(t);
	}
}
