// Stand-in for the maker's event-logging library (com.garvatro.eventlogger): where the remote processor sends to.
package com.garvatro.eventlogger.domain.model

import com.garvatro.eventlogger.Environment

data class RemoteProcessorConfig(val environment: Environment, val debug: Boolean)
