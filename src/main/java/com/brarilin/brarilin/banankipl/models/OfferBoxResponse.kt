package com.brarilin.brarilin.banankipl.models

/**
 * Wraps a mutable list of OfferWall entries in one holder object.
 */
class OfferBoxResponse(
    val offerwall: MutableList<OfferWall>
) {
}
