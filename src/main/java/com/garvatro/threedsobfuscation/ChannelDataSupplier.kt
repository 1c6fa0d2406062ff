/*
 * Acts as a plain () -> ChannelData? function: each invoke asks the transaction for channel data
 * for the stored directory server id, using a new KeyMapper. It may return null.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.data.mapper.KeyMapper
import com.garvatro.threeds.sessions.domain.model.ChannelData
import com.garvatro.threeds.standalone.api.DefaultTransaction

public class ChannelDataSupplier(
    private val transaction: DefaultTransaction,
    private val directoryServerId: String
) : () -> ChannelData? {
    override fun invoke(): ChannelData? =
        transaction.buildChannelData(directoryServerId, KeyMapper())
}
