/*
 * Holds a challenge's HTML markup, with optional refresh markup that may be null.
 */
package com.garvatro.threedsobfuscation

internal data class HtmlChallengeData(
    val challengeHTML: String,
    val refreshHTML: String?,
) : ResultPayload()
