package app.device;

import java.util.regex.Pattern;

public class EmailValidator {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /**
     * True when the text holds a space, a control character or anything outside printable ASCII.
     */
    public static boolean containsIllegalChars(String email) {
        for (int i = 0; i < email.length(); i++) {
            char c = email.charAt(i);
            if (c <= ' ' || c > '~') {
                return true;
            }
        }
        return false;
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
