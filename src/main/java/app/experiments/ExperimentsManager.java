/*
 * Keeps the analytics conditional user properties registered under one origin in step with a list
 * of experiments supplied by the caller. replaceExperiments first checks that an
 * AnalyticsConnector is available and then parses each map into an ExperimentSpec.
 * applyExperiments then compares the parsed IDs with the names of the active properties: it clears
 * properties missing from the new list, sets specs that are not yet active, and leaves matching
 * ones as they are. The connector is fetched from the provider on every call, but the property
 * limit is read once and cached.
 */
package app.experiments;

import android.content.Context;

import com.google.firebase.abt.AbtException;
import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.inject.Provider;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExperimentsManager {

    /**
     * Every connector call goes through get() on this provider, and ensureAnalyticsAvailable
     * treats a null result as the Analytics SDK being absent.
     */
    private final Provider<AnalyticsConnector> analyticsProvider;

    private final String origin;

    /**
     * Holds the limit cached by getMaxUserProperties and stays null until the first lookup.
     */
    private Integer maxUserProperties;


    public ExperimentsManager(Context context, Provider<AnalyticsConnector> provider, String origin) {
        analyticsProvider = provider;

        this.origin = origin;

        maxUserProperties = null;
    }


    private void setConditionalProperty(AnalyticsConnector.ConditionalUserProperty param) {
        analyticsProvider.get().setConditionalUserProperty(param);
    }

    /**
     * Sets each new spec while keeping the number of active properties below the connector's
     * limit. The queue starts with the currently active properties, and each property set here is
     * appended at the tail, so older ones are evicted first. Example with a limit of 2, active
     * [B], adding A then D: A fits because 1 < 2, giving [B, A]; D then evicts B, giving [A, D].
     */
    private void addNewExperiments(List<ExperimentSpec> experiments) {
        Deque<AnalyticsConnector.ConditionalUserProperty> activeProperties = new ArrayDeque<>(getActiveExperiments());

        int maxProperties = getMaxUserProperties();

        Iterator<ExperimentSpec> experimentIterator = experiments.iterator();

        while (experimentIterator.hasNext()) {
            ExperimentSpec experiment = experimentIterator.next();

            // Drop the oldest properties until there is room for a new one
            while (activeProperties.size() >= maxProperties) {
                clearExperiment(activeProperties.pollFirst().name);
            }

            AnalyticsConnector.ConditionalUserProperty property = experiment.toConditionalUserProperty(origin);

            setConditionalProperty(property);

            activeProperties.offer(property);
        }
    }

    /**
     * Converts every map in order. Parsing finishes before applyExperiments is called, so an
     * AbtException thrown here leaves the active properties unchanged.
     */
    private static List<ExperimentSpec> parseExperiments(List<Map<String, String>> maps) throws AbtException {
        ArrayList<ExperimentSpec> experiments = new ArrayList<>();

        Iterator<Map<String, String>> mapIterator = maps.iterator();

        while (mapIterator.hasNext()) {

            Map<String, String> map = mapIterator.next();

            ExperimentSpec experiment = ExperimentSpec.fromMap(map);

            experiments.add(experiment);
        }

        return experiments;
    }

    private List<AnalyticsConnector.ConditionalUserProperty> getActiveExperiments() {
        return analyticsProvider.get().getConditionalUserProperties(origin, "");
    }

    /**
     * Keeps, in order, the specs whose experiment ID is not in names. applyExperiments passes the
     * active property names here to find the specs that still need setting.
     */
    private ArrayList<ExperimentSpec> excludeNamedExperiments(List<ExperimentSpec> experiments, Set<String> names) {
        ArrayList<ExperimentSpec> experimentsWithoutNames = new ArrayList<>();

        Iterator<ExperimentSpec> experimentIterator = experiments.iterator();

        while (experimentIterator.hasNext()) {
            ExperimentSpec experiment = experimentIterator.next();

            if (!names.contains(experiment.getExperimentId())) {
                experimentsWithoutNames.add(experiment);
            }
        }

        return experimentsWithoutNames;
    }

    /**
     * Mirror of excludeNamedExperiments for stored properties, matching on the property name. It
     * finds active properties that the new list no longer contains.
     */
    private ArrayList<AnalyticsConnector.ConditionalUserProperty> excludeStoredExperiments(List<AnalyticsConnector.ConditionalUserProperty> experiments, Set<String> names) {
        ArrayList<AnalyticsConnector.ConditionalUserProperty> experimentsWithoutNames = new ArrayList<>();

        Iterator<AnalyticsConnector.ConditionalUserProperty> experimentIterator = experiments.iterator();

        while (experimentIterator.hasNext()) {
            AnalyticsConnector.ConditionalUserProperty experiment = experimentIterator.next();

            if (!names.contains(experiment.name)) {
                experimentsWithoutNames.add(experiment);
            }
        }

        return experimentsWithoutNames;
    }

    /**
     * Asks the connector once per instance, and later calls reuse the cached value even if the
     * connector would now report a different limit.
     */
    private int getMaxUserProperties() {
        if (maxUserProperties == null) {
            maxUserProperties = analyticsProvider.get().getMaxUserProperties(origin);
        }

        return maxUserProperties;
    }

    private void clearExperiment(String name) {
        analyticsProvider.get().clearConditionalUserProperty(name, null, null);
    }

    private void clearExperiments(Collection<AnalyticsConnector.ConditionalUserProperty> experiments) {
        Iterator<AnalyticsConnector.ConditionalUserProperty> experimentIterator = experiments.iterator();

        while (experimentIterator.hasNext()) {
            AnalyticsConnector.ConditionalUserProperty experiment = experimentIterator.next();

            clearExperiment(experiment.name);
        }
    }

    /**
     * Example: with a new list [A, B] and active [B, C], C is cleared, A is set and B is kept. An
     * empty list clears every active property instead of comparing.
     */
    private void applyExperiments(List<ExperimentSpec> experiments) throws AbtException {
        if (experiments.isEmpty()) {
            clearAllExperiments();
        } else {
            HashSet<String> experimentNames = new HashSet<>();

            for (ExperimentSpec experiment: experiments)
            {
                experimentNames.add(experiment.getExperimentId());
            }

            // Fetched once and used both for the set of names and as the source of properties to
            // clear.
            List<AnalyticsConnector.ConditionalUserProperty> experimentProperties = getActiveExperiments();
            HashSet<String> propertyNames = new HashSet<>();
            Iterator<AnalyticsConnector.ConditionalUserProperty> propertyIterator = experimentProperties.iterator();

            while (propertyIterator.hasNext()) {
                AnalyticsConnector.ConditionalUserProperty experimentValues = propertyIterator.next();

                propertyNames.add(experimentValues.name);
            }

            List<AnalyticsConnector.ConditionalUserProperty> experimentsWithoutNames = excludeStoredExperiments(experimentProperties, experimentNames);
            // Clearing runs before adding, so addNewExperiments, which fetches the active list
            // again, counts only the properties that survive.
            clearExperiments(experimentsWithoutNames);
            List<ExperimentSpec> newExperiments = excludeNamedExperiments(experiments, propertyNames);

            addNewExperiments(newExperiments);
        }
    }


    /**
     * Called first by both public methods, so no other connector call is made when the provider
     * yields null.
     */
    private void ensureAnalyticsAvailable() throws AbtException {
        if (analyticsProvider.get() == null) {
            throw new AbtException("The Analytics SDK is not available. Please check that the Analytics SDK is included in your app dependencies.");
        }
    }

    public void clearAllExperiments() throws AbtException {
        ensureAnalyticsAvailable();

        clearExperiments(getActiveExperiments());
    }

    public void replaceExperiments(List<Map<String, String>> experiments) throws AbtException {
        ensureAnalyticsAvailable();

        // A null list fails with IllegalArgumentException only after the availability check, so an
        // absent SDK is reported first.
        if (experiments == null) {
            throw new IllegalArgumentException("The replacementExperiments list is null.");
        }

        List<ExperimentSpec> parsedExperiments = parseExperiments(experiments);

        applyExperiments(parsedExperiments);
    }

}
