/*
 * Runs the checks that follow loading home data: it first stores the shop list from the
 * HomeDataModel, then decides whether to prompt for an app update or show a home activity dialog.
 * check() runs these two steps in order, and showPopou picks a path from version_update ("1"
 * forced, "2" optional), the auto-tip flag and a 12-hour throttle kept in the system settings.
 * Confirming the update dialog sets isOnUpdate and opens an UpdateEcbaoDialog; for a forced
 * update, declining or closing finishes the activity and exits the process. The optional callback
 * learns whether a new version exists, except in auto mode when one is found.
 */
package com.qualerix.hrm.ui.fragment.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.qualerix.hrm.R;
import com.qualerix.hrm.core.model.HomeDataModel;
import com.qualerix.hrm.ui.activity.HomeWebActivity;
import com.qualerix.hrm.ui.widget.dialog.ConfirmDialog;
import com.qualerix.hrm.ui.widget.dialog.HomeAtivityDialog;
import com.qualerix.hrm.ui.widget.dialog.UpdateEcbaoDialog;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.StoreDataBean;

import unnamed.StringUtil3;
import unnamed.DateUtil2;

/**
 * 检查更新，无更新时提示首页活动
 */

public class APPUpdatePresenter {
    private UpdateEcbaoDialog updateDialog;
    private Context mContext;
    private Activity activity;
    private View showLoactionview;
    private HomeDataModel homeDataModel;
    private APPUpdateCallBack callBack;
    /**
     * True means auto mode, where the presenter shows dialogs itself; false means manual mode,
     * where it only reports through the callback and never runs the activity check.
     */
    private boolean isAutoTip=true;
    /**
     * 当前是否更新中（用户在更新弹窗中点击了更新）
     */
    private boolean isOnUpdate=false;
    /**
     * Keeps auto mode, since isAutoTip defaults to true.
     */
    public APPUpdatePresenter(Context context, Activity activity, View showLoactionview,HomeDataModel homeDataModel) {
        this.mContext=context;
        this.activity=activity;
        this.homeDataModel=homeDataModel;
        this.showLoactionview=showLoactionview;
    }

    /**
     * Pass isAuto as false for a user-started check, so the result goes only to the callback.
     */
    public APPUpdatePresenter(Context context, Activity activity, View showLoactionview,HomeDataModel homeDataModel,boolean isAuto) {
        this.mContext=context;
        this.activity=activity;
        this.homeDataModel=homeDataModel;
        this.showLoactionview=showLoactionview;
        this.isAutoTip=isAuto;

    }

    /**
     * 对外暴露的检查入口
     */
    public void check(){
            // The shop list is stored before any dialog logic, and both steps run again on each
            // call.
            saveStoreLists();
            showPopou();
    }
    /*保存店铺列表，无店铺时提示绑定店铺*/
    private void saveStoreLists(){
        // When the shop list is null or empty, only a toast is shown and nothing is written to the
        // store manager.
        if (homeDataModel.getShop_list()!=null&&homeDataModel.getShop_list().size()>0){
            DataManager.getInstance(activity).getStoreManager().setStores(new StoreDataBean());
            StoreDataBean storeDataBean = new StoreDataBean();
            storeDataBean.addStoreList(homeDataModel.getShop_list());
            DataManager.getInstance(activity).getStoreManager().setStores(storeDataBean);
        }else{
            Toast.makeText(activity,"请店铺管理快捷入口中绑定店铺",Toast.LENGTH_LONG).show();
        }
    }
    /**
     * 弹窗的显示和逻辑
     */
    private void showPopou() {
        // In auto mode with a pending update that the throttle blocks, nothing is shown and the
        // callback is not called.
        if (isNeedUpdate(homeDataModel)){//需要更新，计算条件
            if (isAutoTip){//自动提示的方式
                if (isHasEnoughCondition()){
                    showUpdateTip(homeDataModel);
                }
            }else{//手动检查的方式，回调通知
                if (callBack!=null){
                    callBack.isHasNewVersion(true);
                }
            }
        }else{
            // In manual mode with no update, the callback hears false but the activity dialog is
            // skipped.
            if (isAutoTip){
                checkHasActivity();
            }
            if (callBack!=null){
                callBack.isHasNewVersion(false);
            }
        }
    }

    /**
     * 是否需要更新
     * @param homeDataModel
     * @return
     */
    private boolean isNeedUpdate(HomeDataModel homeDataModel){
        //version_update:1:强制升级，2：不强制，其他:不升级;
        if (homeDataModel.getVersion_update().equals("1")||homeDataModel.getVersion_update().equals("2")){
            return true;
        }
        // Any value other than "1" or "2", for example "0", means no update.
        return false;
    }

    /**
     * 是否对用户有效
     * @return  false 不提示
     */
    private boolean isHasEnoughCondition(){
        //1.判断是否超过间隔时间
        boolean isCountEnough=isShowUpdateTimeEnough();
        //2.判断是否强制
        boolean isForceUpdate=isForce(homeDataModel);
        // The throttle check runs every time and records the current time whenever 12 hours have
        // passed, even for a forced update. A forced update is shown inside the interval too. For
        // example, an optional update with the last prompt 5 hours ago returns false.
        if (isCountEnough||isForceUpdate){
            return true;
        }else{
            return false;
        }

    }

    public void showUpdateTip(final HomeDataModel homeData) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void confirmListener() {
                // The flag is set before the dialog is dismissed, so the dismiss listener sees
                // that an update started and does not exit or show the activity dialog.
                isOnUpdate=true;
                doUpdate(homeData);
                confirmDialog.dismiss();
            }

