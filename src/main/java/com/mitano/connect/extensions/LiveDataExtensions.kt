/*
 * Shortcuts to fire and observe LiveData events: setting Unit or true acts as a signal to
 * observers. The @JvmName top-level functions expose the same calls to Java under distinct names.
 */
package com.mitano.connect.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

fun MutableLiveData<Boolean>.performOnClick() {
    value = true
}

/**
 * Setting value must happen on the main thread; postExecute posts from any thread.
 */
fun MutableLiveData<in Unit>.execute() {
    value = Unit
}
@JvmName("executeLiveData") fun execute(liveData: MutableLiveData<in Unit>) = liveData.execute()

fun MutableLiveData<Unit>.postExecute() {
    postValue(Unit)
}
@JvmName("postExecuteLiveData") fun postExecute(liveData: MutableLiveData<Unit>) = liveData.postExecute()

fun <T> LiveData<T>.obs(owner: LifecycleOwner?, func: (T) -> Unit) {
    // With a null owner no observer is registered and the call does nothing.
    owner?.let {
        observe(it, Observer<T> { t ->
            func(t)
        })
    }
}
@JvmName("obsLiveData") fun <T> obs(liveData: LiveData<T>, owner: LifecycleOwner?, func: (T) -> Unit) = liveData.obs(owner, func)
