package com.brarilin.brarilin.banankipl.models

/**
 * Wraps a read-only list of Offers entries in one holder object.
 */
class Games(
    val offers: List<Offers>
) {
}
