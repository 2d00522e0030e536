/*
 * Reports the purchase dialog's outcome: cancel, Google Pay, or other payment.
 */
package payment;

public interface PaymentCallback {
    void onCancel();
    void onGooglePay();
    void onOtherPay();
}
