/*
 * Holds one state machine, scheduler and ASystem per scope: a root created by init(), and one per
 * Android Context created by init(context), whose collaborator map falls back to the root's.
 * Collaborators are registered by name or class name into that ScopedMap and reach control states
 * through ASystem. continueTo and continueFrom carry the current control state across an Intent,
 * restore it in the receiving scope and then deliver Commands.CONTINUED.
 */
package gardarel.stateside.rt;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.WeakHashMap;

import gardarel.stateside.noandr.ASystem;
import gardarel.stateside.noandr.Commands;
import gardarel.stateside.noandr.ControlState;
import gardarel.stateside.noandr.Machine;
import gardarel.stateside.noandr.ScopedMap;

/**
 * Registry of OSGi-like services for use within state machine 
 * having access to the Android context.
 * <p>
 * States can resolve collaborators, often stateless, and keep the state machine light.
 * </p>
 *
 */
public class Registry {
	
	/**
	 * Extra keys are built from this class's name. The base key holds the state's class name, and
	 * the two suffixed keys hold a Parcelable or a serialized copy.
	 */
	private static final String INTENT_EXTRA_CONTINUE = Registry.class.getName() + ".continue";
	private static final String INTENT_EXTRA_CONTINUE_STATE = INTENT_EXTRA_CONTINUE + ".state";
	private static final String INTENT_EXTRA_CONTINUE_STATE_SER = INTENT_EXTRA_CONTINUE + ".stateSer";
	/**
	 * Null until init() runs, and scoped registries created before that get no parent map.
	 */
	private static Registry root;
	/**
	 * Weak keys let an entry vanish once its Context is otherwise unreachable; remove drops it
	 * sooner.
	 */
	private static final Map<Context,Registry> scopedRegistries =
		new WeakHashMap<Context,Registry>();
	
	private final SchedulerImpl scheduler;
	private final SchedulableMachine machine;
	private final ASystem system;
	private ScopedMap data;
	
	/**
	 * Initializes the root registry if uninitialized.
	 * <p>
	 * Initializes also a {@link Machine} and {@link AndroidScheduler} available from the root registry.
	 * </p>
	 */
	public static synchronized Registry init() { 
		if (Registry.root == null) {
			Registry.root = new Registry();
		}
		return root;
	}
	
	/**
	 * Initializes a context-scoped instance that delivers commands in the main thread.
	 * @param context scope of the instance
	 */
	public static synchronized Registry init(Context context) {
		return init(context, true);
	}
	
	/**
	 * Initializes a context-scoped instance.
	 * @param context scope of the instance
	 * @param asMainThread whether commands are scheduled from the main thread
	 */
	public static synchronized Registry init(Context context, boolean asMainThread) {
		Registry scoped = scopedRegistries.get(context);
		// An existing scope is returned as is, so a later call with a different asMainThread has
		// no effect.
		if (scoped == null) {
			scoped = new Registry(context, Registry.root, asMainThread);
			scopedRegistries.put(context, scoped); // weakly coupled
		} 
		return scoped;
	}
	
	public static Registry getRoot() {
		return Registry.root;
	}

	public static Registry getIn(Context context) {
		return Registry.scopedRegistries.get(context);
	}

	public static void remove(Context context) {
		Registry.scopedRegistries.remove(context);
	}
	
	private Registry() {
		this(null, null, true);
	}
	
	private Registry(Context context, Registry parent, boolean init) {
		this.data = new ScopedMap(parent == null ? null : parent.data);
		this.system = new AndroidContextBasedSystem(context, this.data.unmodifiable());
		this.machine = new StateMachine();
		// The init flag becomes the scheduler's asMainThread; true makes calls from other threads
		// post their scheduling to the main looper.
		this.scheduler = new SchedulerImpl(this.machine, this.system, init);
	}

	public ASystem getSystem() {
		return this.system;
	}

	public AndroidScheduler getScheduler() {
		return this.scheduler;
	}
	
	public Machine getMachine() {
		return this.machine;
	}

	public void register(String name, Object collaborator) {
		if (name == null) {
			throw new NullPointerException("Name is null");
		}
		if (collaborator == null) {
			throw new NullPointerException("Collaborator is null");
		}
		this.data.put(name, collaborator);
	}

