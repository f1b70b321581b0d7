package thunderheadeng.geometry.objs.transform;

/** A translation by dx, dy, dz in metres. */
public class TransformInfo {

	public final double dx;
	public final double dy;
	public final double dz;

	public TransformInfo(double dx, double dy, double dz) {
		this.dx = dx;
		this.dy = dy;
		this.dz = dz;
	}
}
