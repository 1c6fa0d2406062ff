/*
 * STAND-IN, not the real service. Key material of the local stand-in server that the SDK's tests and
 * example run against: the directory server's (DS) keys and root CA, the ACS signing certificate, and
 * the TLS CA and server certificate of the stand-in host. Everything is generated on this machine.
 */
package com.garvatro.threeds.stubs

import com.nimbusds.jose.EncryptionMethod
import com.nimbusds.jose.JWEAlgorithm
import com.nimbusds.jose.JWEObject
import com.nimbusds.jose.JWSAlgorithm
import com.nimbusds.jose.JWSHeader
import com.nimbusds.jose.JWSObject
import com.nimbusds.jose.Payload
import com.nimbusds.jose.crypto.DirectDecrypter
import com.nimbusds.jose.crypto.DirectEncrypter
import com.nimbusds.jose.crypto.ECDSASigner
import com.nimbusds.jose.crypto.RSADecrypter
import com.nimbusds.jose.crypto.impl.AAD
import com.nimbusds.jose.crypto.impl.AESCBC
import com.nimbusds.jose.crypto.impl.ConcatKDF
import com.nimbusds.jose.crypto.impl.ECDH
import com.nimbusds.jose.JWEHeader
import com.nimbusds.jose.jwk.Curve
import com.nimbusds.jose.jwk.ECKey
import com.nimbusds.jose.jwk.JWK
import com.nimbusds.jose.jwk.RSAKey
import com.nimbusds.jose.jwk.gen.ECKeyGenerator
import com.nimbusds.jose.jwk.gen.RSAKeyGenerator
import com.nimbusds.jose.util.Base64
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import java.io.File
import java.security.KeyStore
import java.security.PrivateKey
import java.security.interfaces.ECPrivateKey
import java.security.interfaces.ECPublicKey
import javax.crypto.SecretKey

/** The SDK's sdkReferenceNumber: PartyVInfo of the CReq/CRes channel key. */
const val SDK_REFERENCE_NUMBER = "3DS_LOA_SDK_CHLT_020200_00787"

private const val DAY_MS = 24 * 60 * 60 * 1000L

/** Validity "now": from a day ago to a year ahead, so PKIX date checks pass. */
private fun HeldCertificate.Builder.validNow() =
    System.currentTimeMillis().let { validityInterval(it - DAY_MS, it + 365 * DAY_MS) }

/**
 * The DS's keys, made once per server: a self-signed DS root CA (CA:true, critical), an ACS signing
 * leaf issued by it (EC P-256, for ES256), DS encryption keys (EC P-256 and RSA 2048) and a DS id.
 */
class DsKeys(val dsId: String = "A000000003") {
    val rootCa: HeldCertificate = HeldCertificate.Builder()
        .commonName("Stand-in DS Root CA").organizationalUnit("stand-in directory server")
        .certificateAuthority(1).ecdsa256().validNow().build()

    val acsSigning: HeldCertificate = HeldCertificate.Builder()
        .commonName("Stand-in ACS signing").organizationalUnit("stand-in issuer ACS")
        .ecdsa256().signedBy(rootCa).validNow().build()

    /** DS encryption key (EC P-256, private part included, so a test can decrypt device data). */
    val dsEcKey: ECKey = ECKeyGenerator(Curve.P_256).keyID("ds-ec").generate()

    /** DS encryption key for tests that ask for RSA (RSA-OAEP-256 device data). */
    val dsRsaKey: RSAKey = RSAKeyGenerator(2048).keyID("ds-rsa").generate()

    /** Base64 (standard) DER of the DS root: `certificates.ca_public` / directoryServerRootCertificates. */
    val rootCertificateBase64: String get() = Base64.encode(rootCa.certificate.encoded).toString()

    /** Base64 (standard) of the DS public JWK JSON: `certificates.ds_public` / directoryServerPublicKey. */
    fun dsPublicKeyBase64(type: DsKeyType = DsKeyType.EC): String =
        Base64.encode(publicJwk(type).toJSONString().toByteArray(Charsets.UTF_8)).toString()

