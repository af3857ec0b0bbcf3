/*
 * Enqueues one run of any Worker class with WorkManager; each call adds a new, separate request
 * with no constraints.
 */
package com.mitano.connect.worker

import android.content.Context
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker

object LocalWorkerManager {

    fun <W : Worker> runOneTimeWorker(context: Context, workerClass: Class<W>) {
        val workRequest = OneTimeWorkRequest.Builder(workerClass).build()
        WorkManager.getInstance(context).enqueue(workRequest)
    }
}
