/*
 * Records a statistics event whose type the caller chooses, passing it unchanged to
 * StatisticsBase.
 */
package com.selbevia.origo.statistics.events;

import com.selbevia.origo.statistics.StatisticsBase;
import com.selbevia.origo.statistics.StatisticsEvent;

public final class TypedStatisticsEvent extends StatisticsBase {

	public TypedStatisticsEvent(StatisticsEvent.EventType eventType) {
		super(eventType);
	}
}
