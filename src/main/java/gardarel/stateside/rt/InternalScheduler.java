/*
 * Changes from a source to a target state and delivers a command whose result goes to a
 * ResultRouter.
 */
package gardarel.stateside.rt;

import gardarel.stateside.noandr.ControlState;

interface InternalScheduler {

	<T> void changeStateDeliverCommand(ControlState source, ControlState target, Object command, ResultRouter<T> resultRouter);
}
