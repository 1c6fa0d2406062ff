/*
 * Normalises a brand string and maps known names and identifier codes to a CardBrand, or to null
 * when nothing matches.
 */
package com.garvatro.threedsobfuscation

internal object CardBrandResolver {

    private val nonAlphanumericPattern = "[^a-z0-9]".toPattern()

    fun String.resolveBrand(): CardBrand? {
        // The input is trimmed, lowercased and stripped of non-alphanumerics, so " Master-Card "
        // becomes "mastercard" and resolves to MASTERCARD.
        val brand = this.trim().lowercase().replace(nonAlphanumericPattern.toRegex(), "")
        // Unmatched input falls back to comparing enum names with the original string, ignoring
        // case but not spacing.
        return when (brand) {
            "visa", "visaelectron", "f000000003", "a000000003" -> CardBrand.VISA
            "mc", "mastercard", "mastercardidcheck", "mastercardsecurecode", "f04154434c",
            "f000000004", "a000000004" -> CardBrand.MASTERCARD
            "amex", "americanexpress", "f000000025", "a000000025" -> CardBrand.AMEX
            "diners", "dinersclub", "dinersclubinternational", "f000000152", "a000000152" -> CardBrand.DINERS
            "jcb", "f000000065", "a000000065" -> CardBrand.JCB
            else -> CardBrand.values().firstOrNull { it.name.equals(this, ignoreCase = true) }
        }
    }
}
