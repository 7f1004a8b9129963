/*
 * Marker type for consent listeners; notifyListeners acts only on its record and status subtypes.
 */
package app.privacy2;

public interface ConsentListener {
}
