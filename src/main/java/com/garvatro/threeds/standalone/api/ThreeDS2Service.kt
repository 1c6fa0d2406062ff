/*
 * The service contract: initialize returns the service for chaining, which then creates
 * transactions, reports warnings and cleans up.
 */
package com.garvatro.threeds.standalone.api

import com.garvatro.threeds.domain.model.Warning
import com.garvatro.threeds.standalone.models.ThreeDS2ServiceConfiguration

interface ThreeDS2Service {
    fun initialize(threeDS2ServiceConfiguration: ThreeDS2ServiceConfiguration): ThreeDS2Service
    fun createTransaction(): Transaction
    val warnings: List<Warning>
    fun cleanup()
}
