/*
 * In-place list helpers that replace all contents or act on the first element matching a
 * predicate.
 */
package com.mitano.connect.extensions

fun <E> MutableList<E>.clearAndAddAll(elements: List<E>) {
    clear()
    addAll(elements)
}

fun <E> MutableList<E>.clearAndAdd(element: E) {
    clear()
    add(element)
}

fun <E> MutableList<E>.removeFirstItemIf(predicate: (E) -> Boolean) {
    // Only the first match is affected; with no match the list stays as it was.
    val index = indexOfFirst(predicate)
    if (index != -1) removeAt(index)
}

fun <E> MutableList<E>.replaceFirstItemIf(item: E, predicate: (E) -> Boolean) {
    val index = indexOfFirst(predicate)
    if (index != -1) this[index] = item
}
