package com.garvatro.threedsobfuscation

/**
 * Sessions API events; SessionMonitoringEvent reports each under its lowercase name.
 */
enum class EventType {
    GET_SESSION_REQUESTED,
    GET_SESSION_RECEIVED,
    UPDATE_SESSION_REQUESTED,
    UPDATE_SESSION_RECEIVED,
    COMPLETE_SESSION_REQUESTED,
    COMPLETE_SESSION_RECEIVED
}
