package com.mitano.connect.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

fun MutableLiveData<Boolean>.performOnClick() {
    value = true
}

/**
 * setValue must run on the main thread.
 */
fun MutableLiveData<Unit?>.execute() {
    value = Unit
}

/**
 * postValue may be called from any thread. Delivery happens later on the main thread.
 */
fun MutableLiveData<Unit>.postExecute() {
    postValue(Unit)
}

/**
 * A null owner registers no observer, so `func` is never called.
 */
fun <T> LiveData<T>.obs(owner: LifecycleOwner?, func: (T) -> Unit) {
    owner?.let {
        observe(it, Observer<T> { t ->
            func(t)
        })
    }
}
