/*
 * Base activity that bundles fragment transaction helpers, simple navigation helpers and a forced
 * app update dialog. The dialog appears at creation when the stored preference asks for a forced
 * update, and also whenever a local broadcast reports that an update is required. The broadcast
 * subscription is made in onCreate through setupReceivers and released in onDestroy, together with
 * cancelling any dialog still open.
 */
package com.mitano.connect.view.activity.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mitano.connect.R;
import com.mitano.connect.datasource.preferences.CorePreferencesImpl;
import com.mitano.connect.receiver.localBroadcast.LocalBroadcastEvent;
import com.mitano.connect.receiver.localBroadcast.LocalBroadcastManager;
import com.mitano.connect.utils.alert.AlertDialogManager;
import com.mitano.connect.utils.intent.IntentActionUtils;
import com.mitano.connect.view.fragment.webview.WebViewFragment;

import java.util.List;

import kotlin.Unit;

public class BaseActivity extends AppCompatActivity {

    /**
     * Created with this activity at construction time; its subscriptions are dropped in onDestroy.
     */
    protected LocalBroadcastManager localBroadcastManager = new LocalBroadcastManager(this);
    /**
     * Keeps the last update dialog so a second one is not stacked on top and so it can be
     * cancelled on destroy.
     */
    private AlertDialog appUpdateDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is cancelled so it does not outlive the activity's window.
        if(appUpdateDialog != null){
            appUpdateDialog.cancel();
        }
        localBroadcastManager.unSubscribe();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupReceivers();
        if(CorePreferencesImpl.getPreferences().isNeedForceUpdateAnApp()){
            showAppUpdateDialog();
        }

    }

    protected void setupReceivers(){
        // The subscription covers only the update-required event. The callback is a Kotlin
        // function type, so it must return Unit.INSTANCE.
        localBroadcastManager.subscribeKeys(new LocalBroadcastEvent[]{LocalBroadcastEvent.BR_APP_UPDATE_IS_REQUIRED}, (event, bundle) -> {
            if(event == LocalBroadcastEvent.BR_APP_UPDATE_IS_REQUIRED){
                showAppUpdateDialog();
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Each call replaces the container's contents and pushes a back stack entry named by the tag.
     * The four animations are enter, exit, pop enter and pop exit. commitAllowingStateLoss lets
     * the transaction run after state is saved, at the risk of it being lost on restore.
     */
    protected void replaceFragmentInBackStackWithAnimation(int containerId, Fragment fragment, String tag,boolean isNeedAnimation) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if(isNeedAnimation){
            ft.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,   R.anim.slide_in_from_left,
                    R.anim.slide_out_to_right);
        }
        ft.replace(containerId, fragment, tag)
                .addToBackStack(tag).commitAllowingStateLoss();
    }

    /**
     * Detaching and then attaching in one transaction rebuilds the fragment's view. The tag must
     * name a fragment already in the manager.
     */
    protected void reloadFragment(String tag){
        Fragment myFragment = getSupportFragmentManager().findFragmentByTag(tag);
        FragmentTransaction ftr = getSupportFragmentManager().beginTransaction();
        ftr.detach(myFragment);
        ftr.attach(myFragment);
        ftr.commit();
    }

    protected void enableFullScreenActivity(){
        // Without a navigation bar the window may lay out beyond screen limits; with one, only the
        // status bar is hidden.
        if (!hasNavBar()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_FULLSCREEN );
        }
    }

    /**
     * Same back stack behaviour as replaceFragmentInBackStackWithAnimation, but the fragment
     * slides up into place and slides down on exit and pop.
     */
    protected void replaceFragmentWithTopPushAnimation(int containerId, Fragment fragment, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_in_down,   R.anim.slide_in_down,
                R.anim.slide_in_down);
        ft.replace(containerId, fragment, tag)
                .addToBackStack(tag).commitAllowingStateLoss();
    }

    protected void removeFragmentByTagIfExist(String tag) {
        Fragment fragment = getFragmentByTag(tag);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * A fragment already known to the manager is shown again rather than added twice. The fragment
     * under tagToHide is hidden in the same transaction, so the swap fades as one step.
     */
    protected void addFragmentHidePrevious(int containerId, String tagToHide, Fragment fragment, String tagToAdd) {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        boolean contains = false;
        if (fragments != null)
            contains = fragments.contains(fragment);
        boolean need2add = !contains;
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in_medium, R.anim.fade_out_medium, R.anim.fade_in_medium, R.anim.fade_out_medium);
        if (need2add) {
            transaction.add(containerId, fragment, String.valueOf(tagToAdd));
        } else {
            transaction.show(fragment);
        }
        if (tagToHide != null) {
            Fragment fragmentToHide = getFragmentByTag(tagToHide);
            if (fragmentToHide != null) {
                transaction.hide(fragmentToHide);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    protected boolean isBackStackEmpty() {
        return getSupportFragmentManager().getBackStackEntryCount() == 0;
    }

    protected void popCurrentFragment() {
        getSupportFragmentManager().popBackStackImmediate();
    }

    /**
     * Pops back to before the first entry, inclusive, which clears the whole back stack.
     * getBackStackEntryAt(0) throws on an empty stack, so check isBackStackEmpty first.
     */
    protected void popBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(0);
        fm.popBackStackImmediate(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    protected Fragment getFragmentByTag(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Returns the first visible fragment in the manager's list order, or null if none is visible.
     */
    protected Fragment getVisibleFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for(Fragment fragment : fragments){
            if(fragment != null && fragment.isVisible())
                return fragment;
        }
        return null;
    }

    protected static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected void startActivity(Class activity) {
        Intent intent = new Intent(this, activity);
        startActivity(intent);
    }

    protected void startActivityWithFinishAffinity(Class activity) {
        Intent intent = new Intent(this, activity);
        startActivity(intent);
        finishAffinity();
    }

    protected void openWebViewFragment(String url, String tag) {
        WebViewFragment fragment = WebViewFragment.newInstance(url);
        replaceFragmentInBackStackWithAnimation(R.id.container, fragment, tag,true);
    }

    protected boolean hasNavBar() {
        // Reads the framework's config_showNavigationBar flag. An id of 0 means the resource is
        // absent, which counts as having no navigation bar.
        int id = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && getResources().getBoolean(id);
    }

    private void showAppUpdateDialog() {
        // Returns early while a dialog is on screen, so repeated broadcasts do not open
        // duplicates.
        if(appUpdateDialog != null && appUpdateDialog.isShowing()){
            return;
        }
        AlertDialogManager alertDialogManager = new AlertDialogManager();
        appUpdateDialog = alertDialogManager.showAppUpdateAlert(this, new AlertDialogManager.TwoButtonClickListener() {
            @Override
            public void onNegativeClicked() {
                // Declining the update closes every activity in the task and removes the task as
                // well.
                finishAffinity();
                finishAndRemoveTask();
            }

            @Override
            public void onPositiveClicked() {
                // Accepting opens the store page for the app and leaves this activity running.
                startActivity(IntentActionUtils.openGooglePlayStorePage(getBaseContext()));
            }
        });
    }

}
