/*
 * Lets the user choose a workout picture (camera photo, gallery file, repeat-workout URL or random
 * stock image), tint it with a chosen color and layout, and pass the exported image files to an
 * activity-scoped view model. The chosen image arrives through the communicator's selected-image
 * LiveData and is loaded by Picasso into one shared Target. For a stock image the loaded bitmap
 * goes straight to the fragment-scoped filter view model; for a photo it first goes through a
 * GPUImage monochrome pass. Color and layout picks from the two adapters go to the filter view
 * model, whose LiveData drive the preview and are relayed back to the communicator. The
 * isStockImage flag, set by whichever image path ran last, decides how both the preview and the
 * Next export build the final image.
 */
package com.mitano.connect.view.fragment.workout;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.mitano.connect.R;
import com.mitano.connect.enums.PreviewType;
import com.mitano.connect.model.workout.WorkoutSelectedImageWrapper;
import com.mitano.connect.utils.CameraUtils;
import com.mitano.connect.utils.ImageUtils;
import com.mitano.connect.utils.WorkoutFiltersUtils;
import com.mitano.connect.utils.WorkoutImageProvider;
import com.mitano.connect.view.adapter.workout.WorkoutColorFilterAdapter;
import com.mitano.connect.view.adapter.workout.WorkoutLayoutFilterAdapter;
import com.mitano.connect.view.fragment.base.BaseTransactionAnimationFragment;
import com.mitano.connect.view.ui.filterContent.FilterContentView;
import com.mitano.connect.viewmodel.FilterCommunicatorViewModel;
import com.mitano.connect.viewmodel.workout.WorkoutActivityViewModel;
import com.mitano.connect.viewmodel.workout.WorkoutFilterViewModel;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;

/**
 * Implements both adapter listener interfaces, and each adapter is built with this, so color and
 * layout picks come back to this fragment and are forwarded to the filter view model.
 */