    fun publicJwk(type: DsKeyType): JWK = if (type == DsKeyType.RSA) dsRsaKey.toPublicJWK() else dsEcKey.toPublicJWK()

    /**
     * Decrypts the SDK's device data (`sdk_encrypted_data` / deviceData) with the DS private key.
     * ECDH-ES uses the SDK's KDF (AlgorithmID and PartyUInfo empty, PartyVInfo = DS id), which is
     * not the standard JOSE one, so it is done by hand; RSA-OAEP-256 is standard.
     */
    fun decryptDeviceData(compactJwe: String): String {
        val jwe = JWEObject.parse(compactJwe)
        val header = jwe.header
        return when (header.algorithm) {
            JWEAlgorithm.ECDH_ES -> {
                require(header.encryptionMethod == EncryptionMethod.A128CBC_HS256) { "enc ${header.encryptionMethod} not supported" }
                val epk = header.ephemeralPublicKey.toECKey().toECPublicKey()
                val cek = concatKdf(epk, dsEcKey.toECPrivateKey(), header.encryptionMethod.cekBitLength(), dsId)
                String(
                    AESCBC.decryptAuthenticated(cek, jwe.iv.decode(), jwe.cipherText.decode(), AAD.compute(header), jwe.authTag.decode(), null, null),
                    Charsets.UTF_8,
                )
            }
            JWEAlgorithm.RSA_OAEP_256 -> jwe.apply { decrypt(RSADecrypter(dsRsaKey)) }.payload.toString()
            else -> throw IllegalArgumentException("alg ${header.algorithm} not supported")
        }
    }

    /** The ACS signed content: a compact JWS (ES256, x5c = ACS leaf) over acsURL and the ACS ephemeral key. */
    fun signAcsContent(acsUrl: String, acsEphemeralKey: ECKey, sdkEphemeralKey: ECKey): String {
        val payload = linkedMapOf<String, Any>(
            "acsURL" to acsUrl,
            "acsEphemPubKey" to acsEphemeralKey.toPublicJWK().toJSONObject(),
            "sdkEphemPubKey" to sdkEphemeralKey.toPublicJWK().toJSONObject(),
        )
        val header = JWSHeader.Builder(JWSAlgorithm.ES256)
            .x509CertChain(listOf(Base64.encode(acsSigning.certificate.encoded))).build()
        return JWSObject(header, Payload(payload)).apply {
            sign(ECDSASigner(acsSigning.keyPair.private as ECPrivateKey))
        }.serialize()
    }
}

/**
 * ECDH + Concat KDF as the SDK does it (ECEphemeralKey/ConcatKeyDerivation): SHA-256, AlgorithmID and
 * PartyUInfo empty, PartyVInfo = [partyVInfo], SuppPubInfo = [bits].
 */
fun concatKdf(publicKey: ECPublicKey, privateKey: PrivateKey, bits: Int, partyVInfo: String): SecretKey {
    val z = ECDH.deriveSharedSecret(publicKey, privateKey, null)
    return ConcatKDF("SHA-256").deriveKey(
        z, bits,
        ConcatKDF.encodeDataWithLength(ByteArray(0)),
        ConcatKDF.encodeDataWithLength(ByteArray(0)),
        ConcatKDF.encodeDataWithLength(partyVInfo.toByteArray(Charsets.UTF_8)),
        ConcatKDF.encodeIntData(bits),
        ConcatKDF.encodeNoData(),
    )
}

/** Decrypts a CReq (alg dir) with the channel key derived for its `enc`. */
fun decryptChannel(compactJwe: String, sdkPublic: ECPublicKey, acsPrivate: PrivateKey, partyVInfo: String): String {
    val jwe = JWEObject.parse(compactJwe)
    require(jwe.header.algorithm == JWEAlgorithm.DIR) { "alg ${jwe.header.algorithm} is not dir" }
    val cek = concatKdf(sdkPublic, acsPrivate, jwe.header.encryptionMethod.cekBitLength(), partyVInfo)
    jwe.decrypt(DirectDecrypter(cek))
    return jwe.payload.toString()
}

