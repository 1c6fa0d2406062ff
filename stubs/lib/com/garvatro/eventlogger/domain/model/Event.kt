// Stand-in for the maker's event-logging library (com.garvatro.eventlogger): an event as this SDK implements it.
package com.garvatro.eventlogger.domain.model

import java.util.Date

interface Event {
    val monitoringLevel: MonitoringLevel
    val properties: Map<String, Any>
    val time: Date
    val typeIdentifier: String
    fun asSummary(): String
}
