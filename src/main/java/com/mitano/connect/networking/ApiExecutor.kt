/*
 * Runs Retrofit response observables on the io scheduler and delivers their outcome on the Android
 * main thread through callbacks. Every subscription is a BaseSubscription built with the
 * CompositeDisposable passed to init, so init must run before any execute call. Responses with a
 * non-success HTTP status become messages through ErrorHandler.getErrorResponseMessage. Stream
 * errors, such as a failed connection, become messages through ErrorHandler.catchInternalError.
 * Callers can pass lambdas or listener objects, or zip two requests into one result.
 */
package com.mitano.connect.networking

import com.mitano.connect.networking.error.ErrorHandler

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

class ApiExecutor {

    /**
     * Being lateinit, reading this before init throws UninitializedPropertyAccessException.
     */
    private lateinit var compositeDisposable: CompositeDisposable

    interface ApiSuccessListener<T> {
        fun onSuccess(response: T?)
    }

    interface ApiFailedListener {
        fun onFailed(error: String)
    }

    fun init(compositeDisposable: CompositeDisposable) {
        this.compositeDisposable = compositeDisposable
    }

    fun <T> krxApiExecute(
        request: Observable<Response<T>>,
        onSuccess: (T?) -> Unit,
        onError: (String) -> Unit
    ) {
        // Observing on the main thread lets the callbacks update UI directly.
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscription<Response<T>>(compositeDisposable) {

                override fun onNext(response: Response<T>) {
                    super.onNext(response)
                    if (response.isSuccessful) {
                        // The body can be null even on a successful status, hence the nullable T.
                        onSuccess(response.body())
                    } else onError(ErrorHandler.getErrorResponseMessage(response))
                }

                override fun onError(e: Throwable) {
                    onError(ErrorHandler.catchInternalError(e))
                    super.onError(e)
                }
            })
    }

    /**
     * Follows the same flow as krxApiExecute, but reports through listener interfaces instead of
     * lambdas.
     */
    fun <T> rxApiExecute(
        observable: Observable<Response<T>>,
        apiSuccessListener: ApiSuccessListener<T>,
        apiFailedListener: ApiFailedListener
    ) {
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscription<Response<T>>(compositeDisposable) {

                override fun onNext(response: Response<T>) {
                    super.onNext(response)
                    if (response.isSuccessful) {
                        apiSuccessListener.onSuccess(response.body())
                    } else apiFailedListener.onFailed(ErrorHandler.getErrorResponseMessage(response))
                }

                override fun onError(e: Throwable) {
                    apiFailedListener.onFailed(ErrorHandler.catchInternalError(e))
                    super.onError(e)
                }
            })
    }

    fun <A, B> krxZipDoubleExecute(
        firstRequest: Observable<Response<A>>,
        secondRequest: Observable<Response<B>>,
        onSuccess: (Pair<A?, B?>) -> Unit,
        onError: (String) -> Unit
    ) {
        // zip waits for one emission from each request, both subscribed on io, and pairs them. An
        // error from either stream ends the zip and reaches onError below.
        Observable.zip(
            firstRequest.subscribeOn(Schedulers.io()), secondRequest.subscribeOn(Schedulers.io()),
            BiFunction<Response<A>, Response<B>, Pair<Response<A>, Response<B>>> { t1, t2 ->
                Pair(
                    t1, t2
                )
            }).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseSubscription<Pair<Response<A>, Response<B>>>(compositeDisposable) {

                override fun onNext(responsePair: Pair<Response<A>, Response<B>>) {
                    super.onNext(responsePair)
                    val firstRequestResponse = responsePair.first
                    val secondRequestResponse = responsePair.second

                    // The pair counts as successful only if both responses are; one failure
                    // discards the other body.
                    if (firstRequestResponse.isSuccessful && secondRequestResponse.isSuccessful) {
                        onSuccess(Pair(firstRequestResponse.body(), secondRequestResponse.body()))
                    } else onError(getErrorMessageForDoubleExecute(responsePair))
                }

                override fun onError(e: Throwable) {
                    onError(ErrorHandler.catchInternalError(e))
                    super.onError(e)
                }
            })
    }

    /**
     * Joins the messages of whichever responses failed. For example, if only the first fails with
     * message A, the result is "A "; if both fail with A and B, it is "A B".
     */
    private fun <A, B> getErrorMessageForDoubleExecute(responsePair: Pair<Response<A>, Response<B>>): String {
        val firstRequestError =
            if (!responsePair.first.isSuccessful) ErrorHandler.getErrorResponseMessage(
                responsePair.first
            ) else ""
        val secondRequestError =
            if (!responsePair.second.isSuccessful) ErrorHandler.getErrorResponseMessage(
                responsePair.second
            ) else ""

        // trim drops the stray space left when only one side supplied a message, so "A " becomes
        // "A".
        return "$firstRequestError $secondRequestError".trim()
    }

}
