package com.garvatro.threedsobfuscation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch

/**
 * Starts a non-cancellable coroutine on Dispatchers.IO, returns job handle
 */
internal fun CoroutineScope.launchInIo(
    owner: AuthenticationViewModel
): Job = launch(
    Dispatchers.IO + NonCancellable,
    block = ChallengeErrorEmitter(
        authenticationViewModel = owner
    )
)
