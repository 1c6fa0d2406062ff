package com.garvatro.threeds.standalone.models

/**
 * Data containing Directory Server information.
 * @property directoryServerID Universal identifier for the DS.
 * @property directoryServerPublicKey DS public key.
 * @property directoryServerRootCertificates List of DS root CA certificates.
 */
data class DirectoryServerData(
    var directoryServerID: String,
    var directoryServerPublicKey: String,
    var directoryServerRootCertificates: List<String>
)
