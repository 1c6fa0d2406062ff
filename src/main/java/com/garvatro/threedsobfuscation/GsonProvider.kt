package com.garvatro.threedsobfuscation

import com.garvatro.threeds.data.acs.AcsChallengeResponseJsonAdapter
import com.garvatro.threeds.data.acs.AcsChallengeSelectInfo
import com.garvatro.threeds.data.acs.AcsChallengeSelectInfoJsonAdapter
import com.garvatro.threeds.data.acs.AcsImageUrls
import com.garvatro.threeds.data.acs.AcsImageUrlsJsonAdapter
import com.garvatro.threeds.data.acs.AcsMessage
import com.garvatro.threeds.data.acs.AcsMessageJsonAdapter
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Provider for a Gson instance with registered type adapters for 3DS-internal types.
 *
 * Type adapters are registered for ACS and Challenge types that have custom JSON mapping.
 */
internal class GsonProvider() : () -> Gson {
    /**
     * Each call builds a new Gson that carries these adapters. Lenient mode accepts malformed JSON
     * such as unquoted names. With HTML escaping off, characters like < and = are written
     * unchanged.
     */
    override fun invoke() = GsonBuilder()
        .registerTypeAdapter(AcsImageUrls::class.java, AcsImageUrlsJsonAdapter())
        .registerTypeAdapter(
            AcsChallengeSelectInfo::class.java,
            AcsChallengeSelectInfoJsonAdapter()
        )
        .registerTypeAdapter(AcsMessage::class.java, AcsMessageJsonAdapter())
        .registerTypeAdapter(
            AcsChallengeResponseMessage::class.java,
            AcsChallengeResponseJsonAdapter()
        )
        .setLenient()
        .disableHtmlEscaping()
        .create()

    companion object {
        // This exposes instance to Java as a static field instead of through a getter.
        @JvmField
        val instance = GsonProvider()
    }
}
