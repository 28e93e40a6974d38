/*
 * Encodes a drawn pattern as a digit string by appending each dot's id in drawing order, so the
 * same dots drawn in another order give a different secret.
 */
package lockscreen.pattern;

import com.galnezo.galleryvault.applock.patternlockview.PatternLockView;

import java.util.List;

/**
 * Turns a drawn pattern into the string that is stored and compared as the PATTERN secret.
 */
public final class PatternEncoder {

    private PatternEncoder() {
    }

    /**
     * Gives the ids of the dots (row * 3 + column) in drawing order, one digit per dot,
     * e.g. "0125"; an empty or missing pattern gives "".
     */
    public static String patternToString(PatternLockView view, List<PatternLockView.Dot> pattern) {
        // Null is handled here; an empty list skips the loop and also yields the empty string.
        if (pattern == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(pattern.size());
        for (PatternLockView.Dot dot : pattern) {
            sb.append(dot.getId());
        }
        return sb.toString();
    }
}
