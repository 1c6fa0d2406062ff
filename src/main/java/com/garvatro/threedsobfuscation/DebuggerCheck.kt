package com.garvatro.threedsobfuscation

import android.os.Debug

public class DebuggerCheck(private val owner: EnvironmentChecksManager) {
    public fun execute() {
        // Set while a debugger is attached. A later check with none attached clears it again.
        owner.isDebuggerAttached = Debug.isDebuggerConnected()
    }
}
