// Stand-in for the maker's event-logging library (com.garvatro.eventlogger), which no registry serves.
// Written from this SDK's calls only: it keeps the metadata and hands each event to the enabled processors.
package com.garvatro.eventlogger

import android.util.Log
import com.garvatro.eventlogger.domain.model.Event
import com.garvatro.eventlogger.domain.model.MonitoringLevel
import com.garvatro.eventlogger.domain.model.RemoteProcessorConfig
import com.garvatro.eventlogger.domain.model.RemoteProcessorMetadata
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class CheckoutEventLogger(val productName: String) {

    /** Metadata that goes with every event logged after it is added. */
    val metadata: MutableMap<String, Any> = ConcurrentHashMap()

    /** The remote processor: a stand-in for the maker's logging service that keeps what it is sent. */
    var remoteProcessor: RemoteProcessor? = null
        private set

    private var localLevel: MonitoringLevel? = null

    fun logEvent(vararg events: Event) {
        for (event in events) {
            val snapshot = metadata.toMap()
            remoteProcessor?.sent?.add(SentEvent(event, snapshot))
            val level = localLevel ?: continue
            if (event.monitoringLevel.ordinal >= level.ordinal) {
                val text = "${event.typeIdentifier} ${event.properties} $snapshot"
                when (event.monitoringLevel) {
                    MonitoringLevel.INFO -> Log.i(productName, text)
                    MonitoringLevel.WARN -> Log.w(productName, text)
                    MonitoringLevel.ERROR -> Log.e(productName, text)
                }
            }
        }
    }

    fun addMetadata(key: String, value: Any?) {
        if (value == null) metadata.remove(key) else metadata[key] = value
    }

    fun clearMetadata() = metadata.clear()

    fun enableRemoteProcessor(config: RemoteProcessorConfig, metadata: RemoteProcessorMetadata) {
        remoteProcessor = RemoteProcessor(config, metadata)
    }

    /** Writes each event at [level] or above to android.util.Log. */
    fun enableLocalProcessor(level: MonitoringLevel) {
        localLevel = level
    }

    class RemoteProcessor(val config: RemoteProcessorConfig, val metadata: RemoteProcessorMetadata) {
        val sent: MutableList<SentEvent> = CopyOnWriteArrayList()
    }

    data class SentEvent(val event: Event, val metadata: Map<String, Any>)
}
