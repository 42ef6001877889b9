package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Analytics hit builders, under the short names the app calls.
 */
public class HitBuilders {

    public static class EventBuilder {
        private final Map<String, String> hit = new HashMap<>();

        public EventBuilder() {
            hit.put("type", "event");
        }

        /** Sets the action. */
        public EventBuilder a(String action) {
            hit.put("action", action);
            return this;
        }

        /** Sets the label. */
        public EventBuilder b(String label) {
            hit.put("label", label);
            return this;
        }

        /** Sets the category. */
        public EventBuilder c(String category) {
            hit.put("category", category);
            return this;
        }

        /** Sets the value. */
        public EventBuilder a(long value) {
            hit.put("value", String.valueOf(value));
            return this;
        }

        /** Builds the hit. */
        public Map<String, String> a() {
            return hit;
        }
    }

    public static class ScreenViewBuilder {
        /** Builds the hit. */
        public Map<String, String> a() {
            Map<String, String> hit = new HashMap<>();
            hit.put("type", "screenview");
            return hit;
        }
    }
}
