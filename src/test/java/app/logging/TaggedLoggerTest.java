/*
 * Robolectric tests of TaggedLogger against ShadowLog, which records every line under its tag.
 * Labels given after the tag are joined with commas inside brackets in front of each message.
 * Debug lines pass only when the tag is loggable at DEBUG, while errors are always kept.
 */
package app.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

@RunWith(RobolectricTestRunner.class)
public class TaggedLoggerTest {

    @Test
    public void debugLinesCarryTheLabelsWhenTheTagIsLoggable() {
        // Set before the logger writes anything, so the debug line is let through for this tag.
        ShadowLog.setLoggable("VaultDb", Log.DEBUG);
        TaggedLogger logger = new TaggedLogger("VaultDb", "db", "io");

        logger.debug("opened %d rows", 3);
        // "100%" with no arguments is written as given rather than treated as a format string.
        logger.error("disk 100% full");

        List<LogItem> logs = ShadowLog.getLogsForTag("VaultDb");
        assertEquals(2, logs.size());
        assertEquals(Log.DEBUG, logs.get(0).type);
        assertEquals("[db,io] opened 3 rows", logs.get(0).msg);
        assertEquals(Log.ERROR, logs.get(1).type);
        assertEquals("[db,io] disk 100% full", logs.get(1).msg);
    }

    @Test
    public void debugIsDroppedBelowTheTagLevelButErrorsAreKept() {
        // With no labels there is no bracket prefix, as "failed: io" shows.
        TaggedLogger logger = new TaggedLogger("VaultQuiet");

        logger.debug("hidden %s", "detail");
        logger.error("failed: %s", "io");

        // With no level set for the tag, INFO is enabled and DEBUG is not.
        assertFalse(logger.isEnabled(Log.DEBUG));
        assertTrue(logger.isEnabled(Log.INFO));
        List<LogItem> logs = ShadowLog.getLogsForTag("VaultQuiet");
        assertEquals(1, logs.size());
        assertEquals("failed: io", logs.get(0).msg);
    }
}
