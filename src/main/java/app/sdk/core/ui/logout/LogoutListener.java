package app.sdk.core.ui.logout;

/**
 * What the logout confirmation reports to the account centre.
 */
public interface LogoutListener {
    void onLogoutRequested();

    void enableLogoutButton();

    void onLogoutDone();
}
