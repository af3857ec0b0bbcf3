/*
 * Inflates a layout with a message, an action button and a close icon, and shows it as a TopToast
 * at the top centre of the screen, sending taps to a TopToastActionListener. create fills in the
 * two texts first, then setupTopToast wires the action button, the close icon and the toast's own
 * dismissal to the listener before showing it.
 */
package com.mitano.connect.utils.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mitano.connect.R;
import com.mitano.connect.interfaces.TopToastActionListener;
import com.mitano.connect.view.ui.TopToast;

public class TopToastBuilder {


    public static void create(Context context, String message, String btn, TopToastActionListener actionListener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View deleteExerciseToast = inflater.inflate(R.layout.delete_toast, null);
        setToastViews(deleteExerciseToast,  message, btn);
        setupTopToast(deleteExerciseToast,  context,actionListener);
    }


    private static void setToastViews(View deleteExerciseToast,  String message, String btn) {
        ((TextView) deleteExerciseToast.findViewById(R.id.tvMessage)).setText(message);
        ((TextView) deleteExerciseToast.findViewById(R.id.tvBtn)).setText(btn);
    }


    private static void setupTopToast(View deleteExerciseToast, Context context, TopToastActionListener actionListener) {

        // The context is cast to AppCompatActivity, so create must be given such an activity; any
        // other Context throws ClassCastException here.
        TopToast topToast = new TopToast((AppCompatActivity) context, deleteExerciseToast);
        // When the toast is dismissed on its own, the listener hears it as a close, the same as a
        // tap on the close icon.
        topToast.setDismissListener(actionListener::onClickCloseBtn);
        deleteExerciseToast.findViewById(R.id.tvBtn).setOnClickListener(v -> {
            actionListener.onClickActionBtn();
            // Each button runs its listener callback first and then removes the toast.
            topToast.remove();
        });

        deleteExerciseToast.findViewById(R.id.ivClose).setOnClickListener(v -> {
            actionListener.onClickCloseBtn();
            topToast.remove();
        });
        topToast.setGravity(Gravity.TOP | Gravity.CENTER);
        topToast.setLength(6000);
        topToast.show();
    }



}
