package app.logout.dialog;

/**
 * The logout dialog's buttons: later (onCancel), confirm (onConfirm) and the close icon (onClose).
 */
public interface ILogOutTips {
    void onCancel();

    void onConfirm();

    void onClose();
}
