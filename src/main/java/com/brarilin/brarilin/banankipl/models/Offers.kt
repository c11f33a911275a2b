package com.brarilin.brarilin.banankipl.models

/**
 * Holds one offer's fields; all are nullable, with bananas and done as Int values.
 */
class Offers(
    val name: String?,
    val desc: String?,
    val quest: String?,
    val image: String?,
    val bananas: Int?,
    val device: String?,
    val link: String?,
    val done: Int?
) {
}
