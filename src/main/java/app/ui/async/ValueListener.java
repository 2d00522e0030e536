/*
 * Callback contract that delivers one string value per call.
 */
package app.ui.async;

public interface ValueListener {

	void onValue(String log);

}
