package com.qualerix.hrm;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow adds tab indicators to the TabHost instead of its TabWidget, as
 * Android does; this empty shadow replaces it, so the real TabHost code runs.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** Its companion shadow keeps a tab's indicator to itself; this one lets TabSpec run as is. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
