package com.brarilin.brarilin.banankipl.models

/**
 * Wraps the list of PrizeCategory groups, each carrying its own prize list.
 */
class PrizesResponse(
    val prizes: List<PrizeCategory>
) {
}
