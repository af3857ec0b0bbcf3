/*
 * Fills a workout card's top-left block from an Activity. The layout type from
 * activity.getFilterLayout() picks one metric (calories, reps, load, time, distance or average
 * BPM) for the large headline, and the other metrics go into five small icon-and-text slots. bind
 * reads the Activity once, then setupTopLeftInfo writes the headline and updateTopLeftIvAndText
 * writes each slot, hiding any slot whose value is zero. Both helpers set visibility in both
 * directions, so a later bind on the same views undoes what an earlier one hid.
 */
package com.mitano.connect.view.adapter.workout.workoutCard.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitano.connect.R;
import com.mitano.connect.datasource.preferences.CorePreferencesImpl;
import com.mitano.connect.interfaces.WorkoutItemListener;
import com.mitano.connect.model.activity.Activity;
import com.mitano.connect.utils.ConvertUtils;
import com.mitano.connect.utils.TimeUtils;
import com.mitano.connect.utils.WorkoutUtils;

public class WorkoutCardTopLeftViewHolder extends WorkoutCardBaseViewHolder {

    @BindView(R.id.ivIcon)
    ImageView ivTopLeftIcon;

    @BindView(R.id.tvAmount)
    TextView tvTopLeftAmount;

    @BindView(R.id.tvAmountType)
    TextView tvTopLeftAmountType;

    /**
     * The five slot fields are positional: each layout type fills them with different metrics, so
     * the bound ids (ivTime, tvLifted and so on) do not describe what a slot shows.
     */
    @BindView(R.id.ivTime)
    ImageView ivTopLeftFirst;
    @BindView(R.id.tvMins)
    TextView tvTopLeftFirst;

    @BindView(R.id.ivLifted)
    ImageView ivTopLeftSecond;
    @BindView(R.id.tvLifted)
    TextView tvTopLeftSecond;

    @BindView(R.id.ivCalories)
    ImageView ivTopLeftThird;
    @BindView(R.id.tvCalories)
    TextView tvTopLeftThird;

    @BindView(R.id.ivBpm)
    ImageView ivTopLeftFourth;
    @BindView(R.id.tvPulse)
    TextView tvTopLeftFourth;

    @BindView(R.id.ivDistance)
    ImageView ivTopLeftFifth;
    @BindView(R.id.tvDistance)
    TextView tvTopLeftFifth;

    @BindView(R.id.tvBottomLeftAlignmentText)
    TextView tvBottomText;

		public WorkoutCardTopLeftViewHolder( View itemView, WorkoutItemListener listener, Boolean isRewardIconVisible ) {
			super(itemView, listener, isRewardIconVisible);
			// Assigns the @BindView fields from itemView; until this runs they are null and bind
			// would throw on the first view access.
			ButterKnife.bind(this, itemView);
    }

