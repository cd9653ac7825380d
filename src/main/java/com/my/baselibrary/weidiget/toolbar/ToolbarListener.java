/*
 * Callbacks for taps on four toolbar elements, each returning a boolean.
 */
package com.my.baselibrary.weidiget.toolbar;

public interface ToolbarListener {
    /*点击操作*/
    boolean  onLeftImageListener();
    boolean  onRightImageListener();
    boolean  onLeftTextListener();
    boolean  onRightTextListener();

}
