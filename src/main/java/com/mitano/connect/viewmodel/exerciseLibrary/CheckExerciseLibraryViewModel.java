/*
 * Asks the server whether this device's exercise library is up to date, stores the answer in
 * preferences and publishes it, or raises an error flag when the request fails.
 */
package com.mitano.connect.viewmodel.exerciseLibrary;

import androidx.lifecycle.MutableLiveData;

import com.mitano.connect.datasource.preferences.CorePreferencesImpl;
import com.mitano.connect.model.exerciseLibrary.ExerciseLibraryStatus;
import com.mitano.connect.networking.repository.OtherRepository;
import com.mitano.connect.viewmodel.base.BaseViewModel;

public class CheckExerciseLibraryViewModel extends BaseViewModel {

    private MutableLiveData<ExerciseLibraryStatus> libraryStatusLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> libraryStatusErrorLiveData = new MutableLiveData<>();

    public void checkLibraryStatus() {
        // Only the ExerciseLibraryStatus inside the response is passed on; the error text is
        // discarded and the error flag is only ever set to true.
        apiExecutor.rxApiExecute(OtherRepository.checkExerciseLibraryStatus(CorePreferencesImpl.getPreferences().getDeviceId()),
                (response) -> handleLibraryStatusResponse(response.getExerciseLibraryStatus()),
                (error) -> libraryStatusErrorLiveData.setValue(true));
    }

    private void handleLibraryStatusResponse(ExerciseLibraryStatus response) {
        // The preference is written before the status is published, so an observer that reads
        // preferences on the update already sees the new flag.
        CorePreferencesImpl.getPreferences().setIsExerciseLibraryUpToDate(response.isLibraryUpToDate());
        libraryStatusLiveData.setValue(response);
    }

    public MutableLiveData<ExerciseLibraryStatus> getLibraryStatusLiveData() {
        return libraryStatusLiveData;
    }

    public MutableLiveData<Boolean> getLibraryStatusErrorLiveData() {
        return libraryStatusErrorLiveData;
    }
}