		@Override
    public void bind(Activity activity) {
        super.bind(activity);
				setupMainViews();

				// The unit preference decides both the suffixes and whether distance is converted;
				// it is read on each bind, so a changed preference shows on the next bind.
				boolean isMeasurementMetric = CorePreferencesImpl.getPreferences().getIsMeasurementMetric();
	      WorkoutUtils.LayoutType layoutType = WorkoutUtils.LayoutType.getLayoutById( activity.getFilterLayout() );


	      // The cast applies to getTotalTime() before the division, and integer division
	      // truncates: a total of 150 gives time 2, shown as "2 mins", and totals under 60 give 0
	      // and hide the time slot.
	      int time = (int) activity.getTotalTime() / 60;
				int reps = activity.getTotalREPS();
				// Truncated to a whole number, so 1.9 becomes 1 and reads "1kg" or "1lb"; isPlural
				// is false only for exactly 1, and the suffix has no space before it.
				int load = (int) activity.getConvertedKgLifted();
				String bpm = String.valueOf( activity.getTotalBPM() );
				double distance = activity.getTotalDistance();
				boolean isPlural = load != 1;
	      int calories = (int) activity.getTotalCalories();
	      // Each case puts its own metric in the headline and spreads the rest over the slots, so
	      // that metric never appears in a slot. A zero headline value hides the whole headline
	      // instead of showing 0, except in the BPM case.
	      switch( layoutType ) {
	        case CALORIES:
						if( calories == 0 ) {
							updateTopVisibility( false );
						} else {
		          setupTopLeftInfo( String.valueOf( calories ), calories == 1 ? "Calorie" : "Calories", R.mipmap.ic_calories );
						}

	          updateTopLeftIvAndText( tvTopLeftFirst, reps + " reps", ivTopLeftFirst, R.mipmap.ic_reps, reps == 0 );
	          updateTopLeftIvAndText( tvTopLeftSecond, time + " mins", ivTopLeftSecond, R.mipmap.ic_time, time == 0 );
	          updateTopLeftIvAndText(
	            tvTopLeftThird,
							load + ( isMeasurementMetric ? ( isPlural ? "kgs" : "kg" ) : ( isPlural ? "lbs" : "lb" ) ),
	            ivTopLeftThird,
	            R.mipmap.ic_weight,
							load == 0
						);

					// Distance is held in kilometres: the imperial branch converts with
					// getMilesFromKm before formatting, while the zero test uses the unconverted
					// value.
					updateTopLeftIvAndText(
						tvTopLeftFourth,
						ConvertUtils.formatDistance( isMeasurementMetric ? distance : ConvertUtils.getMilesFromKm( distance ) ) + ( isMeasurementMetric ? " Kms" : " Miles" ),
						ivTopLeftFourth,
						R.mipmap.ic_distance,
						distance == 0
	          );
					// Passing true as isHide hides the fifth slot whatever the BPM value is; the
					// REPS, LOAD, TIME and DISTANCE cases do the same.
					updateTopLeftIvAndText( tvTopLeftFifth, bpm + " Av.BPM", ivTopLeftFifth, R.mipmap.ic_bpm, true );
	          break;

	        case REPS:
						if( reps == 0 ) {
							updateTopVisibility( false );
						} else {
		          setupTopLeftInfo( String.valueOf( reps ), reps == 1 ? "Rep" : "Reps", R.mipmap.ic_reps );
						}

	          updateTopLeftIvAndText( tvTopLeftFirst, calories + " calories", ivTopLeftFirst, R.mipmap.ic_calories, calories == 0 );
	          updateTopLeftIvAndText( tvTopLeftSecond, time + " mins", ivTopLeftSecond, R.mipmap.ic_time, time == 0 );
	          updateTopLeftIvAndText(
	            tvTopLeftThird,
							load + ( isMeasurementMetric ? ( isPlural ? "kgs" : "kg" ) : ( isPlural ? "lbs" : "lb" ) ),
							ivTopLeftThird,
							R.mipmap.ic_weight,
							load == 0
						);

					updateTopLeftIvAndText(
						tvTopLeftFourth,
						ConvertUtils.formatDistance( isMeasurementMetric ? distance : ConvertUtils.getMilesFromKm( distance ) ) + ( isMeasurementMetric ? " Kms" : " Miles" ),
						ivTopLeftFourth,
						R.mipmap.ic_distance,
						distance == 0
          );
					updateTopLeftIvAndText( tvTopLeftFifth, bpm + " Av.BPM", ivTopLeftFifth, R.mipmap.ic_bpm, true );
	          break;

	        case LOAD:
						if( load == 0 ) {
							updateTopVisibility( false );
						} else {
		          setupTopLeftInfo(
		            String.valueOf( load ),
								isMeasurementMetric ? ( isPlural ? "Kgs" : "Kg" ) : ( isPlural ? "Lbs" : "Lb" ),
								R.mipmap.ic_weight
							);
						}

	          updateTopLeftIvAndText( tvTopLeftFirst, calories + " calories", ivTopLeftFirst, R.mipmap.ic_calories, calories == 0 );
	          updateTopLeftIvAndText( tvTopLeftSecond, time + " mins", ivTopLeftSecond, R.mipmap.ic_time, time == 0 );
	          updateTopLeftIvAndText( tvTopLeftThird, reps + " reps", ivTopLeftThird, R.mipmap.ic_reps, reps == 0 );

					updateTopLeftIvAndText(
						tvTopLeftFourth,
						ConvertUtils.formatDistance( isMeasurementMetric ? distance : ConvertUtils.getMilesFromKm( distance ) ) + ( isMeasurementMetric ? " Kms" : " Miles" ),
						ivTopLeftFourth,
						R.mipmap.ic_distance,
						distance == 0
          );
					updateTopLeftIvAndText( tvTopLeftFifth, bpm + " Av.BPM", ivTopLeftFifth, R.mipmap.ic_bpm, true );
	          break;

	        case TIME:
						// Tests the raw total, not the truncated minutes, so a total of 30 still
						// shows the headline through getTimeInFullFormat, with an empty unit
						// label.
						if( activity.getTotalTime() == 0 ) {
							updateTopVisibility( false );
						} else {
	          setupTopLeftInfo( TimeUtils.getTimeInFullFormat( activity.getTotalTime() ), "", R.mipmap.ic_time );
						}

	          // The time slot is not used in this case; the slots are filled out of order (first,
	          // third, second), but each still gets exactly one call.
	          updateTopLeftIvAndText( tvTopLeftFirst, reps + " reps", ivTopLeftFirst, R.mipmap.ic_reps, reps == 0 );
	          updateTopLeftIvAndText(
	            tvTopLeftThird,
							load + ( isMeasurementMetric ? ( isPlural ? "kgs" : "kg" ) : ( isPlural ? "lbs" : "lb" ) ),
							ivTopLeftThird,
							R.mipmap.ic_weight,
							load == 0
						);

	          updateTopLeftIvAndText( tvTopLeftSecond, calories + " calories", ivTopLeftSecond, R.mipmap.ic_calories, calories == 0 );

					updateTopLeftIvAndText(
						tvTopLeftFourth,
						ConvertUtils.formatDistance( isMeasurementMetric ? distance : ConvertUtils.getMilesFromKm( distance ) ) + ( isMeasurementMetric ? " Kms" : " Miles" ),
						ivTopLeftFourth,
						R.mipmap.ic_distance,
						distance == 0
          );
					updateTopLeftIvAndText( tvTopLeftFifth, bpm + " Av.BPM", ivTopLeftFifth, R.mipmap.ic_bpm, true );
	          break;

        case DISTANCE:
					if( activity.getTotalDistance() == 0 ) {
						updateTopVisibility( false );
					} else {
	          setupTopLeftInfo(
	            ConvertUtils.formatDistance( isMeasurementMetric ? distance : ConvertUtils.getMilesFromKm( distance ) ),
							isMeasurementMetric ? "Kms" : "Miles",
							R.mipmap.ic_distance
						);
					}

          updateTopLeftIvAndText( tvTopLeftFirst, reps + " reps", ivTopLeftFirst, R.mipmap.ic_reps, reps == 0 );
          updateTopLeftIvAndText(
            tvTopLeftThird,
						load + ( isMeasurementMetric ? ( isPlural ? "kgs" : "kg" ) : ( isPlural ? "lbs" : "lb" ) ),
						ivTopLeftThird, R.mipmap.ic_weight,
						load == 0
					);

          updateTopLeftIvAndText( tvTopLeftSecond, calories + " calories", ivTopLeftSecond, R.mipmap.ic_calories, calories == 0 );

					// With distance as the headline, time moves into the fourth slot.
					updateTopLeftIvAndText(
						tvTopLeftFourth,
						time + " mins",
						ivTopLeftFourth,
						R.mipmap.ic_time,
						time == 0
	          );
					updateTopLeftIvAndText( tvTopLeftFifth, bpm + " Av.BPM", ivTopLeftFifth, R.mipmap.ic_bpm, true );
	          break;

	        case BPM:
	          // The headline is shown even at zero in this case; the text "null", which
	          // String.valueOf gives for a null object, is shown as "0".
	          setupTopLeftInfo( ( bpm == null || bpm.equals( "null" ) ) ? "0" : bpm, "Av.BPM", R.mipmap.ic_bpm );
	          updateTopLeftIvAndText( tvTopLeftFirst, reps + " reps", ivTopLeftFirst, R.mipmap.ic_reps, reps == 0 );

					updateTopLeftIvAndText(
						tvTopLeftThird,
						load + ( isMeasurementMetric ? ( isPlural ? "kgs" : "kg" ) : ( isPlural ? "lbs" : "lb" ) ),
						ivTopLeftThird,
						R.mipmap.ic_weight,
						load == 0
					);

					updateTopLeftIvAndText( tvTopLeftSecond, calories + " calories", ivTopLeftSecond, R.mipmap.ic_calories, calories == 0 );
					updateTopLeftIvAndText(
						tvTopLeftFourth,
						time + " mins",
						ivTopLeftFourth,
						R.mipmap.ic_time,
						time == 0
					);
					// Only in this case can the fifth slot be visible: it carries distance and is
					// hidden when that is zero.
					updateTopLeftIvAndText(
						tvTopLeftFifth,
						ConvertUtils.formatDistance( isMeasurementMetric ? distance : ConvertUtils.getMilesFromKm( distance ) ) + ( isMeasurementMetric ? " Kms" : " Miles" ),
						ivTopLeftFifth,
						R.mipmap.ic_distance,
						distance == 0
					);
	          break;

	        // An unmatched layout type leaves the headline and slots as the previous bind left
	        // them; only the title below is updated.
	        default:
	          break;
	      }

	    tvBottomText.setText( activity.getTitle() );
	  }

