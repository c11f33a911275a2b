package com.brarilin.brarilin.banankipl.models

/**
 * Wraps a mutable list of FunZoneItem entries in one holder object.
 */
class FunZoneResponse (
    val funzone:  MutableList<FunZoneItem>
) {
}
