/*
 * Adapts an optional Android Context to ASystem. Each context-backed operation first checks for a
 * missing context and then returns null or 0; with a context it goes through the content resolver
 * or the cache directory. Collaborators come from a map given at construction and are looked up by
 * name or by class name, so class and name lookups share keys.
 */
package gardarel.stateside.rt;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.Map;

import gardarel.stateside.noandr.AData;
import gardarel.stateside.noandr.ASystem;

/**
 * {@code ASystem} implementation working with an optional Android context.
 */
class AndroidContextBasedSystem implements ASystem {
	
	/**
	 * Null for the root registry, so every context-backed method tests it first.
	 */
	private final Context ctx;
	private final Map<String,Object> collaborators;

	AndroidContextBasedSystem(Context ctx, Map<String,Object> collaborators) {
		this.ctx = ctx;
		this.collaborators = collaborators;
	}
	
	@Override
	public void startService(AData data) {
		if (ctx != null) {
			throw new UnsupportedOperationException("Not implemented");
		}
	}

	@Override
	public File getCacheDir() {
		if (ctx == null) {
			return null;
		}
		return ctx.getCacheDir();
	}

	@Override
	public String insertData(String uri, AData data) {
		if (ctx == null) {
			return null;
		}
		if (data == null) {
			throw new NullPointerException("Data to insert is null");
		}
		if (uri == null) {
			throw new NullPointerException("Uri of data insert is null");
		}
		// The cast assumes AData hands back Android ContentValues. The inserted row's Uri is
		// returned as a string.
		return 
			ctx.getContentResolver()
				.insert(
					Uri.parse(uri), 
					(ContentValues) data.getInsertContentValues())
				.toString();
	}

	@Override
	public int updateData(String uri, AData data) {
		if (ctx == null) {
			return 0;
		}
		if (data == null) {
			throw new NullPointerException("Data to update is null");
		}
		if (uri == null) {
			throw new NullPointerException("Uri of data update is null");
		}
		return
			ctx.getContentResolver()
				.update(
					Uri.parse(uri), 
					(ContentValues) data.getUpdateContentValues(), 
					null, 
					null);
	}

	@Override
	public Object getCollaborator(String name) {
		if (name == null) {
			throw new NullPointerException("Collaborator name is null");
		}
		return collaborators.get(name);
	}

	@Override
	public <T> T getCollaborator(Class<T> collaboratorClass) {
		if (collaboratorClass == null) {
			throw new NullPointerException("Collaborator class is null");
		}
		// The cast is unchecked, so a value of another type stored under this class name fails
		// only where the caller uses it.
		return (T) getCollaborator(collaboratorClass.getName());
	}

}