    /**
     * Writes the headline icon, amount and unit label, then forces the three views visible, which
     * undoes an earlier updateTopVisibility(false).
     */
    private void setupTopLeftInfo( String amount, String amountType, int imageDrawableResouce ) {
        ivTopLeftIcon.setImageResource( imageDrawableResouce );
        tvTopLeftAmount.setText( amount );
        tvTopLeftAmountType.setText( amountType );

								updateTopVisibility( true );
    }

				/**
				 * Shows or hides the headline icon, amount and unit together; GONE also frees
				 * their layout space.
				 */
				private void updateTopVisibility( boolean isShow ) {
					ivTopLeftIcon.setVisibility( isShow ? View.VISIBLE : View.GONE );
					tvTopLeftAmount.setVisibility( isShow ? View.VISIBLE : View.GONE );
					tvTopLeftAmountType.setVisibility( isShow ? View.VISIBLE : View.GONE );
				}

    /**
     * Fills one slot: when isHide is true the old text and icon stay in place but both views
     * become GONE; otherwise it writes the text and icon and makes both visible.
     */
    private void updateTopLeftIvAndText(
      TextView tvTopLeft,
			String text,
      ImageView ivTopLeft,
			int imageDrawableResouce,
			boolean isHide
		) {

				if(isHide) {
					updateGeneralItemVisibility( tvTopLeft, ivTopLeft, false );

				} else {
						tvTopLeft.setText( text );
	          ivTopLeft.setImageResource( imageDrawableResouce );

		        updateGeneralItemVisibility( tvTopLeft, ivTopLeft, true );
				}
    }

				/**
				 * Gives a slot's text and icon the same visibility so that one never shows without
				 * the other.
				 */
				private void updateGeneralItemVisibility( TextView textView, ImageView imageView, boolean isShow ) {
			      textView.setVisibility( isShow ? View.VISIBLE : View.GONE );
			      imageView.setVisibility( isShow ? View.VISIBLE : View.GONE );
				}
}
