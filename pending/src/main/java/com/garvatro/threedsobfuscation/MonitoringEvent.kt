package com.garvatro.threedsobfuscation

import com.garvatro.eventlogger.domain.model.Event
import com.garvatro.eventlogger.domain.model.MonitoringLevel
import java.util.Date

internal class MonitoringEvent(
    override val monitoringLevel: MonitoringLevel,
    eventType: ErrorEvent,
    override val properties: Map<String, Any> = emptyMap(),
) : Event {
    /**
     * Set when the event is constructed, not when it is logged.
     */
    override val time: Date = Date()
    override val typeIdentifier: String = eventType.typeIdentifier

    override fun asSummary() = typeIdentifier
}
