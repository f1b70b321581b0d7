package thunderheadeng.util;

/** Numeric helpers. */
public class theUtil {

	/** Whether a is greater than or equal to b, within tol. */
	public static boolean ge(double a, double b, double tol) {
		return a >= b - tol;
	}
}
