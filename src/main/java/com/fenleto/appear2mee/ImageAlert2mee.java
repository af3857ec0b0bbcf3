/*
 * Shows an alert view that holds a MultiPlayer and two image buttons, and forwards button clicks
 * to a listener. Every constructor runs init, which inflates the layout into this view and wires
 * the OK button to acceptAction and the dismiss button to dismissAction.
 */
package com.fenleto.appear2mee;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

class ImageAlert2mee extends RelativeLayout {

    /**
     * Public so callers can start image, video or audio playback inside the alert.
     */
    public MultiPlayer player;

    ImageButton okButton;
    ImageButton dismissButton;

    /**
     * Set by the owner; while it is null, both button clicks are ignored.
     */
    ResponseListener mListener;

    public ImageAlert2mee(Context context) {
        super(context);
        init();
    }

    public ImageAlert2mee(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public ImageAlert2mee(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        init();
    }

    private void init() {

        inflate(getContext(), R.layout.image_alert_2mee, this);

        player = (MultiPlayer) findViewById(R.id.appear2mee_AlertMultiplayer);
        okButton = (ImageButton) findViewById(R.id.appear2mee_AlertButtonOK);
        dismissButton = (ImageButton) findViewById(R.id.appear2mee_AlertButtonDismiss);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptAction();
            }
        });

        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAction();
            }
        });
    }

    private void acceptAction() {
        if (mListener != null)
            mListener.acceptAction();
    }

    private void dismissAction() {
        if (mListener != null)
            mListener.dismissAction();
    }

    /**
     * Receives the user's choice; each click fires one of the two callbacks.
     */
    public interface ResponseListener {
        void acceptAction();
        void dismissAction();
    }
}
