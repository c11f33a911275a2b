/*
 * Orders MainActivity.game values by bananas, smallest first; other types throw.
 */
package com.brarilin.brarilin.banankipl

class BananasComparator<T> : Comparator<T> {

    override fun compare(a: T, b: T): Int = compareValues((a as MainActivity.game).bananas, (b as MainActivity.game).bananas)

}
