package com.brarilin.brarilin.banankipl.models

/**
 * Holds one entry as four non-nullable strings, a color string among them.
 */
class OfferWall (val name: String, val image: String, val link: String, val color: String) {
}
