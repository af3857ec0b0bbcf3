/*
 * Supplies shared helpers for the app's fragments. onCreate builds a local broadcast manager and
 * then calls the setupReceivers hook, so subclasses can subscribe through a manager that already
 * exists, and onDestroy unsubscribes it. Other helpers cover back-press handling through a
 * callback that starts disabled, the soft keyboard, blocking touches, toolbar setup, and fragment
 * transactions on the parent or child manager. The transaction helpers use the fragment's class
 * name or an explicit tag as both the transaction tag and the back-stack name.
 */
package com.mitano.connect.view.fragment.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mitano.connect.R;
import com.mitano.connect.receiver.localBroadcast.LocalBroadcastManager;
import com.mitano.connect.view.activity.base.BaseActivity;
import com.mitano.connect.view.fragment.webview.WebViewFragment;

import java.util.List;

public class BaseFragment extends Fragment {

    /**
     * Created in onCreate and unsubscribed in onDestroy, so it exists from setupReceivers until
     * the fragment is destroyed.
     */
    protected LocalBroadcastManager localBroadcastManager;

    public BaseFragment() {
    }

    /**
     * Starts disabled, so back presses skip it until addBackPressedDispatcher enables and
     * registers it.
     */
    protected OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            handleOnBackPressedAction();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager has to exist before setupReceivers runs, because subclass overrides
        // subscribe through it.
        localBroadcastManager = new LocalBroadcastManager(requireContext());
        setupReceivers();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy without a completed onCreate, where the manager was
        // never assigned.
        if (localBroadcastManager != null) {
            localBroadcastManager.unSubscribe();
        }
    }


    /**
     * An empty hook that subclasses override to subscribe receivers.
     */
    protected void setupReceivers() {

    }

    /**
     * By default this passes the press to the activity; subclasses override it to handle back
     * themselves.
     */
    protected void handleOnBackPressedAction() {
        requireActivity().onBackPressed();
    }

    protected void addBackPressedDispatcher() {
        onBackPressedCallback.setEnabled(true);
        // The callback is registered with this fragment as its lifecycle owner, so the dispatcher
        // removes it when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    /**
     * @param context - context
     * @param view    - any view in layout
     */
    protected void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from this fragment's root view, so this must only be called while
        // getView() is non-null.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    protected void showKeyboardFor(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    protected void blockUi(boolean isToBlock) {
        Window window = getActivity().getWindow();
        if (isToBlock) {
            // FLAG_NOT_TOUCHABLE makes the whole activity window ignore touches until
            // blockUi(false) clears it, so every block needs a matching unblock.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Method that update current toolbar with specific toolbar's UI
     */
    protected void updateToolbar(Toolbar toolbar) {
        ((BaseActivity) getActivity()).setSupportActionBar(toolbar);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    protected void startActivity(Context context, Class<?> cls) {
        // Starts the activity with an explicit Intent for the given class and no extras.
        startActivity(new Intent(context, cls));
    }

    protected void replaceFragment(@NonNull Fragment fragment, boolean addToBackStack, int containerViewId) {
        // When the fragment is not attached there is no manager and the call does nothing.
        if (getFragmentManager() != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // The class name is used both as the tag and as the back-stack name, so later lookups
            // or pops by that name find this fragment.
            ft.replace(containerViewId, fragment, fragment.getClass().getName());
            if (addToBackStack) {
                ft.addToBackStack(fragment.getClass().getName());
            }
            ft.commit();
        }
    }

    /**
     * Fragment transaction method that makes a fragment transition animation
     */
    protected void replaceFragmentAnimated(@NonNull Fragment fragment, boolean addToBackStack, int containerViewId) {
        if (getFragmentManager() != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // The four animations are, in order, enter, exit, and the pop-enter and pop-exit
            // played when the back stack is popped.
            ft.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            ft.replace(containerViewId, fragment, fragment.getClass().getName());
            if (addToBackStack) {
                ft.addToBackStack(fragment.getClass().getName());
            }
            ft.commit();
        }
    }

    protected void replaceFragmentInChildAnimated(@NonNull Fragment fragment, boolean addToBackStack, int containerViewId) {
        // Same as replaceFragmentAnimated, but the transaction runs on this fragment's child
        // manager, so containerViewId must be inside this fragment's own layout.
        if (getChildFragmentManager() != null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            ft.replace(containerViewId, fragment, fragment.getClass().getName());
            if (addToBackStack) {
                ft.addToBackStack(fragment.getClass().getName());
            }
            ft.commit();
        }
    }

    protected void addFragment(@NonNull Fragment fragment, boolean addToBackStack, int containerViewId) {
        // There is no attached check here, unlike the replace helpers, so the fragment must be
        // attached when this is called.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(containerViewId, fragment, fragment.getClass().getName());
        if (addToBackStack) {
            ft.addToBackStack(fragment.getClass().getName());
        }
        // Allowing state loss lets the commit go through after the activity saved its state, but
        // the change can then be missing after a restore.
        ft.commitAllowingStateLoss();
    }


    protected void replaceFragmentInBackStackWithAnimation(
            int containerViewID,
            Fragment fragment,
            String tag,
            boolean isNeedToAnimate) {

        // Returns silently when the fragment is not added, so a detached fragment never reaches
        // its child manager.
        if (!isAdded()) {
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (isNeedToAnimate) {
            ft.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        }

        // Unlike the helpers above, this always adds the transaction to the back stack, using the
        // caller's tag as both tag and entry name.
        ft.replace(containerViewID,
                fragment,
                tag)
                .addToBackStack(tag)
                .commit();
    }

    protected void replaceFragmentInBackStackWithAnimationParent(
            int containerViewID,
            Fragment fragment,
            String tag,
            boolean isNeedToAnimate) {

        if (!isAdded()) {
            return;
        }
        // The parent manager is the one that holds this fragment, so containerViewID refers to a
        // container in the host's layout.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        if (isNeedToAnimate) {
            ft.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        }

        ft.replace(containerViewID,
                fragment,
                tag)
                .addToBackStack(tag)
                .commit();
    }

    protected void handlePopBackStack() {
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {

            // Takes the name of the oldest entry. With the inclusive flag, popping to it clears
            // the stack down to and including that entry; with entries A, B, C it pops back past
            // A.
            String backEntry = getChildFragmentManager().getBackStackEntryAt(0).getName();
            getChildFragmentManager().popBackStack(backEntry, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        }
    }

    protected Fragment getVisibleFragment() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // Returns the first visible child in manager order; returns null when the child manager
        // has no visible fragment.
        for (Fragment fragment: fragments) {
            if (fragment != null && fragment.isVisible())
                return fragment;
        }
        return null;
    }

    protected void openWebViewFragment(int containerViewId, String url) {
        // The page opens in the child manager with animation, under the web view's canonical class
        // name, so back removes it.
        replaceFragmentInBackStackWithAnimation(containerViewId,
                WebViewFragment.newInstance(url),
                WebViewFragment.class.getCanonicalName(),
                true);
    }
}
