package com.garvatro.threeds.standalone.models

/**
 * Configuration parameters for a challenge.
 *
 * @property directoryServerData Object containing Directory Server information.
 * @property messageVersion 3-D Secure version used.
 * @property scheme Name of the Directory Server.
 */
data class ConfigParameters(
    var directoryServerData: DirectoryServerData,
    var messageVersion: String,
    var scheme: String
)
