/*
 * Image URL sets for issuer and payment system branding; either may be absent.
 */
package com.garvatro.threedsobfuscation

data class BrandingData(
    val issuerImage: BrandingImageUrls?,
    val paymentSystemImage: BrandingImageUrls?,
)
