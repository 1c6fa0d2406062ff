/*
 * A challenge state whose only data is one session.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.domain.model.Session

internal class SessionState(val session: Session) : ChallengeState()
