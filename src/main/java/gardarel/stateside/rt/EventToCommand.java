/*
 * Three overloads turn an activity and view, plus an Events.Type, a MotionEvent, or a key code
 * with its KeyEvent, into a command object.
 */
package gardarel.stateside.rt;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Translates an Android event into a command (see {@link Events#register}).
 */
public interface EventToCommand {

	Object createCommand(Activity activity, View view, Events.Type type);

	Object createCommand(Activity activity, View view, MotionEvent event);

	Object createCommand(Activity activity, View view, int keyCode, KeyEvent event);
}
