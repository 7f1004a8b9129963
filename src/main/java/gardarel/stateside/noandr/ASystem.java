/*
 * Offers service start, the cache directory, data insert and update by URI string, and
 * collaborator lookup by name or by class.
 */
package gardarel.stateside.noandr;

import java.io.File;

/**
 * The system seen by control states: services, data and registered collaborators.
 */
public interface ASystem {

	void startService(AData data);

	File getCacheDir();

	String insertData(String uri, AData data);

	int updateData(String uri, AData data);

	Object getCollaborator(String name);

	<T> T getCollaborator(Class<T> collaboratorClass);
}
