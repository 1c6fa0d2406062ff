/*
 * Converts public challenge parameters into the internal form by copying the server and ACS
 * transaction IDs, ACS reference number, signed content and requestor app URL by position, with no
 * validation or defaults.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.standalone.api.Mapper
import com.garvatro.threeds.standalone.dochallenge.models.ChallengeParameters
import com.garvatro.threeds.standalone.dochallenge.models.InternalChallengeParameters

internal class ChallengeParametersMapper : Mapper<ChallengeParameters, InternalChallengeParameters> {
    override fun map(from: ChallengeParameters): InternalChallengeParameters {
        return InternalChallengeParameters(
            from.threeDSServerTransactionID,
            from.acsTransactionID,
            from.acsRefNumber,
            from.acsSignedContent,
            from.threeDSRequestorAppURL
        )
    }
}
