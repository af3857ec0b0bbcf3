/*
 * A BaseFragment that adds nothing to it.
 */
package com.mitano.connect.view.fragment.base;

public class BaseTransactionAnimationlessFragment extends BaseFragment {
}