	public <T> void register(Class<T> collaboratorClass, T collaborator) {
		if (collaboratorClass == null) {
			throw new NullPointerException("Class is null");
		}
		if (collaborator == null) {
			throw new NullPointerException("Collaborator is null");
		}
		this.data.put(collaboratorClass.getName(), collaborator);
	}

	public void register(Object collaborator) {
		if (collaborator == null) {
			throw new NullPointerException("Collaborator is null");
		}
		// Keys by the runtime class: an ArrayList instance becomes findable by ArrayList.class but
		// not by List.class.
		this.register(collaborator.getClass().getName(), collaborator);
	}

	public Object getCollaborator(String name) {
		if (name == null) {
			throw new NullPointerException("Name is null");
		}
		return this.data.get(name);
	}

	public <T> T getCollaborator(Class<T> collaboratorClass) {
		// A null class throws a NullPointerException from getName before the name check is
		// reached.
		return (T) getCollaborator(collaboratorClass.getName());
	}

	public void continueTo(Intent outIntent) {
		// record the current control state so that it can be restored by continueFrom
		ControlState state = this.machine.getCurrentState();
		// A current state is required. The class name is always written, and the state object
		// itself only when it is Parcelable, which takes precedence, or Serializable.
		outIntent.putExtra(INTENT_EXTRA_CONTINUE, state.getClass().getName());
		if (state instanceof Parcelable) {
			outIntent.putExtra(INTENT_EXTRA_CONTINUE_STATE, (Parcelable)state);
		} else if (state instanceof Serializable) {
			serializeState(outIntent, state);
		}
	}

	public boolean continueFrom(Intent inIntent) {
		// Without the base extra the machine is left untouched and false is returned.
		if (inIntent.hasExtra(INTENT_EXTRA_CONTINUE)) {
			boolean valid = false;
			try {
				String id = inIntent.getStringExtra(INTENT_EXTRA_CONTINUE);
				// if the state is bundled in the intent, restore it
				if (inIntent.hasExtra(INTENT_EXTRA_CONTINUE_STATE)) {
					ControlState state = inIntent.getParcelableExtra(INTENT_EXTRA_CONTINUE_STATE);
					this.machine.commitTransitionTo(state);					
				} else if (inIntent.hasExtra(INTENT_EXTRA_CONTINUE_STATE_SER)) {
					ControlState state = deserializeState(inIntent);
					// A failed deserialization yields null. No transition happens, but valid still
					// becomes true and CONTINUED goes to the current state.
					if (state != null) {
						this.machine.commitTransitionTo(state);					
					}
				} else { // otherwise just reuse from the machine
					// With neither copy present, the class name is resolved to the machine's
					// managed instance. An unknown name throws ClassNotFoundException and ends in
					// false.
					Class<? extends ControlState> state = (Class<? extends ControlState>) Class.forName(id);
					this.machine.commitTransitionTo(this.machine.managed(state));
				}
				valid = true;
			} catch (ClassNotFoundException e) {
			}
			if (valid) {
				// Delivered to whichever state is current after the commit, with no result
				// handler.
				Registry.this.scheduler.deliverCommand(
					Commands.CONTINUED,
					null);
			}
			return valid;
		} 
		return false;
	}
	private void serializeState(Intent parcel, ControlState state) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ObjectOutputStream oOut;
		try {
			oOut = new ObjectOutputStream(out);
			oOut.writeObject(state);
			oOut.flush();
			oOut.close();
			// If writing fails, no serialized extra is added, and continueFrom then falls back to
			// the class name.
			parcel.putExtra(INTENT_EXTRA_CONTINUE_STATE_SER, out.toByteArray());
		} catch (IOException e) {
			new StringBuilder("State serialization failed: ").append(state);
		}
	}
	private ControlState deserializeState(Intent parcel) {
		ObjectInputStream oIn;
		try {
			oIn = new ObjectInputStream(
					new ByteArrayInputStream(
							parcel.getByteArrayExtra(INTENT_EXTRA_CONTINUE_STATE_SER)));
			ControlState state = (ControlState) oIn.readObject();
			oIn.close();
			return state;
		} catch (IOException e) {
			new StringBuilder("State deserialization failed").append(e);
		} catch (ClassNotFoundException e) {
			new StringBuilder("State deserialization failed").append(e);
		}
		return null;
	}
	
}
