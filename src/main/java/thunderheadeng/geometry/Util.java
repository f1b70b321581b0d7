/*
 * Converts inches to metres: 12 inches times 0.0254 gives 0.3048.
 */
package thunderheadeng.geometry;

/** Geometry helpers. */
public class Util {

	public static double inchesToMeters(double inches) {
		return inches * 0.0254;
	}
}
