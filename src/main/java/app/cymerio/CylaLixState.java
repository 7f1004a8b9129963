package app.cymerio;

/**
 * To get the state of Open Measurement SDK from within other classes.
 */
public interface CylaLixState {

    /**
     * It verifies whether Open Measurement SDK is enabled or disabled.
     *
     * @return True if is OM SDK is enabled or False otherwise.
     */
    boolean isOMEnabled();
}
