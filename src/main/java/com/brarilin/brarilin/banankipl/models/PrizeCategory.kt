package com.brarilin.brarilin.banankipl.models

/**
 * Groups a list of Prize entries under nullable name, image and type fields.
 */
class PrizeCategory (
    val name: String?,
    val image: String?,
    val type: String?,
    val list: List<Prize>
) {
}
