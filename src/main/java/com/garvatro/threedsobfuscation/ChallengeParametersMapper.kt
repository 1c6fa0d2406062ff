package com.garvatro.threedsobfuscation

import com.garvatro.threeds.standalone.api.Mapper
import com.garvatro.threeds.standalone.dochallenge.models.ChallengeParameters
import com.garvatro.threeds.standalone.dochallenge.models.InternalChallengeParameters

internal class ChallengeParametersMapper : Mapper<ChallengeParameters, InternalChallengeParameters> {
    override fun map(from: ChallengeParameters): InternalChallengeParameters {
        val acsTransactionID = from.acsTransactionID
        val acsRefNumber = from.acsRefNumber
        val acsSignedContent = from.acsSignedContent
        val threeDSServerTransactionID = from.threeDSServerTransactionID
        val threeDSRequestorAppURL = from.threeDSRequestorAppURL
        // The server transaction ID comes first here, unlike in the reads above. Keep these
        // positional arguments aligned.
        return InternalChallengeParameters(
            threeDSServerTransactionID,
            acsTransactionID,
            acsRefNumber,
            acsSignedContent,
            threeDSRequestorAppURL
        )
    }
}
