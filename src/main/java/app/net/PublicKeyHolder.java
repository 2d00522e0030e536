/*
 * Holds a Base64-encoded public key as a single string constant; the embedded newline characters
 * are part of its value.
 */
package app.net;

public class PublicKeyHolder {


    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDMoyqxhCcXDxzQUMnPxqjAY+R8\n" +
            "7SROkzCnbE42cW7fmFHieYLr292xIAArOlOvkYIA/H2SJ1S7igwCRTaj7Iwv/yC0\n" +
            "PmKMlEuluWHp/meIdI6JAM4zbnnIpG0R0oDLbO+rNbXlj5dbratlFFknbdotUquQ\n" +
            "Heb7vYNLYDiirNc7XwIDAQAB";


}
