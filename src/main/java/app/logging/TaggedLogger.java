/*
 * Writes Android log messages under one tag, each prefixed with a bracketed list of labels, and
 * suppresses debug output the tag is not configured to allow. The constructor builds the prefix
 * once and finds the lowest loggable level by probing Log.isLoggable. debug checks isEnabled
 * before logging, while error always logs; both build their text with format.
 */
package app.logging;

import android.util.Log;

import com.google.android.gms.common.internal.GmsLogger;

import java.util.Locale;

public class TaggedLogger {
    private final String prefix;
    private final String tag;

    private final int level;

    /**
     * The prefix is built once: labels "db" and "sync" give "[db,sync] ", and no labels give "".
     */
    public TaggedLogger(String tag, String... labels) {
        int labelCount = labels.length;
        if (labelCount == 0) {
            prefix = "";
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append('[');
            int index = 0;
            while (index < labelCount) {
                String label = labels[index];
                if (sb.length() > 1) sb.append(",");
                sb.append(label);
                index++;
            }
            sb.append("] ");
            prefix = sb.toString();
        }

        this.tag = tag;

        this.logger = new GmsLogger(this.tag);

        // Lowest loggable level for the tag; one above ASSERT when none is loggable
        int level = Log.ASSERT + 1;
        // Probes VERBOSE upward and stops at the first loggable level. For example, a tag loggable
        // from INFO (4) but not DEBUG (3) stores 4, so debug calls are dropped.
        for (int i = Log.VERBOSE; i <= Log.ASSERT; i++) {
            if (Log.isLoggable(this.tag, i)) {
                level = i;
                break;
            }
        }
        this.level = level;
    }

    public void debug(String message, Object... params) {
        if (isEnabled(Log.DEBUG))
            Log.d(tag, format(message, params));
    }

    /**
     * Not gated by isEnabled, so errors are logged whatever level the tag has.
     */
    public void error(String message, Object... params) {
        Log.e(tag, format(message, params));
    }

    private final GmsLogger logger;

    /**
     * String.format runs only when parameters are given, so a message containing a literal "%"
     * passes through unchanged when there are no parameters. Locale.US keeps number formatting
     * fixed, so "%.1f" with 1.5 gives "1.5". Parameters that do not match the pattern make
     * String.format throw.
     */
    protected String format(String message, Object... params) {
        if (params != null && params.length > 0)
            message = String.format(Locale.US, message, params);
        return prefix.concat(message);
    }

    /**
     * True for any level at or above the stored threshold; if the threshold is ASSERT + 1, no
     * standard level passes.
     */
    public boolean isEnabled(int level) {
        return this.level <= level;
    }
}
