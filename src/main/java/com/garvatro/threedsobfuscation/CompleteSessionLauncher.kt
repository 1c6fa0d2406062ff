/*
 * Runs session completion on IO as a non-cancellable job, so cancelling the scope won't interrupt
 * it.
 */
package com.garvatro.threedsobfuscation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch

internal class CompleteSessionLauncher(
    private val viewModel: AuthenticationViewModel,
) {
    operator fun invoke(scope: CoroutineScope) = scope.launch(Dispatchers.IO + NonCancellable) {
        viewModel.completeSession()
    }
}
