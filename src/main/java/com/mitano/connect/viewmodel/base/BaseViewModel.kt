/*
 * Shared base for the app's view models. It owns one subscription container and an API executor
 * bound to it, and exposes one-shot events for messages, loading state and keyboard visibility.
 * Subclasses start requests through the executor and report results through the helper methods,
 * which write the events the screen observes. Clearing the view model disposes the container.
 */
package com.mitano.connect.viewmodel.base

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel

import com.mitano.connect.extensions.execute
import com.mitano.connect.networking.ApiExecutor

import io.reactivex.disposables.CompositeDisposable

open class BaseViewModel : ViewModel() {
    @JvmField protected val compositeDisposable = CompositeDisposable()
    @JvmField protected val apiExecutor = ApiExecutor()

    private val _messageLD = SingleLiveEvent<String>()
    val messageLD: SingleLiveEvent<String>
        get() = _messageLD

    private val _loadingLD = SingleLiveEvent<Boolean>()
    val loadingLD: SingleLiveEvent<Boolean>
        get() = _loadingLD

    private val _hideKeyboardLD = SingleLiveEvent<Unit>()
    val hideKeyboardLD: SingleLiveEvent<Unit>


        get() = _hideKeyboardLD

    private val _showKeyboardLD = SingleLiveEvent<Unit>()
    val showKeyboardLD: SingleLiveEvent<Unit>


        get() = _showKeyboardLD

    private val _messageResIdLD = SingleLiveEvent<Int>()
    val messageResIdLD: SingleLiveEvent<Int>




        get() = _messageResIdLD

    private val _longMessageLD = SingleLiveEvent<String>()
    val longMessageLD: SingleLiveEvent<String>




        get() = _longMessageLD

    init {
        // Property initializers and init blocks run in declaration order, so both fields above
        // already exist here.
        apiExecutor.init(compositeDisposable)
    }

    fun loading(state: Boolean) {
        _loadingLD.postValue(state)
    }

    fun showMessage(message: String) {
        // Text messages always end the loading state first, so a spinner never stays up behind an
        // error.
        loading(false)
        _messageLD.value = message
    }

    fun showLongMessage(message: String) {
        loading(false)
        _longMessageLD.value = message
    }

    /**
     * Unlike the text overloads, this one leaves the loading state untouched.
     */
    fun showMessage(@StringRes messageResId: Int) {
        _messageResIdLD.value = messageResId
    }

    fun keyboardVisibility(show: Boolean) {
        if (show) {
            _showKeyboardLD.execute()
        } else {
            _hideKeyboardLD.execute()
        }
    }

    override fun onCleared() {
        super.onCleared()

        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }
}
