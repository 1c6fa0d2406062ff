/*
 * Verifies the ACS signed content of a challenge request against the directory server root
 * certificates. It then builds ProcessedChallengeParameters from the first verified ACS entry. The
 * protocol version and transaction IDs are copied from the request, while the ACS URL and public
 * key come from verification.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.data.mapper.KeyMapper
import com.garvatro.threeds.sessions.data.model.AcsDTO
import com.garvatro.threeds.sessions.domain.model.Acs
import com.garvatro.threeds.sessions.domain.model.ProtocolVersion
import com.garvatro.threeds.sessions.domain.model.SessionsResult
import com.garvatro.threeds.sessions.standalonedochallenge.models.ProcessedChallengeParameters
import com.garvatro.threeds.sessions.standalonedochallenge.models.RequestChallengeParameters
import com.garvatro.threeds.sessions.standalonedochallenge.usecase.UseCase

internal class ChallengeParametersUseCase(
    private val acsContentMapper: AcsSignedContentVerifier,
    private val keyMapper: KeyMapper
) : UseCase<RequestChallengeParameters, ProcessedChallengeParameters> {

    override fun execute(data: RequestChallengeParameters): ProcessedChallengeParameters {
        // Holds the verified Acs entries and starts empty on each execute call.
        val verifiedAcsSignedContent = ArrayList<Acs>()
        val acsDTO = AcsDTO(data.acsRefNumber, data.acsTransactionID, data.acsSignedContent)

        // A null signed content is passed on as an empty string, so parseSignedContents decides
        // the outcome.
        acsContentMapper.parseSignedContents(
            signedContent = acsDTO.signedContent ?: "",
            transactionId = acsDTO.referenceNumber,
            certificates = keyMapper.toX509Certificates(data.directoryServerRootCertificates)
        ).let { result ->
            when (result) {
                is SessionsResult.Success<*> -> {
                    (result.result as List<Acs>).forEach { encodedAcsData ->
                        verifiedAcsSignedContent.add(encodedAcsData)
                    }
                }
                is SessionsResult.Failure -> {
                    // Only the success branch adds entries, so the list is empty here and a
                    // failure result always rethrows its error.
                    if (verifiedAcsSignedContent.size == 0) {
                        throw result.error
                    }
                }
            }
        }

        // A success with an empty list makes the index 0 lookup throw IndexOutOfBoundsException.
        return ProcessedChallengeParameters(
            protocolVersion = ProtocolVersion(data.messageVersion),
            acsTransactionId = data.acsTransactionID,
            threeDsServerTransactionId = data.threeDSServerTransactionID,
            acsUrl = verifiedAcsSignedContent[0].url,
            acsPublicKey = verifiedAcsSignedContent[0].publicKey
        )
    }
}
