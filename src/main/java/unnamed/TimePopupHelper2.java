/*
 * Wraps a TimePopupWindow picker that the constructor builds for a type, month-day-hour-minute by
 * default. The caller registers a Callback with setmInterface and then calls startPopou with tag 1
 * or 2. The window then opens at the bottom of anchorView, preset to defaultDate, and the stored
 * tag is passed back unchanged with the chosen date or the cancellation. The showing flag is set
 * on start and cleared by close(), or by a picker event when a callback is present.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.bigkoo.pickerview.TimePopupWindow;

import java.util.Date;

public class TimePopupHelper2 {

    TimePopupWindow popupWindow;
    private Context context;
    private boolean showing = false;
    private Date defaultDate;
    private View anchorView;
    private TimePopupWindow.Type type;
    private Callback listener;
    /**
     * This is the tag of the current request. Only 1 or 2 are accepted, and it starts as 1.
     */
    private int tag=1;

    public boolean isShow() {
        return showing;
    }

    public TimePopupHelper2(Context context, View anchorView, Date defaultDate) {
        this.type = TimePopupWindow.Type.MONTH_DAY_HOUR_MIN;
        this.context = context;
        this.anchorView = anchorView;
        this.defaultDate = defaultDate;
        // defaultDate must not be null, since toString() is called on it here.
        Log.e("TimePopupHelper", defaultDate.toString());
        Log.e("TimePopupHelper", this.defaultDate.toString());
        setupPopupWindow(context);
    }

    public TimePopupHelper2(Context context, View anchorView, Date defaultDate, TimePopupWindow.Type type) {
        this.context = context;
        this.anchorView = anchorView;
        this.defaultDate = defaultDate;
        this.type = type;
        Log.e("TimePopupHelper", defaultDate.toString());
        Log.e("TimePopupHelper", this.defaultDate.toString());
        setupPopupWindow(context);
    }

    private void setupPopupWindow(Context context) {
        popupWindow = new TimePopupWindow(context, type);
        popupWindow.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, boolean isCommon, String str) {
                // showing is cleared only inside this check, so without a callback isShow() stays
                // true after a selection.
                if (listener != null) {
                    listener.callBackForData(tag,date, isCommon,str);
                    showing = false;
                }
                popupWindow.dismiss();
            }

            @Override
            public void candel() {
                // Cancelling mirrors selection: the stored tag is reported, then the window is
                // dismissed.
                if (listener != null) {
                    listener.cancel(tag);
                    showing = false;
                }
                popupWindow.dismiss();

            }
        });
    }


    public void startPopou(int tag) {
        // Any other tag is only logged, so nothing is shown and the previous tag and showing flag
        // stay as they were.
        if (tag!=1&&tag!=2){
            Log.e("TimePopupHelper","tag init fail");
        }else{
             showing = true;
            this.tag=tag;
            if (popupWindow == null) {
                setupPopupWindow(context);

            }
            // This reads defaultDate at show time, so calling setDefaultDate before startPopou
            // changes the preset of the next showing.
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0, defaultDate);
        }

    }

    public Date getDefaultDate() {
        return defaultDate;
    }

    public void setDefaultDate(Date defaultDate) {
        this.defaultDate = defaultDate;
    }

    public Callback getmInterface() {
        return listener;
    }

    public void setmInterface(Callback mInterface) {
        this.listener = mInterface;
    }

    public void close() {
        // This dismisses the window without notifying the callback, unlike the picker's own cancel
        // event.
        showing = false;
        popupWindow.dismiss();
    }

    public interface Callback {

        public void callBackForData(int tag,Date date, boolean isCommon, String str);

        public void cancel( int tag);

    }

}
