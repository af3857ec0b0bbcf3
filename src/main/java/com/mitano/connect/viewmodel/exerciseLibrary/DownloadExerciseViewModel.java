/*
 * Downloads the full exercise list for this device, then writes it into the local database on
 * request and prefetches each exercise's two icons, reporting progress through LiveData.
 * getAllExercises must succeed before performSaveExerciseLibrary, because the save reads the list
 * the response handler stored in exerciseListLiveData. After the inserts, the save rebuilds
 * exercise info and marks the library as not empty.
 */
package com.mitano.connect.viewmodel.exerciseLibrary;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.mitano.connect.datasource.db.DatabaseExercisesHelper;
import com.mitano.connect.datasource.db.DatabaseHelper;
import com.mitano.connect.datasource.preferences.CorePreferencesImpl;
import com.mitano.connect.model.exercise.Exercise;
import com.mitano.connect.model.exercise.ExerciseList;
import com.mitano.connect.networking.repository.ExerciseRepository;
import com.mitano.connect.viewmodel.base.BaseViewModel;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DownloadExerciseViewModel extends BaseViewModel {

    private MutableLiveData<List<Exercise>> exerciseListLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> exerciseListErrorLiveData = new MutableLiveData<>();

    /**
     * Counts icon steps from 0, two per exercise, so for n exercises the last value posted is 2n -
     * 1.
     */
    private MutableLiveData<Integer> changeSavedItemCountLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> savingFinishedLiveData = new MutableLiveData<>();
    /**
     * Receives an exercise about once every 51 items while saving.
     */
    private MutableLiveData<Exercise> changeSavedItemInfoLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> isLibraryLoadLiveData = new MutableLiveData<>();

    public void getAllExercises() {
        isLibraryLoadLiveData.setValue(true);
        apiExecutor.rxApiExecute(ExerciseRepository.getAllExerciseData(CorePreferencesImpl.getPreferences().getDeviceId()),
                this::handleAllExerciseResponse,
                this::handleAllExerciseError);
    }

    private void handleAllExerciseResponse(ExerciseList response) {
        // The library is marked current as soon as the list arrives, before anything is saved.
        CorePreferencesImpl.getPreferences().setIsExerciseLibraryUpToDate(true);
        exerciseListLiveData.setValue(response.getExerciseList());
        isLibraryLoadLiveData.setValue(false);
    }

    private void handleAllExerciseError(String error) {
        isLibraryLoadLiveData.setValue(false);
        exerciseListErrorLiveData.setValue(true);
        showMessage(error);
    }

    public void performSaveExerciseLibrary(Context context) {
        saveExerciseLibraryToDB(context);
    }

    private void saveExerciseLibraryToDB(Context context) {
        // Runs on the calling thread, so the table is already empty before the background inserts
        // begin.
        DatabaseHelper.getInstance(context).clearExerciseTable();
        Completable.fromAction(() -> {
            // If the download has not succeeded this is null, the loop is skipped, and the library
            // is still marked not empty below.
            List<Exercise> exerciseList = getExerciseListLiveData().getValue();
            int progressValue = 0;
            int lastUpdatedId = 0;
            if (exerciseList != null && exerciseList.size() > 0) {
                for (int i = 0; i < exerciseList.size(); i++) {
                    Exercise exercise = exerciseList.get(i);
                    DatabaseHelper.getInstance(context).getExerciseDao().createOrUpdate(exercise);

                    cacheExerciseIcon(exercise.getIconWhite());
                    // postValue is required because this runs on an io thread; quick successive
                    // posts may reach observers only as the latest value.
                    changeSavedItemCountLiveData.postValue(progressValue);
                    progressValue++;

                    cacheExerciseIcon(exercise.getIconOrange());
                    changeSavedItemCountLiveData.postValue(progressValue);
                    progressValue++;

                    // Because lastUpdatedId starts at 0, info is first posted at i = 51, then at
                    // 102, 153 and so on.
                    if (i - lastUpdatedId > 50) {
                        lastUpdatedId = i;
                        changeSavedItemInfoLiveData.postValue(exercise);
                    }
                }
            }
            DatabaseExercisesHelper.INSTANCE.initExercisesInfo(context);
            CorePreferencesImpl.getPreferences().setIsExerciseLibraryEmpty(false);
            savingFinishedLiveData.postValue(true);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private void cacheExerciseIcon(String imageUrl) {
        // NO_CACHE makes Picasso skip its disk cache and load from the network. fetch runs
        // asynchronously and only fills the cache, and both callbacks are empty, so saving neither
        // waits for nor reports icon loads.
        Picasso.get().load(imageUrl).networkPolicy(NetworkPolicy.NO_CACHE).fetch(new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    public MutableLiveData<List<Exercise>> getExerciseListLiveData() {
        return exerciseListLiveData;
    }

    public MutableLiveData<Boolean> getExerciseListErrorLiveData() {
        return exerciseListErrorLiveData;
    }

    public MutableLiveData<Integer> getChangeSavedItemCountLiveData() {
        return changeSavedItemCountLiveData;
    }

    public MutableLiveData<Boolean> getSavingFinishedLiveData() {
        return savingFinishedLiveData;
    }

    public MutableLiveData<Exercise> getChangeSavedItemInfoLiveData() {
        return changeSavedItemInfoLiveData;
    }

    public MutableLiveData<Boolean> getIsLibraryLoadLiveData() {
        return isLibraryLoadLiveData;
    }
}
