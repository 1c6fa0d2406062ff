/*
 * Converts a decoded session response body into the domain Session. Anything that is not a
 * SessionDetailsDTO is rejected with a malformed-JSON SessionError. When signed ACS content is
 * present, it is parsed by parseSignedContents against certificates that KeyMapper builds from the
 * CA certificate. A parse failure aborts the whole conversion. The remaining fields are copied or
 * mapped one by one, and nested objects that are absent give null. Next-action values outside the
 * known set become UNEXPECTED.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.data.mapper.KeyMapper
import com.garvatro.threeds.sessions.data.model.SessionDetailsDTO
import com.garvatro.threeds.sessions.data.model.SessionNextActionsDTO
import com.garvatro.threeds.sessions.domain.model.Acs
import com.garvatro.threeds.sessions.domain.model.Ds
import com.garvatro.threeds.sessions.domain.model.ProtocolVersion
import com.garvatro.threeds.sessions.domain.model.SessionError
import com.garvatro.threeds.sessions.domain.model.SessionErrorCode
import com.garvatro.threeds.sessions.domain.model.SessionLinks
import com.garvatro.threeds.sessions.domain.model.SessionNextAction
import com.garvatro.threeds.sessions.domain.model.SessionsResult

/**
 * convert reports failure by throwing, either the verifier's error or the SessionError at the end,
 * rather than by returning an error value.
 */
internal class SessionMapper(
    private val acsContentMapper: AcsSignedContentVerifier,
    private val keyMapper: KeyMapper
) : SessionErrorMapper<com.garvatro.threeds.sessions.domain.model.Session>() {

    override fun convert(resultBody: Any): com.garvatro.threeds.sessions.domain.model.Session {
        if (resultBody is SessionDetailsDTO) {
            // The list always holds one entry: the CA certificate text or, when that is absent, an
            // empty string.
            val certificatePublicKeys = arrayListOf(resultBody.certificates?.caPublicCertificate ?: "")

            val acsList = arrayListOf<Acs>()
            // ACS content is parsed only when both acs and its signedContent are present.
            // Otherwise acs in the result is null.
            if (resultBody.acs != null && resultBody.acs.signedContent != null) {
                val acsContents = acsContentMapper.parseSignedContents(
                    signedContent = resultBody.acs.signedContent,
                    transactionId = resultBody.acs.transactionId,
                    certificates = keyMapper.toX509Certificates(certificatePublicKeys)
                )

                // acsList is still empty at this point, so any Failure throws its error and ends
                // the mapping. A Success adds every parsed entry, but only the first one is kept
                // below.
                when (acsContents) {
                    is SessionsResult.Success -> acsList.addAll(acsContents.result)
                    is SessionsResult.Failure -> if (acsList.isEmpty()) throw acsContents.error
                }
            }

            // dsPublicKey, ds, links and threeDSRequestorAppURLInd are null when their source
            // fields are missing.
            return com.garvatro.threeds.sessions.domain.model.Session(
                sessionId = resultBody.sessionId,
                transactionId = resultBody.transactionId,
                scheme = resultBody.scheme,
                protocolVersion = ProtocolVersion(resultBody.protocolVersion),
                nextActions = resultBody.nextActions.map {
                    // Each known DTO action maps to the domain action of the same name, and any
                    // other value maps to UNEXPECTED instead of failing the session.
                    when (it) {
                        SessionNextActionsDTO.ISSUER_FINGERPRINT -> SessionNextAction.ISSUER_FINGERPRINT
                        SessionNextActionsDTO.COLLECT_CHANNEL_DATA -> SessionNextAction.COLLECT_CHANNEL_DATA
                        SessionNextActionsDTO.CHALLENGE_CARDHOLDER -> SessionNextAction.CHALLENGE_CARDHOLDER
                        SessionNextActionsDTO.REDIRECT_CARDHOLDER -> SessionNextAction.REDIRECT_CARDHOLDER
                        SessionNextActionsDTO.AUTHENTICATE -> SessionNextAction.AUTHENTICATE
                        SessionNextActionsDTO.COMPLETE -> SessionNextAction.COMPLETE
                        else -> SessionNextAction.UNEXPECTED
                    }
                },
                dsPublicKey = resultBody.certificates?.dsPublicCertificate?.let { keyMapper.toDsPublicKey(it) },
                acs = acsList.firstOrNull(),
                ds = resultBody.ds?.let {
                    // Only the transaction id and the directory server id are carried over from
                    // the DTO.
                    Ds(
                        transactionId = it.transactionId,
                        directoryServerId = it.directoryServerId
                    )
                },
                responseCode = resultBody.responseCodeValue,
                paReq = resultBody.pareq,
                links = resultBody.links?.let {
                    // Each link keeps a null href when that link object is missing.
                    SessionLinks(
                        acsUrl = it.acsUrl?.href,
                        termUrl = it.termUrl?.href
                    )
                },
                threeDSRequestorAppURLInd = resultBody.encodedAres?.let { ChallengeJsonUtils.parseAppUrlIndicator(it) }
            )
        } else throw SessionError(
            sdkErrorCode = SessionErrorCode.E3503_Session_API_Malformed_JSON,
            message = "$resultBody cannot be mapped to a Session",
        )
    }
}
