package inferno.sim;

import java.io.Serializable;

/** A door that occupants cross. */
public class DoorQueue implements Serializable {
	private static final long serialVersionUID = 1L;
}
