package com.garvatro.threeds.sessions.domain.model

import com.garvatro.threeds.data.acs.ThreeDSRequestorAppURLInd
import java.security.PublicKey

/**
 * the 3DS session
 *
 * @property sessionId the session id
 * @property transactionId the transaction id
 * @property scheme the session scheme
 * @property protocolVersion the protocol version used for this transaction
 * @property nextActions the next actions to perform in this transaction
 * @property dsPublicKey the public key of the DS
 * @property acs the acs details
 * @property ds the DS details
 * @property responseCode the response code
 * @property paReq the payer authentication request
 * @property links the onward links for the transaction
 * @property threeDSRequestorAppURLInd the 3DS Requestor app URL indicator
 */
data class Session(
    val sessionId: String,
    val transactionId: String,
    val scheme: String,
    val protocolVersion: ProtocolVersion,
    val nextActions: List<SessionNextAction>,
    val dsPublicKey: PublicKey? = null,
    val acs: Acs? = null,
    val ds: Ds?,
    val responseCode: String? = null,
    val paReq: String? = null,
    val links: SessionLinks? = null,
    val threeDSRequestorAppURLInd: ThreeDSRequestorAppURLInd? = null
)
