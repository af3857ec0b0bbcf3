/*
 * Adapts an HMS Task to Kotlin lambdas by registering success, failure and cancel listeners in one
 * call. Cancel defaults to a no-op, so callers may pass only the first two handlers.
 */
package com.mitano.connect.modules.billing.hms

import com.huawei.hmf.tasks.OnCanceledListener
import com.huawei.hmf.tasks.OnFailureListener
import com.huawei.hmf.tasks.OnSuccessListener
import com.huawei.hmf.tasks.Task
import com.huawei.hms.support.api.client.Result

fun <T : Result> Task<T>.addTaskListener(
    onSuccess: (T) -> Unit,
    onFailure: (Exception) -> Unit,
    onCanceled: () -> Unit = {}
) {
    addOnSuccessListener(object : OnSuccessListener<T> {
        // The success and failure handlers read result and exception from the task itself rather
        // than from the listener arguments.
        override fun onSuccess(result: T) = onSuccess.invoke(this@addTaskListener.result)
    })
    addOnFailureListener(object : OnFailureListener {
        override fun onFailure(e: Exception) = onFailure.invoke(this@addTaskListener.exception)
    })
    addOnCanceledListener(object : OnCanceledListener {
        override fun onCanceled() = onCanceled.invoke()
    })
}
