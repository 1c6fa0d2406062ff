// Stand-in for the maker's event-logging library (com.garvatro.eventlogger): levels, least severe first.
package com.garvatro.eventlogger.domain.model

enum class MonitoringLevel { INFO, WARN, ERROR }
