/*
 * Turns one experiment's string map into typed values and then into an analytics conditional user
 * property. fromMap checks every required key first, then parses the start time and the two
 * millisecond durations. It turns any parse failure into an AbtException, so callers handle one
 * exception type. The object is immutable, and toConditionalUserProperty builds a new property on
 * each call.
 */
package app.experiments;

import com.google.firebase.abt.AbtException;
import com.google.firebase.analytics.connector.AnalyticsConnector;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One experiment assignment. It is read from a map of strings and is stored in analytics as a
 * conditional user property named after the experiment, with the variant as its value.
 */
public class ExperimentSpec {

    static final String EXPERIMENT_ID_KEY = "experimentId";
    static final String VARIANT_ID_KEY = "variantId";
    static final String TRIGGER_EVENT_KEY = "triggerEvent";
    static final String EXPERIMENT_START_TIME_KEY = "experimentStartTime";
    static final String TRIGGER_TIMEOUT_KEY = "triggerTimeoutMillis";
    static final String TIME_TO_LIVE_KEY = "timeToLiveMillis";

    /**
     * The trigger event is not among these, so a map without it is still accepted.
     */
    private static final String[] REQUIRED_KEYS = {
            EXPERIMENT_ID_KEY, VARIANT_ID_KEY, EXPERIMENT_START_TIME_KEY, TRIGGER_TIMEOUT_KEY, TIME_TO_LIVE_KEY
    };

    /** Start times are ISO 8601 local date-times, e.g. 2024-01-31T10:15:00. */
    private static final String START_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    private final String experimentId;
    private final String variantId;
    private final String triggerEventName;
    private final Date experimentStartTime;
    private final long triggerTimeoutMillis;
    private final long timeToLiveMillis;

    public ExperimentSpec(String experimentId, String variantId, String triggerEventName,
                          Date experimentStartTime, long triggerTimeoutMillis, long timeToLiveMillis) {
        this.experimentId = experimentId;
        this.variantId = variantId;
        this.triggerEventName = triggerEventName;
        this.experimentStartTime = experimentStartTime;
        this.triggerTimeoutMillis = triggerTimeoutMillis;
        this.timeToLiveMillis = timeToLiveMillis;
    }

    /**
     * Reads an experiment from its map. The trigger event is optional; every other key is required.
     */
    public static ExperimentSpec fromMap(Map<String, String> map) throws AbtException {
        List<String> missing = new ArrayList<>();
        // All absent keys are gathered before throwing, so one message names them all, e.g.
        // [variantId, timeToLiveMillis].
        for (String key : REQUIRED_KEYS) {
            if (!map.containsKey(key)) {
                missing.add(key);
            }
        }
        if (!missing.isEmpty()) {
            throw new AbtException(
                    "The following keys are missing from the experiment info map: " + missing);
        }

        // A new formatter per call, since SimpleDateFormat is not thread-safe. Locale.US keeps
        // parsing independent of the device language, and the time is read in the device's default
        // time zone.
        DateFormat format = new SimpleDateFormat(START_TIME_FORMAT, Locale.US);
        try {
            // An absent trigger event becomes an empty string, which toConditionalUserProperty
            // turns back into null.
            String triggerEvent = map.containsKey(TRIGGER_EVENT_KEY) ? map.get(TRIGGER_EVENT_KEY) : "";
            // Values are taken as they are; for example, a timeout of "1.5" fails Long.parseLong
            // and becomes the AbtException below.
            return new ExperimentSpec(
                    map.get(EXPERIMENT_ID_KEY),
                    map.get(VARIANT_ID_KEY),
                    triggerEvent,
                    format.parse(map.get(EXPERIMENT_START_TIME_KEY)),
                    Long.parseLong(map.get(TRIGGER_TIMEOUT_KEY)),
                    Long.parseLong(map.get(TIME_TO_LIVE_KEY)));
        } catch (ParseException | NumberFormatException e) {
            throw new AbtException("Could not process the experiment: a time value is malformed.", e);
        }
    }

    public String getExperimentId() {
        return experimentId;
    }

    /**
     * The experiment as a conditional user property of the given origin. An empty trigger event
     * means the property is active at once.
     */
    public AnalyticsConnector.ConditionalUserProperty toConditionalUserProperty(String origin) {
        AnalyticsConnector.ConditionalUserProperty property = new AnalyticsConnector.ConditionalUserProperty();
        property.origin = origin;
        // The experiment start, as epoch milliseconds, is used as the property's creation time.
        property.creationTimestamp = experimentStartTime.getTime();
        property.name = experimentId;
        property.value = variantId;
        property.triggerEventName = triggerEventName.isEmpty() ? null : triggerEventName;
        property.triggerTimeout = triggerTimeoutMillis;
        property.timeToLive = timeToLiveMillis;
        return property;
    }
}
