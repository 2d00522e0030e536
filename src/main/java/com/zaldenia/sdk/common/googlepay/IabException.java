/*
 * Checked exception that carries an IabResult: the code-and-message constructors build one, and
 * each constructor chains to the last. That last one passes the result's message and any cause to
 * Exception, and getResult returns the stored result.
 */
package com.zaldenia.sdk.common.googlepay;

import app.core.base.common.billing.IabResult;

public class IabException extends Exception {

    public IabResult mResult;

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabResult getResult() { return mResult; }
}
