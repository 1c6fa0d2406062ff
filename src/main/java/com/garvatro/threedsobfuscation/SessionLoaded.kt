/*
 * Challenge state that carries a session once it has been loaded.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.domain.model.Session

@ObfuscateMe
internal class SessionLoaded(val session: Session) : ChallengeState()
