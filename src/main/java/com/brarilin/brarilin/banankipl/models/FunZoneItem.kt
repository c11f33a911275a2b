package com.brarilin.brarilin.banankipl.models

/**
 * Holds one entry's fields; every field, including the landscape flag, may be null.
 */
class FunZoneItem (
    val name: String?,
    val link: String?,
    val image: String?,
    val landscape: Boolean?
) {
}
