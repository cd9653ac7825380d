/*
 * Shows small centered dialogs. Two variants show an icon and a message and close themselves after
 * a countdown, one of them then running a callback. The third shows a message with a confirm view
 * and passes each click, together with the dialog, to a listener. Each call inflates its own
 * layout and creates its own dialog and Timer, so calls share only the static countdown start
 * value.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.baselibrary.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * 仿微信对话框   短暂显示后自动消失
 */
public class TipDialogUtils {
    /**
     * Receives the dialog when the confirm view is clicked. showTip never dismisses the dialog
     * itself, so the listener decides whether it closes.
     */
    public interface  SureClickListener{
        void OnSureClickListening(Dialog dialog);
    }

    /**
     * Starting value of the countdown; each auto-closing dialog counts down its own copy.
     */
    static int countdown=2;
    /**
     * iconType 0, 1 and 2 pick an icon, and any other value leaves the layout's own image. The
     * timer first fires after 1 s and then every second. The copied countdown of 2 reaches 0 on
     * the third tick, so the dialog closes about 3 s after it is shown.
     */
    public static void showShortTipDialog(Context context, int iconType, String messages){

        final Dialog dialog = new Dialog(context, R.style.waitting_dialog);

        View view= LayoutInflater.from(context).inflate(R.layout.tip_layput,null);

        ImageView img=(ImageView)view.findViewById(R.id.imageView);
        TextView message=(TextView)view.findViewById(R.id.text);

        // 0 成功  1 失败  2 帮助
        switch (iconType){
            case 0:
                img.setImageResource(R.mipmap.gou);
                break;
            case 1:
                img.setImageResource(R.mipmap.cha1);
                break;
            case 2:
                img.setImageResource(R.mipmap.help);
                break;
        }
        message.setText(messages);
        /**
         *  Set Dialog
         */
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

       final Timer timer=new Timer();
        timer.schedule(new TimerTask() {
            int countdown=TipDialogUtils.countdown;
            @Override
            public void run() {
                // java.util.Timer runs this task on its own background thread, not the main
                // thread. Cancelling the timer stops further ticks.
                if(countdown<=0){
                    dialog.dismiss();
                    timer.cancel();
                    countdown=2;
                }
                countdown--;
            }
        },1000,1000);
    }
    /**
     * Same icon choice and roughly 3 s countdown as the other variant. After dismissal,
     * callback.onDo runs once on the Timer thread, and a null callback throws there.
     */
    public static void showShortTipDialog(Context context, int iconType, String messages,final DoneCallback callback){

        final Dialog dialog = new Dialog(context, R.style.waitting_dialog);

        View view= LayoutInflater.from(context).inflate(R.layout.tip_layput,null);
        ImageView img=(ImageView)view.findViewById(R.id.imageView);
        TextView message=(TextView)view.findViewById(R.id.text);
        switch (iconType){
            case 0:
                img.setImageResource(R.mipmap.gou);
                break;
            case 1:
                img.setImageResource(R.mipmap.cha1);
                break;
            case 2:
                img.setImageResource(R.mipmap.help);
                break;
        }
        message.setText(messages);
        /**
         *  Set Dialog
         */
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        final Timer timer=new Timer();
        timer.schedule(new TimerTask() {
            int countdown=TipDialogUtils.countdown;
            @Override
            public void run() {
                if(countdown<=0){
                    dialog.dismiss();
                    timer.cancel();
                    countdown=2;
                    callback.onDo();
                }
                countdown--;
            }
        },1000,1000);
    }
    /**
     * Unlike the timed variants, this dialog stays open until the listener or other code dismisses
     * it. Touching outside the dialog does not cancel it.
     */
    public static void showTip(Context context, String message, final SureClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.DialogPrompt);
        View view = LayoutInflater.from(context).inflate(R.layout.tip_layput1, null);
        TextView tipmessage = (TextView) view.findViewById(R.id.tipmessage);
        TextView sure = (TextView) view.findViewById(R.id.sure);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(false);
        tipmessage.setText(message);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnSureClickListening(dialog);
            }
        });
        dialog.show();

    }

    /**
     * Called once, on the Timer thread, right after the timed dialog is dismissed.
     */
    public interface DoneCallback{
        void onDo();
    }

}
