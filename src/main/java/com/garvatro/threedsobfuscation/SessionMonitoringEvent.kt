package com.garvatro.threedsobfuscation

import com.garvatro.eventlogger.domain.model.Event
import com.garvatro.eventlogger.domain.model.MonitoringLevel
import java.util.Date
import java.util.Locale

/** Event-logger event whose type identifier is the lowercase name of the [EventType]. */
class SessionMonitoringEvent(
    override val monitoringLevel: MonitoringLevel,
    eventType: EventType,
    override val properties: Map<String, Any>
) : Event {

    /**
     * Set once at construction, so this is the creation time of the event.
     */
    override val time: Date = Date()

    /**
     * Locale.ROOT keeps the lowercasing the same on every device locale.
     */
    override val typeIdentifier: String = eventType.name.lowercase(Locale.ROOT)

    override fun asSummary(): String = typeIdentifier
}
