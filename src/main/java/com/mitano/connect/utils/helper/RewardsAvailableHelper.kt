/*
 * Polls the rewards leaderboard for one workout until the server answers with a final status or a
 * time limit passes. Two timers share the work: one fires the request at a fixed interval, the
 * other ends polling after the maximum checking time. A 200 response calls onSuccess and any code
 * other than 409 calls onFailed; after either, both timers are stopped and replaced.
 */
package com.mitano.connect.utils.helper

import com.mitano.connect.extensions.stop
import com.mitano.connect.model.activity.Activity
import com.mitano.connect.model.response.RewardsResponse
import com.mitano.connect.networking.repository.LeaderboardRepository
import com.mitano.connect.utils.consts.ApplicationConstants
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Response
import java.util.Timer
import java.util.TimerTask

class RewardsAvailableHelper {

    /**
     * These are vars because stopAndRelaunchAllTimers swaps in new instances.
     */
    private var rewardAvailableTimer = Timer()
    private var cancelRewardAvailableTimer = Timer()

    fun init(
        workout: Activity,
        compositeDisposable: CompositeDisposable,
        onSuccess: (activity: Activity) -> Unit,
        onFailed: (Unit) -> Unit
    ) {
        // Both timers start in the same call, so the time limit counts from the first request.
        initTimerToCancelChecking()
        initTimerToCheckRewards(workout, compositeDisposable, onSuccess, onFailed)
    }

    private fun initTimerToCancelChecking() {
        cancelRewardAvailableTimer.schedule(object : TimerTask() {
            override fun run() {
                // This runs on the timer thread and calls neither callback, so a caller hears
                // nothing when the time limit expires.
                rewardAvailableTimer.stop()
                cancelRewardAvailableTimer.stop()
            }
        }, ApplicationConstants.MAX_TIME_FOR_REWARDS_CHECKING)
    }

    private fun initTimerToCheckRewards(
        workout: Activity,
        compositeDisposable: CompositeDisposable,
        onSuccess: (activity: Activity) -> Unit,
        onFailed: (Unit) -> Unit
    ) {
        // The first request fires at once and then repeats every DELAY_BETWEEN_REWARDS_CHECKING
        // milliseconds, each with a new subscription.
        rewardAvailableTimer.schedule(object : TimerTask() {
            override fun run() {
                LeaderboardRepository.getRewardsLeaderboardsGlobal(workout.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<Response<RewardsResponse>> {
                        override fun onSubscribe(d: Disposable) {
                            // Every poll's subscription goes into the caller's
                            // CompositeDisposable, so disposing it ends requests still in flight.
                            compositeDisposable.add(d)
                        }

                        override fun onNext(response: Response<RewardsResponse>) {
                            if (response.code() == 200) {
                                onSuccess.invoke(workout)
                                stopAndRelaunchAllTimers()
                            } else if (response.code() != 409) {
                                onFailed.invoke(Unit)
                                stopAndRelaunchAllTimers()
                            }
                            // It will wait for new response for CONFLICT status
                        }

                        override fun onError(e: Throwable) {
                            e.printStackTrace()
                            onFailed.invoke(Unit)
                            stopAndRelaunchAllTimers()
                        }

                        override fun onComplete() {}
                    })
            }
        }, 0L, ApplicationConstants.DELAY_BETWEEN_REWARDS_CHECKING)
    }

    /**
     * The new timers have no tasks; polling restarts only through another call to init.
     */
    fun stopAndRelaunchAllTimers() {
        rewardAvailableTimer.stop()
        cancelRewardAvailableTimer.stop()
        relaunchTimers()
    }

    private fun relaunchTimers() {
        rewardAvailableTimer = Timer()
        cancelRewardAvailableTimer = Timer()
    }
}
