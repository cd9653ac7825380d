package com.qualerix.dianshangbao.base;

import android.support.v4.app.FragmentActivity;

/**
 * Root of the dianshangbao screens (BaseActivity, BaseNewActivity): a support FragmentActivity, so
 * every screen can host support fragments.
 */
public abstract class FinalActivity extends FragmentActivity {
}
