package app.experiments;

import analytics.AnalyticsBridge;
import android.content.Context;
import provider.ValueProvider;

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

    private final ValueProvider<AnalyticsBridge> analyticsProvider;

    private final String origin;

    private Integer maxUserProperties;


    public ExperimentsManager(Context context, ValueProvider<AnalyticsBridge> provider, String origin) {
        analyticsProvider = provider;

        this.origin = origin;

        maxUserProperties = null;
    }


    private void setConditionalProperty(AnalyticsBridge.ConditionalProperty param) {
        analyticsProvider.get().setConditionalProperty(param);
    }

    private void addNewExperiments(List<ExperimentSpec> experiments) {
        Deque<AnalyticsBridge.ConditionalProperty> activeProperties = new ArrayDeque<>(getActiveExperiments());

        int maxProperties = getMaxUserProperties();

        Iterator<ExperimentSpec> experimentIterator = experiments.iterator();

        while (experimentIterator.hasNext()) {
            ExperimentSpec experiment = experimentIterator.next();

            // Drop the oldest properties until there is room for a new one
            while (activeProperties.size() >= maxProperties) {
                clearExperiment(activeProperties.pollFirst().name);
            }

            AnalyticsBridge.ConditionalProperty property = experiment.toConditionalProperty(origin);

            setConditionalProperty(property);

            activeProperties.offer(property);
        }
    }

    private static List<ExperimentSpec> parseExperiments(List<Map<String, String>> maps) throws ExperimentException {
        ArrayList<ExperimentSpec> experiments = new ArrayList<>();

        Iterator<Map<String, String>> mapIterator = maps.iterator();

        while (mapIterator.hasNext()) {

            Map<String, String> map = mapIterator.next();

            ExperimentSpec experiment = ExperimentSpec.fromMap(map);

            experiments.add(experiment);
        }

        return experiments;
    }

    private List<AnalyticsBridge.ConditionalProperty> getActiveExperiments() {
        return analyticsProvider.get().getConditionalProperties(origin, "");
    }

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

    private ArrayList<AnalyticsBridge.ConditionalProperty> excludeStoredExperiments(List<AnalyticsBridge.ConditionalProperty> experiments, Set<String> names) {
        ArrayList<AnalyticsBridge.ConditionalProperty> experimentsWithoutNames = new ArrayList<>();

        Iterator<AnalyticsBridge.ConditionalProperty> experimentIterator = experiments.iterator();

        while (experimentIterator.hasNext()) {
            AnalyticsBridge.ConditionalProperty experiment = experimentIterator.next();

            if (!names.contains(experiment.name)) {
                experimentsWithoutNames.add(experiment);
            }
        }

        return experimentsWithoutNames;
    }

    private int getMaxUserProperties() {
        if (maxUserProperties == null) {
            maxUserProperties = analyticsProvider.get().getMaxUserProperties(origin);
        }

        return maxUserProperties;
    }

    private void clearExperiment(String name) {
        analyticsProvider.get().clearConditionalUserProperty(name, null, null);
    }

    private void clearExperiments(Collection<AnalyticsBridge.ConditionalProperty> experiments) {
        Iterator<AnalyticsBridge.ConditionalProperty> experimentIterator = experiments.iterator();

        while (experimentIterator.hasNext()) {
            AnalyticsBridge.ConditionalProperty experiment = experimentIterator.next();

            clearExperiment(experiment.name);
        }
    }

    private void applyExperiments(List<ExperimentSpec> experiments) throws ExperimentException {
        if (experiments.isEmpty()) {
            clearAllExperiments();
        } else {
            HashSet<String> experimentNames = new HashSet<>();

            for (ExperimentSpec experiment: experiments)
            {
                experimentNames.add(experiment.getExperimentId());
            }

            List<AnalyticsBridge.ConditionalProperty> experimentProperties = getActiveExperiments();
            HashSet<String> propertyNames = new HashSet<>();
            Iterator<AnalyticsBridge.ConditionalProperty> propertyIterator = experimentProperties.iterator();

            while (propertyIterator.hasNext()) {
                AnalyticsBridge.ConditionalProperty experimentValues = propertyIterator.next();

                propertyNames.add(experimentValues.name);
            }

            List<AnalyticsBridge.ConditionalProperty> experimentsWithoutNames = excludeStoredExperiments(experimentProperties, experimentNames);
            clearExperiments(experimentsWithoutNames);
            List<ExperimentSpec> newExperiments = excludeNamedExperiments(experiments, propertyNames);

            addNewExperiments(newExperiments);
        }
    }


    private void ensureAnalyticsAvailable() throws ExperimentException {
        if (analyticsProvider.get() == null) {
            throw new ExperimentException("The Analytics SDK is not available. Please check that the Analytics SDK is included in your app dependencies.");
        }
    }

    public void clearAllExperiments() throws ExperimentException {
        ensureAnalyticsAvailable();

        clearExperiments(getActiveExperiments());
    }

    public void replaceExperiments(List<Map<String, String>> experiments) throws ExperimentException {
        ensureAnalyticsAvailable();

        if (experiments == null) {
            throw new IllegalArgumentException("The replacementExperiments list is null.");
        }

        List<ExperimentSpec> parsedExperiments = parseExperiments(experiments);

        applyExperiments(parsedExperiments);
    }

}
