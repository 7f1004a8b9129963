/*
 * Binds Android view listeners to state-machine command delivery. register looks up the view;
 * click and long-click commands are built once at registration, while touch and key listeners
 * build a fresh command per event through EventToCommand. Each command goes to the scheduler of
 * the Registry scoped to the activity. Results go either to a given ResultHandler or to a generic
 * one built from an activity method annotated with HandleResultFrom, found by reflection.
 */
package gardarel.stateside.rt;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Method;

/**
 * Class to use basic android events and deliver them as commands to the current {@link ControlState}.
 */
@SuppressWarnings({"unchecked","rawtypes"})
public class Events {
	
	/**
	 * Event types.
	 *
	 */
	public static enum Type {
		/**
		 * Clicks: one command is created at registration and reused for every click.
		 */
		CLICK,
		/**
		 * Long clicks: one command per registration, with the generic result handler resolved once
		 * as well.
		 */
		LONG_CLICK,
		/**
		 * Touch events.
		 * The raw/basic version of this listener is {@link View.OnTouchListener} 
		 * and the events are {@link MotionEvent}s.
		 */
		TOUCH,
		/**
		 * Key events.
		 * The raw/basic version of this listener is {@link View.OnKeyListener} 
		 * and the events are {@link KeyEvent}s.
		 */
		KEY
	};
	
	// register

