/*
 * A challenge exception always tied to protocol error 3101, passing an optional JSON parse
 * exception on to ChallengeException.
 */
package com.garvatro.threedsobfuscation

import com.google.gson.JsonParseException

class ChallengeParseException(challengeErrorType: ChallengeErrorType, e: JsonParseException? = null)
    : ChallengeException(ThreeDs2ProtocolError3101.instance, challengeErrorType, e)
