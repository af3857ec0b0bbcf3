/*
 * Extends the workout action view model with a breakdown fetch, so one screen gets the like,
 * dislike, delete, share and repeat logic plus the breakdown. A successful fetch publishes a
 * non-null response, and a failure sets the error holder to true.
 */
package com.mitano.connect.viewmodel.workout;

import androidx.lifecycle.MutableLiveData;

import com.mitano.connect.model.response.BreakdownResponse;
import com.mitano.connect.networking.repository.WorkoutRepository;

public class WorkoutDetailsViewModel extends WorkoutActionFragmentViewModel {
    private MutableLiveData<BreakdownResponse> breakdownResponseLiveData = new MutableLiveData<>();
    /**
     * This class only ever sets true here and never resets it.
     */
    private MutableLiveData<Boolean> breakdownResponseErrorLiveData = new MutableLiveData<>();

    public void getWorkoutBreakdown(int workoutId) {
        apiExecutor.rxApiExecute(WorkoutRepository.getWorkoutBreakdown(workoutId),
                breakdownResponse -> handleWorkoutBreakdownResponse(breakdownResponse),
                throwable -> breakdownResponseErrorLiveData.setValue(true));
    }

    /**
     * A null response is dropped: neither holder changes, so observers get no data and no error.
     */
    private void handleWorkoutBreakdownResponse(BreakdownResponse breakdownResponse) {
        if (breakdownResponse != null) {
            breakdownResponseLiveData.setValue(breakdownResponse);
        }
    }

    public MutableLiveData<BreakdownResponse> getBreakdownResponseLiveData() {
        return breakdownResponseLiveData;
    }

    public MutableLiveData<Boolean> getBreakdownResponseErrorLiveData() {
        return breakdownResponseErrorLiveData;
    }
}
