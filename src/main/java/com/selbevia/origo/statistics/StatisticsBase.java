package com.selbevia.origo.statistics;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the statistics events: the event's type, its text attributes and its counted values.
 */
public abstract class StatisticsBase implements StatisticsEvent {
    private final EventType eventType;
    /**
     * Insertion order is kept, so toString lists the attributes as given. A repeated key keeps its
     * last value in its first position.
     */
    private final Map<String, String> attributes = new LinkedHashMap<>();

    protected StatisticsBase(EventType eventType) {
        this.eventType = eventType;
    }

    protected StatisticsBase(EventType eventType, Map.Entry<String, String>[] entries) {
        this.eventType = eventType;
        for (Map.Entry<String, String> entry : entries) {
            attributes.put(entry.getKey(), entry.getValue());
        }
    }

    /** The counted values of the event; none unless the event adds them. */
    public Map<String, Number> getData() {
        return Collections.emptyMap();
    }

    /** The counted values of the event, by whichever of the two accessors the event overrides. */
    public Map<String, Number> getValues() {
        // An event overriding getValues bypasses getData; toString goes through getValues, so it
        // sees either override.
        return getData();
    }

    @Override
    public String toString() {
        return eventType + " " + attributes + " " + getValues();
    }
}
