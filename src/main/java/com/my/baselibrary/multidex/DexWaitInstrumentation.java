/*
 * Swaps an activity launch for WaitingActivity while the application reports that its dex is
 * unavailable. Class names that have already launched normally always go straight through.
 */
package com.my.baselibrary.multidex;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

import com.my.baselibrary.base.WaitingActivity;

import java.util.ArrayList;
import java.util.List;

public class DexWaitInstrumentation extends Instrumentation {
    //DEX加载显示等待页启动页面
    private List<String> launchedActivities = new ArrayList<>();

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        // A name is recorded only when it launches normally, and it is added again on every such
        // launch, so the list can hold duplicates.
        boolean mustWait = !MeituanApplication.isDexAvailable() && !launchedActivities.contains(className);
        if(mustWait){
            className = WaitingActivity.class.getName();
        }else{
            launchedActivities.add(className);
        }
        return super.newActivity(cl, className, intent);
    }
}
