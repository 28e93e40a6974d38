/*
 * Tests ExperimentsManager against an in-memory AnalyticsConnector that records each property set
 * and cleared. replaceExperiments clears experiments no longer listed, keeps active ones without
 * setting them again, and evicts the oldest once the connector's maximum is reached.
 * clearAllExperiments and an empty list both clear everything, and one incomplete experiment
 * aborts the whole call with nothing changed. A missing connector raises AbtException.
 */
package app.experiments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;
import com.google.firebase.abt.AbtException;
import com.google.firebase.analytics.connector.AnalyticsConnector;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class ExperimentsManagerTest {

    /** Keeps the conditional properties like the analytics SDK would, in the order they were set. */
    private static class FakeAnalytics implements AnalyticsConnector {
        /**
         * Kept in set order, and getConditionalUserProperties returns matches in that same order,
         * so the list shows which experiment was set first.
         */
        final List<ConditionalUserProperty> active = new ArrayList<>();
        /**
         * Logs every set call, repeats included, so an experiment set again while active would
         * appear twice.
         */
        final List<String> setNames = new ArrayList<>();
        final List<String> cleared = new ArrayList<>();
        /**
         * Returned by getMaxUserProperties for any origin; the tests pick 2 to force an eviction
         * and 5 to avoid one.
         */
        final int max;

        FakeAnalytics(int max) {
            this.max = max;
        }

        @Override
        public void setConditionalUserProperty(ConditionalUserProperty property) {
            setNames.add(property.name);
            active.add(property);
        }

        @Override
        public List<ConditionalUserProperty> getConditionalUserProperties(String origin, String namePrefix) {
            List<ConditionalUserProperty> result = new ArrayList<>();
            for (ConditionalUserProperty property : active) {
                // A property matches only with the exact origin and a name that starts with the
                // given prefix; an empty prefix matches every name.
                if (property.origin.equals(origin) && property.name.startsWith(namePrefix)) result.add(property);
            }
            return result;
        }

        @Override
        public int getMaxUserProperties(String origin) {
            return max;
        }

        @Override
        public void clearConditionalUserProperty(String name, String clearEventName, Bundle clearEventParams) {
            cleared.add(name);
            // Removes every active property with that name, while logging the clear once.
            active.removeIf(property -> property.name.equals(name));
        }

        @Override
        public AnalyticsConnectorHandle registerAnalyticsConnectorListener(String origin, AnalyticsConnectorListener listener) {
            return null;
        }

        @Override
        public Map<String, Object> getUserProperties(boolean includeInternal) {
            return Collections.emptyMap();
        }

        @Override
        public void logEvent(String origin, String name, Bundle params) {
        }

        @Override
        public void setUserProperty(String origin, String name, Object value) {
        }

        List<String> activeNames() {
            List<String> names = new ArrayList<>();
            for (ConditionalUserProperty property : active) names.add(property.name);
            return names;
        }
    }

    /**
     * Builds the string map the manager reads, with all fields present, so a test removes one key
     * to make it incomplete. 86400000 ms is 24 × 60 × 60 × 1000, one day, and is checked later as
     * timeToLive.
     */
    private static Map<String, String> experiment(String id, String variant) {
        Map<String, String> map = new HashMap<>();
        map.put("experimentId", id);
        map.put("variantId", variant);
        map.put("experimentStartTime", "2024-01-31T10:15:00");
        map.put("triggerTimeoutMillis", "0");
        map.put("timeToLiveMillis", "86400000");
        return map;
    }

    @Test
    public void replaceClearsStaleKeepsCurrentAndEvictsOldestAtTheLimit() throws Exception {
        FakeAnalytics analytics = new FakeAnalytics(2);
        // The connector comes through a supplier lambda, and "frc" is the origin later checked on
        // each property.
        ExperimentsManager manager = new ExperimentsManager(null, () -> analytics, "frc");

        // With max 2 both fit, and active becomes exp1, exp2.
        manager.replaceExperiments(Arrays.asList(experiment("exp1", "A"), experiment("exp2", "A")));
        // exp1 is unlisted and cleared, leaving exp2; setting exp3 fills both slots; exp4 then
        // evicts exp2, leaving exp3 and exp4.
        manager.replaceExperiments(Arrays.asList(
                experiment("exp2", "A"), experiment("exp3", "B"), experiment("exp4", "C")));

        // exp1 is no longer listed; exp2 is kept, not set again, then evicted as the oldest for exp4.
        assertEquals(Arrays.asList("exp1", "exp2", "exp3", "exp4"), analytics.setNames);
        assertEquals(Arrays.asList("exp1", "exp2"), analytics.cleared);
        assertEquals(Arrays.asList("exp3", "exp4"), analytics.activeNames());
        // exp3 sits at index 0 because exp2 was removed ahead of it.
        AnalyticsConnector.ConditionalUserProperty exp3 = analytics.active.get(0);
        assertEquals("B", exp3.value);
        assertEquals("frc", exp3.origin);
        assertEquals(86400000L, exp3.timeToLive);
    }

    @Test
    public void clearAllAndEmptyReplacementClearEveryExperiment() throws Exception {
        FakeAnalytics analytics = new FakeAnalytics(5);
        ExperimentsManager manager = new ExperimentsManager(null, () -> analytics, "frc");

        manager.replaceExperiments(Arrays.asList(experiment("exp1", "A"), experiment("exp2", "B")));
        // Clears exp1 and exp2, the first two names in cleared.
        manager.clearAllExperiments();
        assertTrue(analytics.active.isEmpty());

        manager.replaceExperiments(Collections.singletonList(experiment("exp3", "A")));
        // An empty list clears exp3, just as clearAllExperiments would.
        manager.replaceExperiments(Collections.emptyList());
        assertTrue(analytics.active.isEmpty());
        assertEquals(Arrays.asList("exp1", "exp2", "exp3"), analytics.cleared);
    }

    @Test
    public void incompleteExperimentIsRejectedBeforeAnythingChanges() throws Exception {
        FakeAnalytics analytics = new FakeAnalytics(5);
        ExperimentsManager manager = new ExperimentsManager(null, () -> analytics, "frc");
        // exp1 is active before the failing call and is unlisted in it, so any clearing done
        // before validation would remove it.
        manager.replaceExperiments(Collections.singletonList(experiment("exp1", "A")));
        Map<String, String> broken = experiment("exp2", "A");
        broken.remove("variantId");

        try {
            // exp3 is valid and listed first, so the whole list must be checked before anything is
            // set.
            manager.replaceExperiments(Arrays.asList(experiment("exp3", "A"), broken));
            fail("expected AbtException");
        } catch (AbtException expected) {
            assertTrue(expected.getMessage().contains("variantId"));
        }
        // Only exp1 remains: exp1 was not cleared and exp3 was not set.
        assertEquals(Collections.singletonList("exp1"), analytics.activeNames());
    }

    @Test(expected = AbtException.class)
    public void missingAnalyticsIsReported() throws Exception {
        // The supplier yields null, so the manager has no connector and throws AbtException.
        new ExperimentsManager(null, () -> null, "frc").clearAllExperiments();
    }
}
