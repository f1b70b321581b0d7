/*
 * Holds two final values, either possibly null; serializing a Pair needs both values to be
 * serializable.
 */
package thunderheadeng.util;

import java.io.Serializable;

/** Two values. */
public class Pair<A, B> implements Serializable {
	private static final long serialVersionUID = 1L;

	public final A v1;
	public final B v2;

	public Pair(A v1, B v2) {
		this.v1 = v1;
		this.v2 = v2;
	}
}
