package com.qualerix.hrm.ui.fragment.presenter;

/**
 * isHasNewVersion(true) arrives only in manual mode; false arrives in either mode.
 */
public interface APPUpdateCallBack {
    /**
     * 检查结果回调
     * @param isHasNew 是否有更新
     */
    void isHasNewVersion(boolean isHasNew);

    /**
     * 执行更新
     */
    void doUpdate();
}