public class WorkoutFilterFragment extends BaseTransactionAnimationFragment
        implements WorkoutColorFilterAdapter.ColorFilterChangesListener, WorkoutLayoutFilterAdapter.LayoutFilterChangeListener {

    /**
     * Argument key holding the PreviewType ordinal rather than the enum itself; newInstance writes
     * it and onCreateView reads it back.
     */
    private static final String KEY_PREVIEW_TYPE = "key.preview.type";
    /**
     * Request codes that let onActivityResult tell the gallery pick apart from the camera capture,
     * and let onRequestPermissionsResult recognise the storage request.
     */
    private static final int RESULT_LOAD_IMAGE = 313;
    private static final int REQUEST_TAKE_PHOTO = 361;
    private static final int PERMISSION_REQUEST_CODE = 414;
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 68;

    @BindView(R.id.filterContentView)
    FilterContentView filterContentView;
    @BindView(R.id.gpuimageview)
    GPUImageView gpuImageView;
    @BindView(R.id.ivStockImage)
    ImageView ivStockImage;
    @BindView(R.id.ivStockImageColoredBackground)
    ImageView ivStockImageColoredBackground;
    @BindView(R.id.workoutImgContainer)
    FrameLayout workoutImgContainer;
    @BindView(R.id.rvFilterLayout)
    RecyclerView rvLayout;
    @BindView(R.id.rvFilterColors)
    RecyclerView rvColors;
    @BindView(R.id.layoutRoute)
    ConstraintLayout layoutRoute;
    @BindView(R.id.ivLogo)
    ImageView ivLogo;
    @BindView(R.id.ivTeamFilter)
    ImageView ivTeamFilter;
    @BindView(R.id.layoutBottomReps)
    ConstraintLayout layoutBottomReps;
    @BindView(R.id.root)
    ConstraintLayout root;

    /**
     * Scoped to this fragment, so it holds filter state (colors, layouts, monochrome and colored
     * bitmaps) for this screen only.
     */
    private WorkoutFilterViewModel workoutFilterViewModel;
    /**
     * Scoped to the activity, so other screens of the same activity share it; in MANUAL_WORKOUT
     * mode it holds a WorkoutActivityViewModel, which Java typing requires to be assignable to
     * this field type.
     */
    private FilterCommunicatorViewModel communicatorViewModel;
    private WorkoutLayoutFilterAdapter workoutLayoutFilterAdapter;
    private WorkoutColorFilterAdapter workoutColorFilterAdapter;
    /**
     * The single Picasso target shared by every image load (photo, repeat URL, stock and offline
     * fallback); it is held in a field so it stays strongly reachable while a load is in progress.
     */
    private Target target;
    /**
     * originalImage is written only by the stock-image export, and every save passes along
     * whatever it holds at that moment.
     */
    private File imageWithFilter, originalImage, photoFile;
    /**
     * Content URI handed to the camera app as its output location; it is reported to the
     * communicator once the capture succeeds.
     */
    private Uri photoUri;
    /**
     * Size of the most recent layout list, used to pick a random starting layout index.
     */
    private int workoutFilterCount;
    /**
     * True after the selected-image observer takes the random stock-image branch; loadImage sets
     * it back to false for photos.
     */
    private boolean isStockImage;
    /**
     * Set when the filter view model asks for a new random stock image, and cleared after the next
     * stock bitmap load has shuffled the layout once.
     */
    private boolean isShuffleAfterRandomImageObtained;
    private PreviewType previewType;

    public WorkoutFilterFragment() {
    }

    /**
     * Stores only the ordinal, so onCreateView needs PreviewType.getByOrdinal to turn it back into
     * the enum.
     */
    public static WorkoutFilterFragment newInstance(PreviewType previewType) {
        WorkoutFilterFragment fragment = new WorkoutFilterFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_PREVIEW_TYPE, previewType.ordinal());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_workout_filter, container, false);
        ButterKnife.bind(this, view);
        // getArguments() must be non-null, so the fragment has to be created through newInstance;
        // 1 is the fallback ordinal when the key is absent.
        previewType = PreviewType.getByOrdinal(getArguments().getInt(KEY_PREVIEW_TYPE, 1));
        workoutFilterViewModel = ViewModelProviders.of(this).get(WorkoutFilterViewModel.class);
        // Both branches fetch from the activity's provider, so the fragment shares one instance
        // with the rest of the activity; only the view model class differs by preview type.
        if (previewType == PreviewType.MANUAL_WORKOUT) {
            communicatorViewModel = ViewModelProviders.of(requireActivity()).get(WorkoutActivityViewModel.class);
        } else {
            communicatorViewModel = ViewModelProviders.of(requireActivity()).get(FilterCommunicatorViewModel.class);
        }
        initViews(view);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored; only RESULT_OK with the gallery request code
        // reads the returned intent.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK) {
            handleGalleryResult(data);
        }

        // The camera app wrote the image to photoUri through EXTRA_OUTPUT, so the returned intent
        // is not read here.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            communicatorViewModel.onPhotoAdded(photoUri);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Opens the picker only when both storage permissions come back granted, in the same order
        // they were requested (write, then read); any denial or other order does nothing.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 1 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && permissions[1].equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            showPicker();
        }
    }

    @Override
    public void loadContent() {
    }

    @Override
    public void onColorChanged(int colorPos) {
        workoutFilterViewModel.onColorChanged(colorPos);
    }

    @Override
    public void onLayoutChanged(int pos) {
        workoutFilterViewModel.onLayoutChanged(pos);
    }

    @OnClick(R.id.buttonTakePhoto)
    public void onCameraClick() {
        // Passes true to start a capture; the launch itself happens in the isTakeCameraPhoto
        // observer, which checks the camera permission first.
        communicatorViewModel.onTakePhotoClick(true, requireContext());
    }

    @OnClick(R.id.buttonOpenGallery)
    public void onGalleryClick() {
        handleGelleryImageClick();
    }

    @OnClick(R.id.buttonShuffleWorkout)
    public void onShuffleClick() {
        // Passes the current image kind along; a request for a new random image comes back through
        // the changeRandomWorkoutImage observer.
        workoutFilterViewModel.onShuffleClick(isStockImage);
    }

    @OnClick(R.id.ivBack)
    public void onCloseClick() {
        communicatorViewModel.onBackPressedInWorkoutFilter();
        getActivity().onBackPressed();
    }

    @OnClick(R.id.buttonNext)
    public void onNextClick() {
        // Hides the GPU view and the filter content views before exporting. For a stock image the
        // merge runs only once both image layers have drawables.
        hideViews();
        if (isStockImage) {
            if (isImagesForMergeLoaded()) {
                mergeStockImageAndBackground();
            }
        } else {
            saveGpuImageView();
        }
    }

    private boolean isImagesForMergeLoaded() {
        // Both layers must be present because the merge casts each drawable to BitmapDrawable to
        // read its bitmap.
        return ivStockImageColoredBackground.getDrawable() != null && ivStockImage.getDrawable() != null;
    }

    /**
     * Stock export: the plain stock bitmap is saved as originalImage, then the colored background
     * is drawn under the stock image, and an optional team overlay is drawn on top of both.
     */
    private void mergeStockImageAndBackground() {
        Bitmap bitmapBackground = ((BitmapDrawable) ivStockImageColoredBackground.getDrawable()).getBitmap();
        Bitmap bitmapImage = ((BitmapDrawable) ivStockImage.getDrawable()).getBitmap();
        originalImage = CameraUtils.createUploadImageFile(requireContext(), bitmapImage, "temp");
        Bitmap coloredRgbImage = mergeBitmaps(bitmapImage, bitmapBackground);
        if (ivTeamFilter.getDrawable() != null) {
            // The team bitmap is passed as the first argument, so the result takes the team
            // bitmap's size and config and is drawn above the colored image.
            coloredRgbImage = mergeBitmaps(((BitmapDrawable) ivTeamFilter.getDrawable()).getBitmap(), coloredRgbImage);
        }
        imageWithFilter = CameraUtils.createUploadImageFile(requireContext(), coloredRgbImage, "temp");
        // The route is added only for COOL_EVENT previews that have a resized route bitmap; in
        // that case the route-merged file is saved instead of imageWithFilter.
        if (previewType == PreviewType.COOL_EVENT && WorkoutImageProvider.INSTANCE.getRouteBitmapResized() != null) {
            File fileRoute = CameraUtils.createUploadImageFile(requireContext(), mergeImageWithRoute(coloredRgbImage), "temp");
            Log.d("FILE MERGED PATH", fileRoute.getAbsolutePath());
            communicatorViewModel.saveWorkoutImage(fileRoute, originalImage);
        } else {
            communicatorViewModel.saveWorkoutImage(imageWithFilter, originalImage);
        }
    }

    // Draws the route bitmap near the top-right corner of the image
    private Bitmap mergeImageWithRoute(Bitmap coloredRgbImage) {
        Bitmap routeBitmap = WorkoutImageProvider.INSTANCE.getRouteBitmapResized();
        Bitmap bmOverlay = Bitmap.createBitmap(coloredRgbImage.getWidth(), coloredRgbImage.getHeight(), coloredRgbImage.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(coloredRgbImage, new Matrix(), null);
        // The route keeps its own pixel size and its right edge sits at 97% of the width, its top
        // at 10% of the height. Example: a 1000x800 image with a 200x150 route gives Rect(770, 80,
        // 970, 230).
        int rightMargin = (int) (coloredRgbImage.getWidth() * 0.97);
        int leftMargin = rightMargin - routeBitmap.getWidth();
        int topMargin = (int) (coloredRgbImage.getHeight() * 0.1);
        int bottomMargin = topMargin + routeBitmap.getHeight();
        Rect to = new Rect(leftMargin, topMargin, rightMargin, bottomMargin);
        canvas.drawBitmap(routeBitmap, null, to, null);
        return bmOverlay;
    }

    private Bitmap mergeBitmaps(Bitmap bitmapFromStockImage, Bitmap bitmapColoredBack) {
        // The output takes the size and config of the first argument. The second bitmap is drawn
        // first, unscaled at the origin, so the first one ends up on top.
        Bitmap bmOverlay = Bitmap.createBitmap(bitmapFromStockImage.getWidth(), bitmapFromStockImage.getHeight(), bitmapFromStockImage.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bitmapColoredBack, new Matrix(), null);
        canvas.drawBitmap(bitmapFromStockImage, new Matrix(), null);
        return bmOverlay;
    }

    private void saveGpuImageView() {
        // Renders the GPU view's current image with its current filter (monochrome or color
        // overlay blend) into a bitmap.
        Bitmap bitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied();
        if (previewType == PreviewType.COOL_EVENT && WorkoutImageProvider.INSTANCE.getRouteBitmapResized() != null) {
            // Both branches add the team overlay when one is loaded; only the COOL_EVENT branch
            // with a route bitmap also draws the route.
            Bitmap teamBitmap = ivTeamFilter.getDrawable() != null ? mergeBitmaps(((BitmapDrawable) ivTeamFilter.getDrawable()).getBitmap(), bitmap) : bitmap;
            bitmap = mergeImageWithRoute(teamBitmap);
            File file = CameraUtils.createUploadImageFile(requireContext(), bitmap, "workout_photo_final");
            Log.d("FILE MERGED PATH", file.getAbsolutePath());
            communicatorViewModel.saveWorkoutImage(file, originalImage);
        } else {
            if (ivTeamFilter.getDrawable() != null) {
                bitmap = mergeBitmaps(((BitmapDrawable) ivTeamFilter.getDrawable()).getBitmap(), bitmap);
            }
            File file = CameraUtils.createUploadImageFile(requireContext(), bitmap, "workout_photo_final");
            communicatorViewModel.saveWorkoutImage(file, originalImage);
        }
    }

    /**
     * Called before export so the GPU preview and the filter content views are hidden.
     */
    private void hideViews() {
        gpuImageView.setVisibility(View.INVISIBLE);
        filterContentView.hideViews();
    }

    private void initViews(View view) {
        setupLayoutRecyclerView();
        // Observers are registered only after the GPU view's first layout, so the
        // getWidth/getHeight values used in Picasso resize calls are measured sizes. The listener
        // removes itself first so it fires only once.
        gpuImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                gpuImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initObservers();
            }
        });
        // Returning true consumes every touch on the root view, so touches do not pass through to
        // whatever lies beneath this fragment.
        view.setOnTouchListener((v, event) -> true);
    }

    /**
     * The content URI is turned into a file path through ImageUtils; a null intent or an
     * unresolvable path is ignored.
     */
    private void handleGalleryResult(@Nullable Intent data) {
        if (data != null) {
            Uri selectedImage = data.getData();
            String path = ImageUtils.getPath(selectedImage, getContext());
            if (path != null) {
                communicatorViewModel.onGalleryImageAdded(new File(path));
            }
        }
    }

    private void initObservers() {
        // Stock bitmaps are used directly as the monochrome source, and a pending shuffle is
        // applied once. Photo bitmaps are converted to monochrome off the main thread, and that
        // result reaches the preview through the monochrome LiveData.
        target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                workoutFilterViewModel.onBitmapLoadedIntoTarget(bitmap);
                if (isStockImage) {
                    workoutFilterViewModel.setMonochromeBitmap(bitmap);
                    if (isShuffleAfterRandomImageObtained) {
                        workoutFilterViewModel.shuffleLayout();
                        isShuffleAfterRandomImageObtained = false;
                    }
                } else {
                    Completable.fromAction(() -> onBitmapLoadedIntoTarget(bitmap))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe();
                }
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                // On failure, an offline stock image is loaded into this same target.
                setOfflineFilterImg();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        communicatorViewModel.getRandomOfflineFilterImg().observe(getViewLifecycleOwner(), aVoid -> setOfflineFilterImg());
        communicatorViewModel.getWorkoutSummaryData().observe(getViewLifecycleOwner(), workoutSummary ->
                workoutFilterViewModel.onWorkoutSummaryReceived(workoutSummary));
        workoutFilterViewModel.getColorsData().observe(getViewLifecycleOwner(), pair ->
                setupColorsRecyclerView(pair.first, pair.second));
        // Source priority: camera URI first, then gallery file, then repeat-workout URL; only when
        // all three are null is the random stock image used.
        communicatorViewModel.getSelectedImage().observe(getViewLifecycleOwner(), imageWrapper -> {
            Uri cameraPhotoUri = imageWrapper.getCameraPhotoUri();
            if (cameraPhotoUri != null) {
                loadImage(null, null, cameraPhotoUri);
            } else if (imageWrapper.getGalleryFile() != null) {
                loadImage(imageWrapper.getGalleryFile(), null, null);
            } else if (imageWrapper.getRepeatWorkoutImageUrl() != null) {
                loadImage(null, imageWrapper.getRepeatWorkoutImageUrl(), null);
            } else {
                // The flag must be set before the load, because the shared target reads it when
                // the bitmap arrives.
                isStockImage = true;
                handleOnRandomWorkoutImageReceived(imageWrapper);
            }
        });
        // Every new monochrome bitmap, from either path, triggers a shuffled color pick. Only
        // stock images are shown in ivStockImage; photos are shown through the GPU view.
        workoutFilterViewModel.getMonochromeBitmap().observe(getViewLifecycleOwner(), bitmap -> {
            workoutFilterViewModel.onColorChanged(WorkoutFiltersUtils.getShuffledColor());
            if (isStockImage) {
                ivStockImage.setImageBitmap(bitmap);
            }
        });
        // pair.first is a drawable resource id and pair.second is the monochrome bitmap. A stock
        // image shows the color resource, resized to the stock view, as the background layer; a
        // photo is blended on the GPU instead.
        workoutFilterViewModel.getColorSelected().observe(getViewLifecycleOwner(), pair -> {
            if (isStockImage) {
                Picasso.get().load(pair.first)
                        .resize(ivStockImage.getWidth(), ivStockImage.getHeight())
                        .into(ivStockImageColoredBackground);
            } else {
                blandWorkoutImage(pair.second, pair.first);
            }
            // Both branches relay the image kind and the chosen color pair so the shared view
            // model knows what was picked.
            communicatorViewModel.setIsStockWorkoutImage(isStockImage);
            communicatorViewModel.updateFilterColorSelected(pair);
        });
        workoutFilterViewModel.getLayoutData().observe(getViewLifecycleOwner(), selectedSummaryLayouts -> {
            // Stored so the random starting layout below can be chosen within the list's bounds.
            workoutFilterCount = selectedSummaryLayouts.size();
            workoutLayoutFilterAdapter.refreshAdapter(selectedSummaryLayouts);
        });
        workoutFilterViewModel.getSelectedSummaryLayout().observe(getViewLifecycleOwner(),
                pair -> communicatorViewModel.updateFilterSelectedSummaryLayout(pair));
        workoutFilterViewModel.getFilterContentDataMutableLiveData().observe(getViewLifecycleOwner(), filterContentData -> {
            // The layout type is relayed before the content view is rebuilt from the same data.
            communicatorViewModel.layoutTypeSelected(filterContentData.getWorkoutLayoutType());
            filterContentView.buildContent(filterContentData);
        });
        workoutFilterViewModel.getChangeRandomWorkoutImage().observe(getViewLifecycleOwner(), aVoid -> {
            // Marks the next stock bitmap load so it also shuffles the layout.
            isShuffleAfterRandomImageObtained = true;
            communicatorViewModel.changeRandomImage();
        });
        // Pushed after the observers above are registered, so any data it produces reaches them;
        // the value read may be null if nothing was set yet.
        workoutFilterViewModel.selectedWorkoutTypeChanged(communicatorViewModel.getSelectedWorkoutType().getValue());
        // workoutFilterCount is non-zero here only if layout data was already delivered. With 4
        // layouts, nextInt(4) selects an index from 0 to 3.
        if (workoutFilterCount > 0) {
            workoutFilterViewModel.onLayoutChanged(new Random().nextInt(workoutFilterCount));
        }
        //init observer that will request camera permissions if they are not granted and go to the camera
        communicatorViewModel.isTakeCameraPhoto().observe(getViewLifecycleOwner(), isTakePhoto -> {
            // When the camera permission is already granted, the capture intent is sent at once.
            if (isTakePhoto) {
                if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
                } else {
                    sendTakePictureIntent();
                }
            }
        });
        // The team overlay is center-cropped into ivTeamFilter; both export paths layer its
        // drawable on top whenever it is present.
        communicatorViewModel.getTeamFilterImage().observe(getViewLifecycleOwner(), url ->
                Glide.with(requireContext()).load(url).transform(new CenterCrop()).into(ivTeamFilter));
    }

    /**
     * Uses a resource id chosen by the filter view model, sized to the stock view and kept out of
     * Picasso's memory cache. Because it loads into the shared target, the bitmap follows
     * whichever branch isStockImage currently selects.
     */
    private void setOfflineFilterImg() {
        Picasso.get().load(workoutFilterViewModel.shuffleOfflineFilterImageId())
                .resize(ivStockImage.getWidth(), ivStockImage.getHeight())
                .centerCrop()
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(target);
    }

    /**
     * Exactly one source is used, checked in the order camera, URL, then gallery file. Before
     * loading, the color list gets a transparent entry and the GPU view replaces the stock views.
     */
    private void loadImage(@Nullable File galleryFile, @Nullable String repeatUrl, @Nullable Uri cameraPhoto) {
        isStockImage = false;
        addTransparentColorFilter();
        hideGpuImageViews(true);
        if (cameraPhoto != null) {
            // The camera photo is rotated by the angle CameraUtils reports for it. NO_CACHE skips
            // Picasso's memory cache, so content written again under the same URI is decoded
            // fresh.
            Picasso.get().load(cameraPhoto)
                    .resize(gpuImageView.getWidth(), gpuImageView.getHeight())
                    .centerCrop()
                    .rotate(CameraUtils.getRotationAngle(getContext(), cameraPhoto))
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(target);
        } else if (repeatUrl != null) {
            Picasso.get().load(repeatUrl)
                    .resize(gpuImageView.getWidth(), gpuImageView.getHeight())
                    .centerCrop()
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(target);
        } else {
            Picasso.get().load(galleryFile)
                    .resize(gpuImageView.getWidth(), gpuImageView.getHeight())
                    .centerCrop()
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(target);
        }
    }

    /**
     * The stock views are shown and the GPU view is set to GONE before the random image is
     * requested.
     */
    private void handleOnRandomWorkoutImageReceived(WorkoutSelectedImageWrapper imageWrapper) {
        hideGpuImageViews(false);
        try {
            Picasso.get().load(imageWrapper.getRandomImageUrl())
                    .resize(ivStockImage.getWidth(), ivStockImage.getHeight())
                    .centerCrop()
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(target);
        } catch (IllegalArgumentException exception) {
            // A load request that Picasso rejects is only logged, and the preview keeps its
            // previous image.
            Log.e("handleOnRandomWorkoutImageReceived", exception.getLocalizedMessage());
        }
    }

    /**
     * Passing true shows only the GPU view and hides both stock views; passing false shows the two
     * stock views and sets the GPU view to GONE.
     */
    private void hideGpuImageViews(boolean isStockImageReceived) {
        ivStockImage.setVisibility(isStockImageReceived ? View.INVISIBLE : View.VISIBLE);
        ivStockImageColoredBackground.setVisibility(!isStockImageReceived ? View.VISIBLE : View.INVISIBLE);
        gpuImageView.setVisibility(!isStockImageReceived ? View.GONE : View.VISIBLE);
    }

    /**
     * Runs on the io scheduler from the shared target. capture() renders the filtered image and
     * blocks until it is done; if interrupted, the stack trace is printed and no monochrome bitmap
     * is set.
     */
    private void onBitmapLoadedIntoTarget(Bitmap bmp) {
        GPUImageMonochromeFilter mGPUImageFilter = new GPUImageMonochromeFilter();
        gpuImageView.setImage(bmp);
        gpuImageView.setFilter(mGPUImageFilter);
        try {
            Bitmap bitmap = gpuImageView.capture();
            workoutFilterViewModel.setMonochromeBitmap(bitmap);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the color resource as the blend texture, overlays it on the given bitmap off the
     * main thread, and hands the captured result to the filter view model as the colored bitmap.
     */
    private void blandWorkoutImage(@NonNull Bitmap bitmapFromStockImage, int colorResId) {
        Completable
                .fromAction(() -> {
                    GPUImageOverlayBlendFilter gpuImageOverlayBlendFilter = new GPUImageOverlayBlendFilter();
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), colorResId);
                    gpuImageOverlayBlendFilter.setBitmap(bitmap);
                    gpuImageView.setImage(bitmapFromStockImage);
                    gpuImageView.setFilter(gpuImageOverlayBlendFilter);
                    try {
                        Bitmap coloredBitmap = gpuImageView.capture();
                        workoutFilterViewModel.setColoredBitmap(coloredBitmap);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * A new adapter is built each time color data arrives, and it receives isStockImage as it
     * stands at that moment.
     */
    private void setupColorsRecyclerView(Bitmap bitmap, List<Integer> filters) {
        workoutColorFilterAdapter = new WorkoutColorFilterAdapter(bitmap, this, filters, isStockImage);
        setupAdapter(workoutColorFilterAdapter, rvColors);
    }

    private void setupLayoutRecyclerView() {
        workoutLayoutFilterAdapter = new WorkoutLayoutFilterAdapter(this);
        setupAdapter(workoutLayoutFilterAdapter, rvLayout);
    }

    /**
     * Every adapter setup ends with addTransparentColorFilter, which acts only on the color
     * adapter and only for photos.
     */
    private void setupAdapter(RecyclerView.Adapter adapter, RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        addTransparentColorFilter();
    }

    private void addTransparentColorFilter() {
        // Does nothing before the color adapter exists or while a stock image is active.
        if (workoutColorFilterAdapter != null && !isStockImage) {
            workoutColorFilterAdapter.addTransparentFilter();
        }
    }

    private void handleGelleryImageClick() {
        // Opens the picker only when both storage permissions are already granted; otherwise it
        // asks for them, and the picker opens from onRequestPermissionsResult.
        if (isReadWritePermissionsGranted()) {
            showPicker();
        } else {
            requestPermissions();
        }
    }

    private boolean isReadWritePermissionsGranted() {
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissions() {
        // The fragment's own requestPermissions is used so the result arrives in this fragment's
        // onRequestPermissionsResult, and the array order must match the check made there.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    private void showPicker() {
        // A generic image pick wrapped in a chooser; its result comes back to onActivityResult
        // with RESULT_LOAD_IMAGE.
        Intent pickPhoto = new Intent(Intent.ACTION_PICK);
        pickPhoto.setType("image/*");
        startActivityForResult(Intent.createChooser(pickPhoto, "Select Picture"), RESULT_LOAD_IMAGE);
    }

    private void sendTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Reset before the attempt, so an IOException leaves it null and no camera intent is sent.
        photoFile = null;
        try {
            photoFile = CameraUtils.createImageFile(requireContext(), "workout_camera_photo");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (photoFile != null) {
            // The FileProvider authority comes from a string resource; the resulting URI is both
            // passed to the camera app and kept for reporting after a successful capture.
            photoUri = FileProvider.getUriForFile(requireContext(),
                    getString(R.string.fileprovider_authority),
                    photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
        }
    }
}
