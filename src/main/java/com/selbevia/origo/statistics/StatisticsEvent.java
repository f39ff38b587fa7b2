package com.selbevia.origo.statistics;

/**
 * An event the SDK counts for its usage statistics.
 */
public interface StatisticsEvent {

    /**
     * The kinds of events.
     */
    enum EventType {
        /**
         * StatisticsBase.toString prints these names, so renaming one changes the logged text.
         */
        PERSONALIZATION,
        PERSONALIZATION_FAILED,
        KEY_ISSUED,
        KEY_REVOKED,
        KEY_UPDATED
    }
}
