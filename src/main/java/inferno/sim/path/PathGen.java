package inferno.sim.path;

/** Path generation; here only its cleanup setting. */
public class PathGen {

	/** When the clear spots of a path are cleaned up. */
	public enum PathCleanup { NEVER, IF_NECESSARY, ALWAYS }
}
