/*
 * Gives a control state enter and exit callbacks, both without arguments or result.
 */
package gardarel.stateside.noandr;

/**
 * Implemented by control states that are told when the machine enters and leaves them.
 */
public interface StateHooks {

	void enter();

	void exit();
}
