/*
 * Records a personalization statistics event by passing only the PERSONALIZATION event type to
 * StatisticsBase.
 */
package com.selbevia.origo.statistics.events;

import com.selbevia.origo.statistics.StatisticsBase;
import com.selbevia.origo.statistics.StatisticsEvent;

public final class PersonalizationEvent extends StatisticsBase {

	public PersonalizationEvent() {
		super(StatisticsEvent.EventType.PERSONALIZATION);
	}
}