            @Override
            public void cancelListener() {
                // For a forced update, the cancel button ends the activity and the process instead
                // of just closing the dialog.
                if (isForce(homeData)){//强制升级，点击后的取消就是退出
                    activity.finish();
                    System.exit(0);
                    confirmDialog.dismiss();
                }else{//否则就是正常关闭就可以
                    confirmDialog.dismiss();
                }
            }
        });
        //点击其他的消失
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            // This handles closing by other means as well. For a forced update, closing without
            // having confirmed exits the app. For an optional update, a decline in auto mode falls
            // through to the activity check.
            if (isForce(homeData)){//如果内容强制更新，且没有执行更新，则退出app
                if (isOnUpdate){//如果已经执行更新了
                    confirmDialog.dismiss();
                }else{
                    activity.finish();
                    System.exit(0);
                    confirmDialog.dismiss();
                }
            }else{//否则在此判断是否执行了更新，未更新时校验有没活动
                if (isOnUpdate){//执行更新了.
                    confirmDialog.dismiss();
                }else{
                    if (isAutoTip){
                        checkHasActivity();
                    }
                    confirmDialog.dismiss();
                }
            }
            }
        });
        // The text is the server's update_info when it is not blank, otherwise a resource string,
        // and each "|" becomes a line break, so "Fix A|Fix B" shows two lines. Only the negative
        // button label differs between forced and optional mode.
        if(isForce(homeData)){
            String content;
            if(StringUtil3.isNotBlank(homeData.getUpdate_info())){
                content=homeData.getUpdate_info();
            }else{
                content=activity.getResources().getString(R.string.update_content_force);
            }
            confirmDialog.show(activity.getResources().getString(R.string.update_title),content.replace("|","\n"),
                    activity.getResources().getString(R.string.update_cancel),activity.getResources().getString(R.string.update_waite_update));
        }else{
            String content;
            if(StringUtil3.isNotBlank(homeData.getUpdate_info())){
                content=homeData.getUpdate_info();
            }else{
                content=activity.getResources().getString(R.string.update_content_no_force);
            }
            confirmDialog.show(activity.getResources().getString(R.string.update_title),content.replace("|","\n"),
                    activity.getResources().getString(R.string.update_waite),activity.getResources().getString(R.string.update_waite_update));
        }
    }

    /**
     * 检查是否有活动信息
     */
    public void checkHasActivity() {
        // An example: a server version of 3 against a stored 2 saves 3 and shows the dialog, and a
        // later call with 3 shows nothing. Because the version is saved before the dialog appears,
        // each version is shown at most once, even if it is ignored.
        long serverActivityVersion=homeDataModel.getActiveVersion();
        long shownActivityVersion=DataManager.getInstance(activity).getSystemSettingManager().getHomeActivityVersion();

        if (serverActivityVersion>shownActivityVersion){
            DataManager.getInstance(activity).getSystemSettingManager().setHomeActivityVersion(homeDataModel.getActiveVersion());
            final HomeAtivityDialog dialog=new HomeAtivityDialog(activity, R.style.home_dialog_style);
            dialog.setClicklistener(new HomeAtivityDialog.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    Intent intent=new Intent();
                    intent.setClass(activity, HomeWebActivity.class);
                    // HomeWebActivity receives the activity link under the "url" extra.
                    intent.putExtra("url",homeDataModel.getActiveToUrl());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.tarnslate_int_from_right,R.anim.push_out);
                    dialog.dismiss();
                }

                @Override
                public void doCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();
            dialog.setImage(homeDataModel.getActiveImageUrl());
        }

    }

    /**
     * 执行更新
     *
     * @param homeDataModel
     */
    private void doUpdate(final HomeDataModel homeDataModel){
        // The popup gets the anchor view and the server's update data. This method only builds it
        // and wires what happens when it closes.
        updateDialog=new UpdateEcbaoDialog(activity,showLoactionview,homeDataModel.getUpdate_data());
        updateDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // installTag is cleared on every close. In forced mode, closing the update popup
                // ends the process, so a user cannot continue without updating.
                updateDialog.installTag=false;
                if (isForce(homeDataModel)) //强制更新的模式只能退出
                {
                    activity.finish();
                    System.exit(0);
                }else{
                    updateDialog.dismiss();
                }
            }
        });
    }
    /**
     * 距上次提示更新是否已超过12小时，满足时记录本次提示时间
     * @return  true：满足条件了
     */
    private boolean isShowUpdateTimeEnough(){
        long homepreShowTime = DataManager.getInstance(activity).getSystemSettingManager().getLastShowUpdate();
        long twelveHoursMillis = DateUtil2.getMillsByHour(12);
        // For example, a stamp 13 hours old gives true and stores the current time as the new
        // stamp. A stamp 11 hours old gives false and leaves the stamp unchanged.
        boolean continueTime = System.currentTimeMillis() - homepreShowTime > twelveHoursMillis;
        if (continueTime) {
            DataManager.getInstance(activity).getSystemSettingManager().setLastShowUpdate(System.currentTimeMillis());
            return true;
        }else{
            return false;
        }
    }
    /**
     * 是否为强制更新
     * @param homeDataModel
     * @return
     */
    private boolean isForce(HomeDataModel homeDataModel){
        //version_update:1:强制升级，2：不强制，其他:不升级;
        if (homeDataModel.getVersion_update().equals("1")||homeDataModel.getVersion_update().equals("2")){
            // Only "1" counts as forced, and "2" or any other value returns false.
            if (homeDataModel.getVersion_update().equals("1")){
                return true;
            }
            return false;
        }else{
            return false;
        }
    }

    public APPUpdateCallBack getCallBack() {
        return callBack;
    }

    /**
     * The callback must be set before check(), because showPopou reads it during that call, and
     * null means no notification.
     */
    public void setCallBack(APPUpdateCallBack callBack) {
        this.callBack = callBack;
    }
}
