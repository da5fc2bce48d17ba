/*
 * Gives a shorter name to a pair of two nullable values.
 */
package pairs

typealias ValuePair = Pair<Any?, Any?>
