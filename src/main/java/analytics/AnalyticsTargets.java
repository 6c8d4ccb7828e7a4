package analytics;

import com.galvidex.analytics.base.Analytics;
import com.galvidex.analytics.base.provider.ProviderId;
import com.galvidex.analytics.braze.provider.Braze;
import com.galvidex.analytics.firebase.provider.Firebase;
import com.galvidex.common.app.PingerApplication;
import com.galvidex.textfree.call.analytics.AnalyticsProviderId;

import java.util.LinkedHashMap;
import java.util.Map;

import toothpick.Toothpick;

/**
 * Builds an analytics event step by step from code that has no {@link Analytics} of its own:
 * {@code AnalyticsTargets.event(name).channel(...).param(key, value).log()}. The event goes to the
 * app's {@link Analytics}, into the provider of its channel (the data warehouse when none is given).
 */
public final class AnalyticsTargets {

    /**
     * Where an event goes.
     */
    public enum TrackingChannel {
        /** Firebase. */
        FB,
        /** Braze. */
        APPBOY
    }

    private AnalyticsTargets() {
    }

    /** Starts an event named {@code name}. */
    public static Event track(String name) {
        return new Event(name);
    }

    /** Starts an event named {@code name}. */
    public static Event event(String name) {
        return new Event(name);
    }

    /**
     * An event being built.
     */
    public static final class Event {

        private final String name;
        private final Map<String, Object> params = new LinkedHashMap<>();
        private ProviderId provider = AnalyticsProviderId.INSTANCE;

        Event(String name) {
            this.name = name;
        }

        /** Names the screen or flow the event comes from. */
        public Event from(Object source) {
            return addParam("source", String.valueOf(source));
        }

        /** Sends the event to the given channel: Firebase, Braze, or else the data warehouse. */
        public Event channel(Object channel) {
            if (channel == TrackingChannel.FB) {
                provider = Firebase.INSTANCE;
            } else if (channel == TrackingChannel.APPBOY) {
                provider = Braze.INSTANCE;
            } else {
                provider = AnalyticsProviderId.INSTANCE;
            }
            return this;
        }

        public Event addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public Event param(String key, Object value) {
            return addParam(key, value);
        }

        public Event withParam(String key, Object value) {
            return addParam(key, value);
        }

        /** Logs the event. */
        public void log() {
            Analytics analytics = Toothpick.openScope(PingerApplication.getInstance()).getInstance(Analytics.class);
            Analytics.ParamBuilder<?> builder = analytics.event(name).into(provider);
            for (Map.Entry<String, Object> param : params.entrySet()) {
                builder = builder.param(param.getKey(), param.getValue());
            }
            builder.log();
        }

        /** Same as {@link #log()}. */
        public void send() {
            log();
        }
    }
}
