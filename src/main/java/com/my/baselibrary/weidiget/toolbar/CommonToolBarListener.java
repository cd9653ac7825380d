package com.my.baselibrary.weidiget.toolbar;

/**
 * Older name of ToolbarListener, kept for screens that implement it; CommonToolBars accepts it
 * as a ToolbarListener.
 */
public interface CommonToolBarListener extends ToolbarListener {
}
