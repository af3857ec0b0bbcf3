/*
 * Builds and immediately shows a non-cancelable AlertDialog with the TransparentDialog style and
 * the dialog_progress layout; the caller must dismiss the returned dialog.
 */
package com.mitano.connect.view.ui.progressbar

import android.content.Context
import android.view.LayoutInflater

import androidx.appcompat.app.AlertDialog

import com.mitano.connect.R

fun showProgressDialog(context: Context): AlertDialog =
    AlertDialog.Builder(context, R.style.TransparentDialog)
        .setCancelable(false)
        .setView(LayoutInflater.from(context).inflate(R.layout.dialog_progress, null))
        .show()
