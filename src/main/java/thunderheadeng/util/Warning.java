package thunderheadeng.util;

/** A message for the user. */
public class Warning {

	private final String d_message;

	public Warning(String message) {
		d_message = message;
	}

	public String getMessage() {
		return d_message;
	}
}
