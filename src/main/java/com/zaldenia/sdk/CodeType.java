/*
 * Single-constant enum that maps a server reply code to a log text and a player-facing string
 * resource. Both switches handle 1000 and 10008. Code 200 has its own log text, but like every
 * unlisted code it maps to the generic request-failed resource.
 */
package com.zaldenia.sdk;

/**
 * Server reply codes: a text for the log and a message for the player.
 */
public enum CodeType {
    /**
     * Being the only constant, it is the sole way to reach both lookups.
     */
    COMMON_TYPE;

    public String getCodeType(int code) {
        switch (code) {
            case 200:
                return "200 success";
            case 1000:
                return "1000 network error";
            case 10008:
                return "10008 login token invalid";
            default:
                // Unknown codes keep their number in the text, such as "503 request refused".
                return code + " request refused";
        }
    }

    public int getStringId(int code) {
        switch (code) {
            case 1000:
                return R.string.sp_network_error;
            case 10008:
                return R.string.sp_code_token_invalid;
            default:
                return R.string.sp_code_request_fail;
        }
    }
}
