// Stand-in for the maker's event-logging library (com.garvatro.eventlogger): the logging service's environments.
package com.garvatro.eventlogger

enum class Environment { SANDBOX, PRODUCTION }
