package com.qualerix.hrm.ui.widget.toolbar;

import com.my.baselibrary.weidiget.toolbar.ToolbarListener;

/**
 * Tap callbacks of the HRM screens' CommonToolBar: one per tappable part of the bar (left image,
 * right image, left text, right text). It is the library's ToolbarListener under the app's name.
 */
public interface CommonToolbarListener extends ToolbarListener {
}
