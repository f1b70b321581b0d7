package thunderheadeng.geometry;

/** The bounds of an object; here only its lowest point. */
public class Box3D {

	private final double d_minZ;

	public Box3D(double minZ) {
		d_minZ = minZ;
	}

	public double getMinZ() {
		return d_minZ;
	}
}
