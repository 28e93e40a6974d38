// Stand-in for Firebase's AnalyticsConnector (analytics.AnalyticsBridge), handed in by ExperimentsManager's
// caller, with its conditional user property record.
package analytics;

import android.os.Bundle;

import java.util.List;

public interface AnalyticsBridge {

    void setConditionalProperty(ConditionalProperty property);

    List<ConditionalProperty> getConditionalProperties(String origin, String namePrefix);

    int getMaxUserProperties(String origin);

    void clearConditionalUserProperty(String name, String clearEventName, Bundle clearEventParams);

    class ConditionalProperty {
        public String origin;
        public String name;
        public Object value;
        public long creationTimestamp;
        public String triggerEventName;
        public long triggerTimeout;
        public long timeToLive;
    }
}
