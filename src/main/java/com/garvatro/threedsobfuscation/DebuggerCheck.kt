package com.garvatro.threedsobfuscation

import android.os.Debug

public class DebuggerCheck(private val owner: ScopedJobLauncher) {
    public fun execute() {
        // Marks the owner closed while a debugger is attached. A later check with none attached
        // sets it open again.
        owner.isClosed = Debug.isDebuggerConnected()
    }
}
