/*
 * Runs a countdown on a verification-code TextView. The view stays unclickable and shows the
 * remaining seconds through get_code_latter, then shows user_send_code and becomes clickable again
 * when the countdown ends.
 */
package com.albetia.publicmove.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.albetia.publicmove.R;

public class ShowTimerUtils {
    private static ShowTimerUtils timerUtils ;

    public static ShowTimerUtils getInstence(){

        if(timerUtils == null){
            timerUtils = new ShowTimerUtils();
        }
        return timerUtils ;
    }

    public  void showTimer(final TextView getCode, int value, final Context context){

        // value is in seconds. The timer counts value*1000 ms, ticking every second.
        new CountDownTimer(value*1000,1000){

            @Override
            public void onTick(long millisUntilFinished) {
                getCode.setClickable(false);
                // Remaining milliseconds are truncated to whole seconds. For example, 59,400 shows
                // 59.
                String timerStr = String.format(context.getString(R.string.get_code_latter), millisUntilFinished / 1000);
                getCode.setText(timerStr);
            }

            @Override
            public void onFinish() {
                getCode.setText(R.string.user_send_code);
                getCode.setClickable(true);

            }
        }.start();
    }
}
