package com.mitano.connect.extensions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Removes the last fragment in the added list; the transaction is not added to the back stack.
 */
fun FragmentManager.deleteLastFragmentInStack() {
    val count = fragments
    if (count.isNotNull() && !count.isEmpty() && count.size >= 1) {
        this
            .beginTransaction()
            .remove(fragments[count.size - 1])
            .commit()
    }
}

fun FragmentManager.deletePenultimateFragmentInStack() {
    val count = fragments
    if (count.isNotNull() && !count.isEmpty() && count.size >= 2) {
        this
            .beginTransaction()
            .remove(fragments[count.size - 2])
            .commit()
    }
}

fun FragmentManager.deleteFragmentInStackBetweenFirstAndLast(){
    val count = fragments
    if (count.isNotNull() && !count.isEmpty() && count.size >= 3) {
        val supportFragmentManager = this
            .beginTransaction()
        // Removals are queued until commit, so indices and size stay fixed during the loop.
        fragments.forEachIndexed { index, fragment ->
            if (index != 0 && index != this.fragments.size - 1) {
                supportFragmentManager.remove(fragment)
            }
        }
        // commitNow applies the removals before returning.
        supportFragmentManager.commitNow()
    }
}

fun FragmentManager.clearStackToLast() {
    val count = fragments
    if (count.isNotNull() && !count.isEmpty() && count.size >= 2) {
        val supportFragmentManager = this
            .beginTransaction()
        fragments.forEachIndexed { index, fragment ->
            if (index != this.fragments.size - 1) {
                supportFragmentManager.remove(fragment)
            }
        }
        // commit is asynchronous, so fragments still lists the removed ones right after this call.
        supportFragmentManager.commit()
    }
}

fun FragmentManager.clearStack() {
    val count = fragments
    if (count.isNotNull() && !count.isEmpty()) {
        val supportFragmentManager = this
            .beginTransaction()
        fragments.forEach { supportFragmentManager.remove(it) }
        supportFragmentManager.commitNow()
    }
}

fun FragmentManager.lastFragmentInStack(): Fragment? {
    // Null when no fragment is added.
    return if (fragments.isNotEmpty()) fragments.last()
    else null
}

val FragmentManager.realStackCount: Int
    get() = fragments.size.orZero()
