package gardarel.stateside.noandr;

/**
 * Commands of the runtime itself.
 */
public enum Commands {
	/** Delivered when a state is set without a command. */
	GENERIC,
	/** Delivered when a machine continues from a saved control state. */
	CONTINUED
}
