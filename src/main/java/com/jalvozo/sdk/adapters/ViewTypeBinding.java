package com.jalvozo.sdk.adapters;

/**
 * Support class representing a binding of a view type to a binder
 */
public class ViewTypeBinding {
    /**
     * Package-private so adapter code in this package can read the pair directly.
     */
    final int type;
    final HolderViewBinder binder;

    /**
     * Constructor for ViewTypeBinding.
     *
     * @param type   The integer value for this binding.
     * @param binder The binder for this binding.
     */
    public ViewTypeBinding(int type, HolderViewBinder binder) {
        this.type = type;
        this.binder = binder;
    }
}