/** Encrypts a CRes (alg dir, kid = acsTransID) with the channel key derived for [enc]. */
fun encryptChannel(json: String, enc: EncryptionMethod, kid: String, sdkPublic: ECPublicKey, acsPrivate: PrivateKey, partyVInfo: String): String {
    val cek = concatKdf(sdkPublic, acsPrivate, enc.cekBitLength(), partyVInfo)
    return JWEObject(JWEHeader.Builder(JWEAlgorithm.DIR, enc).keyID(kid).build(), Payload(json))
        .apply { encrypt(DirectEncrypter(cek)) }.serialize()
}

/**
 * TLS material of the stand-in host: a TLS CA and a server certificate for api.sandbox.garvatro.com,
 * localhost and 127.0.0.1. Made once per JVM and kept as PEM in System properties, so every server
 * (and every Robolectric sandbox class loader) in the JVM uses the same CA that the trust store holds.
 */
object StandInTls {
    const val SESSIONS_HOST = "api.sandbox.garvatro.com"
    private const val CA_PROP = "garvatro.standin.tls.ca.pem"
    private const val SERVER_PROP = "garvatro.standin.tls.server.pem"

    val ca: HeldCertificate
    val server: HeldCertificate

    init {
        synchronized(System.getProperties()) {
            val caPem = System.getProperty(CA_PROP)
            val serverPem = System.getProperty(SERVER_PROP)
            if (caPem != null && serverPem != null) {
                ca = HeldCertificate.decode(caPem)
                server = HeldCertificate.decode(serverPem)
            } else {
                ca = HeldCertificate.Builder().commonName("Stand-in TLS CA").certificateAuthority(0)
                    .ecdsa256().validNow().build()
                server = HeldCertificate.Builder().commonName("localhost")
                    .addSubjectAlternativeName(SESSIONS_HOST).addSubjectAlternativeName("localhost")
                    .addSubjectAlternativeName("127.0.0.1").ecdsa256().signedBy(ca).validNow().build()
                System.setProperty(CA_PROP, ca.certificatePem() + ca.privateKeyPkcs8Pem())
                System.setProperty(SERVER_PROP, server.certificatePem() + server.privateKeyPkcs8Pem())
            }
        }
    }

    /** Server side of the handshake (chain: server certificate, TLS CA). */
    val serverHandshake: HandshakeCertificates by lazy {
        HandshakeCertificates.Builder().heldCertificate(server, ca.certificate).build()
    }

    /** Client side trusting only the stand-in TLS CA (for a test's own OkHttpClient). */
    val clientHandshake: HandshakeCertificates by lazy {
        HandshakeCertificates.Builder().addTrustedCertificate(ca.certificate).build()
    }

    /**
     * Writes a PKCS12 trust store holding the TLS CA to [path]. With a [password] the store is
     * protected by it; without one (javax.net.ssl.trustStorePassword unset) it is written with no
     * password, no MAC and unencrypted certificates, which the JDK loads with a null password.
     */
    fun writeTrustStore(path: String, password: String?) {
        val store = KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setCertificateEntry("garvatro-stand-in-tls-ca", ca.certificate)
        }
        File(path).absoluteFile.parentFile?.mkdirs()
        if (password != null) {
            File(path).outputStream().use { store.store(it, password.toCharArray()) }
            return
        }
        val props = listOf("keystore.pkcs12.certProtectionAlgorithm", "keystore.pkcs12.macAlgorithm")
        synchronized(System.getProperties()) {
            val old = props.map { System.getProperty(it) }
            try {
                props.forEach { System.setProperty(it, "NONE") }
                File(path).outputStream().use { store.store(it, CharArray(0)) }
            } finally {
                props.zip(old).forEach { (k, v) -> if (v == null) System.clearProperty(k) else System.setProperty(k, v) }
            }
        }
    }
}

/** A fresh P-256 key pair as a JWK (ACS ephemeral keys). */
internal fun newEcKey(): ECKey = ECKeyGenerator(Curve.P_256).generate()
