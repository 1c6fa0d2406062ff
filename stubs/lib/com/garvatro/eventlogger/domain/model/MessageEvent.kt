// Stand-in for the maker's event-logging library (com.garvatro.eventlogger): a message with optional failure.
package com.garvatro.eventlogger.domain.model

import java.util.Date

class MessageEvent(
    override val monitoringLevel: MonitoringLevel,
    val event: String,
    val message: String,
    val throwable: Throwable? = null,
    metadata: Map<String, Any?> = emptyMap(),
) : Event {
    override val properties: Map<String, Any> = buildMap {
        metadata.forEach { (key, value) -> if (value != null) put(key, value) }
        put("message", message)
        throwable?.let { put("throwable", it.toString()) }
    }
    override val time: Date = Date()
    override val typeIdentifier: String = event

    override fun asSummary(): String = "$event: $message"
}