	/**
	 * Registers the translation function to deliver commands according to the event.
	 * @param <T> result type of the command
	 * @param containingActivity containing activity
	 * @param viewId ID of the view in which the event triggers the command
	 * @param type type of event to translate
	 * @param eventToCommand event-to-command translation function
	 */
	public static <T> void register(final Activity containingActivity, int viewId, Type type, final EventToCommand eventToCommand) {
		// findViewById finds nothing before the activity's content view is set, and then the null
		// check below rejects the ID.
		final View view = containingActivity.findViewById(viewId);
		if (view == null) {
			throw new IllegalArgumentException("Unknown view ID");
		}
		
		// A type matched by no branch, including null, registers nothing and raises no error.
		if (Type.CLICK.equals(type)) {
			// create command
			final Object command = eventToCommand.createCommand(
					containingActivity,
					view, 
					type);
			// Checked at registration, so a null command fails here instead of on the first click.
			checkCommand(command);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deliverCommand(command, containingActivity);
				}
			});
		} else if (Type.LONG_CLICK.equals(type)) {
			final Object command = eventToCommand.createCommand(
					containingActivity,
					view, 
					type);
			checkCommand(command);
			// create default result handler
			final ResultHandler resultHandler = 
					createGenericResultHandler(containingActivity, command.getClass());
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					deliverCommand(command, containingActivity, resultHandler);
					return true;
				}
			});
		} else if (Type.TOUCH.equals(type)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A new command per touch event, so every MotionEvent, such as each down, move
					// and up action, produces its own delivery.
					Object command = eventToCommand.createCommand(
							containingActivity,
							view, 
							event);
					checkCommand(command);
					deliverCommand(command, containingActivity);
					// Returning true consumes the event, so the view's own touch handling,
					// including click detection, does not run.
					return true;
				}
			});
		} else if (Type.KEY.equals(type)) {
			view.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					Object command = eventToCommand.createCommand(
							containingActivity,
							view, 
							keyCode,
							event);
					checkCommand(command);
					deliverCommand(command, containingActivity);
					return true;
				}
			});
		}
	}
	
	/**
	 * Registers the translation function to deliver commands according to the event.
	 * @param <T> result type of the command
	 * @param containingActivity containing activity
	 * @param viewId ID of the view in which the event triggers the command
	 * @param type type of event to translate
	 * @param eventToCommand event-to-command translation function
	 * @param customResultHandler result handler to use
	 */
	public static <T> void register(
			final Activity containingActivity, 
			int viewId, 
			Type type, 
			final EventToCommand eventToCommand, 
			final ResultHandler<T> customResultHandler) {
		// Same dispatch as the overload above, but every branch hands results to
		// customResultHandler instead of a reflective handler.
		final View view = containingActivity.findViewById(viewId);
		if (view == null) {
			throw new IllegalArgumentException("Unknown view ID");
		}
		if (Type.CLICK.equals(type)) {
			final Object command = eventToCommand.createCommand(
					containingActivity,
					view, 
					type);
			checkCommand(command);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deliverCommand(command, containingActivity, customResultHandler);
				}
			});
		} else if (Type.LONG_CLICK.equals(type)) {
			final Object command = eventToCommand.createCommand(
					containingActivity,
					view, 
					type);
			checkCommand(command);
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					deliverCommand(command, containingActivity, customResultHandler);
					return true;
				}
			});
		} else if (Type.TOUCH.equals(type)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Object command = eventToCommand.createCommand(
							containingActivity,
							view, 
							event);
					// Unlike the other overload, touch and key commands are not checked at this
					// point; a null command still fails in checkCommand inside deliverCommand.
					deliverCommand(command, containingActivity, customResultHandler);
					return true;
				}
			});
		} else if (Type.KEY.equals(type)) {
			view.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					Object command = eventToCommand.createCommand(
							containingActivity,
							view, 
							keyCode, 
							event);
					deliverCommand(command, containingActivity, customResultHandler);
					return true;
				}
			});
		}
	}
	
	// deliver commands
	
	static void checkCommand(Object command) {
		if (command == null) {
			throw new NullPointerException("Command is null");
		}
	}
	
	/**
	 * Delivers the command to the current {@link ControlState} within the scope of the provided activity.
	 * @param <T> result type of the command
	 * @param command command to deliver
	 * @param activity identifies the scope in which the command is delivered and handles the result
	 */
	public static <T> void deliverCommand(final Object command, final Activity activity) {
		// command.getClass() runs before checkCommand, so a null command fails with a plain
		// NullPointerException here. The reflective handler lookup repeats on every call.
		deliverCommand(command, activity, Events.<T>createGenericResultHandler(activity, command.getClass()));
	}
	
	/**
	 * Delivers the command to the current {@link ControlState} of the root state machine (see {@link Registry#getRoot()}). 
	 * @param <T> result type of the command
	 * @param command command to deliver
	 * @param resultHandler to use for handling the result
	 */
	public static <T> void deliverCommand(final Object command, final ResultHandler<T> resultHandler) {
		checkCommand(command);
		// getRoot() stays null until Registry.init() has run, so the root must be initialised
		// before this overload is used.
		Registry.getRoot()
			.getScheduler()
			.deliverCommand(command, resultHandler);
	}
	
	/**
	 * Delivers the command to the current {@link ControlState} within the scope of the provided activity.
	 * @param <T> type of result
	 * @param command command to deliver
	 * @param activity identifies the scope in which the command is delivered
	 * @param resultHandler to use for handling the result
	 */
	public static <T> void deliverCommand(final Object command, final Activity activity, final ResultHandler<T> resultHandler) {
		checkCommand(command);
		// getIn returns null unless Registry.init(activity) ran for this activity and it was not
		// removed, so that init must come first.
		Registry.getIn(activity)
			.getScheduler()
			.deliverCommand(command, resultHandler);
	}

	/**
	 * Creates a {@link ResultHandler} that relies on reflection to invoke a suitable method within the provided activity. 
	 *
	 * @param activity activity containing the handling method
	 * @param commandClass class of the command whose result is handled
	 * @return the result handler
	 */
	public static <T> ResultHandler<T> createGenericResultHandler(Activity activity, Class<?> commandClass) {
		// The method lookup runs now and throws if nothing matches. The activity and the found
		// method are then handed to GenericResultHandler.
		return new GenericResultHandler<T>(activity, findResultHandlerMethod(activity.getClass(), commandClass));
	}
	
	/**
	 * Finds a method in the provided activity class annotated with a command class compatible with the provided class. 
	 *
	 * @param activityClass activity class to search
	 * @param commandClass class of the command whose result is handled
	 * @return the first matching method
	 */
	public static Method findResultHandlerMethod(Class<? extends Activity> activityClass, Class<?> commandClass) {
		// getDeclaredMethods lists only methods the activity class itself declares, not inherited
		// ones, and in no fixed order, so with several compatible annotations the pick is
		// arbitrary.
		for (Method candidateMethod : activityClass.getDeclaredMethods()) {
			HandleResultFrom annotation = candidateMethod.getAnnotation(HandleResultFrom.class);
			if (annotation != null) {
				// Matches when the annotated class is the command's class or a supertype; for
				// example, HandleResultFrom(Object.class) accepts any command.
				if ( annotation.value().isAssignableFrom( commandClass)) {
					return candidateMethod;
				}
			}
		}
		throw new IllegalArgumentException(
				String.format(
						"Couldn't find a suitable method to handle result from command type [%s]",
						commandClass));
		 
	}

}
