package com.garvatro.threedsobfuscation

import android.os.Debug

public class DebuggerCheckContinuation(private val owner: ScopedJobLauncher) {
    public fun execute() {
        // Marks the owner closed while a debugger is attached. A later check with none attached
        // sets it open again.
        val isDebuggerOn = Debug.isDebuggerConnected()
        owner.isClosed = isDebuggerOn
    }
}
