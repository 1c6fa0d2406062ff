// Stand-in for the maker's event-logging library (com.garvatro.eventlogger): what the remote processor says of the app.
package com.garvatro.eventlogger.domain.model

import android.content.Context

data class RemoteProcessorMetadata(
    val appPackageName: String,
    val environment: String,
    val packageName: String,
    val packageVersion: String,
) {
    companion object {
        fun from(
            context: Context,
            environmentString: String,
            packageNameString: String,
            packageVersionString: String,
        ) = RemoteProcessorMetadata(context.packageName, environmentString, packageNameString, packageVersionString)
    }
}
