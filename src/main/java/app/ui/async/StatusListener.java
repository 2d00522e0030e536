/*
 * Callback contract that reports either a success string or an error message.
 */
package app.ui.async;

public interface StatusListener {

	void onSuccess(String md5);

	void onError(String error);

}
