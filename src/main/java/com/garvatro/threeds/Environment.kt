package com.garvatro.threeds

/**
 * The environment the SDK runs against. Mapped onto the sessions environment and the logging
 * environment by the classes that need them.
 */
enum class Environment {
    SANDBOX,
    PRODUCTION
}
