package com.mitano.connect.networking

import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Observer whose subscription is added to [compositeDisposable], so clearing that (when its view
 * model is cleared) cancels the request. Subclasses handle onNext and onError.
 */
abstract class BaseSubscription<T>(private val compositeDisposable: CompositeDisposable) : Observer<T> {

    override fun onSubscribe(d: Disposable) {
        compositeDisposable.add(d)
    }

    override fun onNext(t: T) {}

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }

    override fun onComplete() {}
}
