/*
 * Adapts a log event type into an event-logger Event. The event's time is fixed at construction,
 * the type identifier serves as both identity and summary, and metadata defaults to empty.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.eventlogger.domain.model.Event
import com.garvatro.eventlogger.domain.model.MonitoringLevel
import java.util.Date

internal class MonitoringEvent(
    level: MonitoringLevel,
    event: LogEventType,
    metadata: Map<String, Any> = emptyMap(),
) : Event {
    override val monitoringLevel: MonitoringLevel = level
    override val properties: Map<String, Any> = metadata
    override val time: Date = Date()
    override val typeIdentifier: String = event.typeIdentifier

    override fun asSummary() = typeIdentifier
}
