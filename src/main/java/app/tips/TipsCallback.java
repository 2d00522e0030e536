/*
 * Callback handed to the tip builders' setCallback, with one onDismiss hook.
 */
package app.tips;

public interface TipsCallback {

    void onDismiss();
}
