package thunderheadeng.util;

import java.util.function.Predicate;

/** Combinations of predicates. */
public class Predicates {

	/** Passes what every predicate passes. */
	@SafeVarargs
	public static <T> Predicate<T> and(Predicate<T>... ps) {
		return t -> {
			for(Predicate<T> p : ps) {
				if(!p.test(t)) {
					return false;
				}
			}
			return true;
		};
	}
}
