/*
 * Checks email, password and phone strings against fixed regular expressions; each check compiles
 * its pattern on every call and requires the whole input to match.
 */
package app.survey.logic;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexValidator {

    static boolean matches(String pattern, String input) {
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(input);
        return m.matches();
    }

    static boolean isValidEmail(String email) {
        String pattern = "^[a-zA-Z0-9._%+-]+@(?!.*\\.\\..*)[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,4}$";
        return matches(pattern, email);
    }

    static boolean isValidPassword(String input) {
        // Requires 8 to 24 characters with at least one digit and one letter: "abc12345" passes,
        // while "abcdefgh" fails.
        String pattern = "(?=^.{8,24}$)(?=.*\\d)(?=.*[A-Za-z]).*";
        return matches(pattern, input);
    }

    static boolean isValidPhone(String phone) {
        // Exactly 11 digits, the first of which is 1.
        String pattern = "^1[0-9]{10}$";
        return matches(pattern, phone);
    }

}
