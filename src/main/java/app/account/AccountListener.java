/*
 * Declares one no-argument onChanged callback that passes no data.
 */
package app.account;

public interface AccountListener {
    void onChanged();
}
