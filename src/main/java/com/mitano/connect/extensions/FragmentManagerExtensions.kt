/*
 * Removes added fragments from a FragmentManager by position in its fragments list, and reads that
 * list's size or last entry. Each removal helper checks a minimum size, builds one transaction
 * holding all removals, then commits it; some use commit, which runs later on the main thread, and
 * others commitNow, which runs before returning. Removal acts on added fragments directly, not on
 * back stack entries.
 */
package com.mitano.connect.extensions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

fun FragmentManager.deleteLastFragmentInStack() {
    val addedFragments = fragments
    if (addedFragments.isNotNull() && !addedFragments.isEmpty() && addedFragments.size >= 1) {
        this
            .beginTransaction()
            .remove(fragments[addedFragments.size - 1])
            .commit()
    }
}

/**
 * Needs at least two, so the fragment below the top one is removed, at index size - 2.
 */
fun FragmentManager.deletePenultimateFragmentInStack() {
    val addedFragments = fragments
    if (addedFragments.isNotNull() && !addedFragments.isEmpty() && addedFragments.size >= 2) {
        this
            .beginTransaction()
            .remove(fragments[addedFragments.size - 2])
            .commit()
    }
}

fun FragmentManager.deleteFragmentInStackBetweenFirstAndLast(){
    val addedFragments = fragments
    if (addedFragments.isNotNull() && !addedFragments.isEmpty() && addedFragments.size >= 3) {
        val transaction = this
            .beginTransaction()
        // For [A, B, C, D] this removes B and C; the list is unchanged until the commit.
        fragments.forEachIndexed { index, fragment ->
            if (index != 0 && index != this.fragments.size - 1) {
                transaction.remove(fragment)
            }
        }
        transaction.commitNow()
    }
}

fun FragmentManager.clearStackToLast() {
    val addedFragments = fragments
    if (addedFragments.isNotNull() && !addedFragments.isEmpty() && addedFragments.size >= 2) {
        val transaction = this
            .beginTransaction()
        fragments.forEachIndexed { index, fragment ->
            if (index != this.fragments.size - 1) {
                transaction.remove(fragment)
            }
        }
        transaction.commit()
    }
}

fun FragmentManager.clearStack() {
    val addedFragments = fragments
    if (addedFragments.isNotNull() && !addedFragments.isEmpty()) {
        val transaction = this
            .beginTransaction()
        fragments.forEach { transaction.remove(it) }
        transaction.commitNow()
    }
}

fun FragmentManager.lastFragmentInStack(): Fragment? {
    // Null when nothing is added.
    return if (fragments.isNotEmpty()) fragments.last()
    else null
}

val FragmentManager.realStackCount: Int
    get() = fragments.size.orZero()
