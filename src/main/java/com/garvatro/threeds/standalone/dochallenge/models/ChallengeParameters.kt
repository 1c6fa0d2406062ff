package com.garvatro.threeds.standalone.dochallenge.models

/**
 * Parameters returned from the Access Control Server (ACS) in order to execute a challenge.
 *
 * @param threeDSServerTransactionID Transaction identifier assigned by the threeDSServer to identify a single transaction.
 * @param acsTransactionID Transaction identifier assigned by the ACS to identify a single transaction.
 * @param acsRefNumber Reference number identifying the ACS.
 * @param acsSignedContent Contains transaction data signed by the ACS.
 * @param threeDSRequestorAppURL Optional URL of the 3DS Requestor app.
 */
data class ChallengeParameters @JvmOverloads constructor(
    val threeDSServerTransactionID: String,
    val acsTransactionID: String,
    val acsRefNumber: String,
    val acsSignedContent: String,
    val threeDSRequestorAppURL: String? = null
)
