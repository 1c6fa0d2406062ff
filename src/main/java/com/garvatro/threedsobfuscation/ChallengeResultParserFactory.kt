/*
 * Builds a new ChallengeResultParser on each invocation, using the Gson held by the component's
 * lazyGson.
 */
package com.garvatro.threedsobfuscation

internal class ChallengeResultParserFactory(val container: AuthenticationComponent) : Function0<ChallengeResultParser> {
    override fun invoke(): ChallengeResultParser {
        return ChallengeResultParser(container.lazyGson.value)
    }
}
