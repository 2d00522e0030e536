package app.sdk.core.ui.logout;

import app.logout.dialog.ILogOutTips;

/**
 * The account centre's side of the logout dialog: confirm logs out, later goes on to binding the
 * email first, close only gives the logout button back.
 */
public interface LogoutListener extends ILogOutTips {
    void onLogoutRequested();

    void enableLogoutButton();

    void onLogoutDone();

    @Override
    default void onConfirm() {
        onLogoutRequested();
    }

    @Override
    default void onCancel() {
        onLogoutDone();
    }

    @Override
    default void onClose() {
        enableLogoutButton();
    }
}
