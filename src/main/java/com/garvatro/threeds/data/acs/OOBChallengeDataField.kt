package com.garvatro.threeds.data.acs

/**
 * JSON keys inside the challenge data (and additional data) of the Bridging message extension.
 */
internal enum class OOBChallengeDataField(val key: String) {
    CHALLENGE_DATA_ENTRY_MASKING("challengeDataEntryMasking"),
    CHALLENGE_DATA_ENTRY_TOGGLE("challengeDataEntryToggle"),
    CHALLENGE_DATA_ENTRY_AUTOFILL("challengeDataEntryAutofill"),
    CHALLENGE_DATA_ENTRY_AUTOFILL_TYPE("challengeDataEntryAutofillType"),
    CONTINUE("oobContinue"),
    APP_URL_INDICATOR("oobAppURLInd"),
    APP_STATUS("oobAppStatus"),
    APP_LABEL("oobAppLabel"),
    APP_URL("oobAppURL"),
    THREEDS_REQUESTOR_APP_URL_IND("threeDSRequestorAppURLInd"),
}
