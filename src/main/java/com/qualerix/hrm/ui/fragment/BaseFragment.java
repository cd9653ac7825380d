package com.qualerix.hrm.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments; the type that ECSubActivity switches and FragmentHelper stacks.
 */
public abstract class BaseFragment extends Fragment {
}
