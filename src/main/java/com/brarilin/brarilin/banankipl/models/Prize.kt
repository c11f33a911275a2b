package com.brarilin.brarilin.banankipl.models

/**
 * Holds one prize's fields, all nullable, with price as an Int.
 */
class Prize (
    val id: String?,
    val category: String?,
    val name: String?,
    val price: Int?,
    val image: String?
) {
}
