/*
 * Starts a countdown that ticks once a second over the hours, minutes and seconds held by a
 * PlayerClickListener. The timer thread reads and writes those counters directly. On each tick it
 * lowers the time, logs the seconds, formats hh:mm:ss and posts the text to the display on the UI
 * thread. When all three counters reach zero it also posts a click on the given button.
 */
package app.callbacks;

import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import java.util.TimerTask;

public class CountdownStarter implements Runnable {
    public final com.pelvatro.VoiceNotesLists.PlayerClickListener countdown;
    public final Button button;
    public final TextView display;
    public CountdownStarter(com.pelvatro.VoiceNotesLists.PlayerClickListener countdown, Button button, TextView display){
        this.countdown=countdown;
        this.button=button;
        this.display=display;
    }

    @Override
    public void run() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                // Seconds wrap from 0 to 59 and borrow a minute, or an hour when no minute is left.
                if(countdown.seconds<=0){
                    countdown.seconds=59;
                    // Trace: hours=1, minutes=0, seconds=0 becomes seconds=59, minutes=59,
                    // hours=0, shown as 00:59:59.
                    if(countdown.minutes>0)
                        countdown.minutes--;
                    else if(countdown.hours>0){
                        countdown.minutes=59;
                        countdown.hours--;
                    }
                }else countdown.seconds--;

                Log.d("timer", String.valueOf(countdown.seconds));

                // The click is posted to the UI thread because view handlers must not run on the
                // timer thread.
                if(countdown.hours <= 0 && countdown.minutes <= 0 && countdown.seconds <= 0){
                    countdown.lists.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            button.callOnClick();

                        }
                    });
                }

                // Single digits get a leading zero, e.g. 5 becomes "05".
                String seconds=countdown.seconds<10 ? "0"+countdown.seconds: String.valueOf(countdown.seconds);
                String minutes=countdown.minutes<10 ? "0"+countdown.minutes: String.valueOf(countdown.minutes);
                String hours=countdown.hours<10 ? "0"+countdown.hours: String.valueOf(countdown.hours);

                StringBuilder text = new StringBuilder();
                text.append(hours).append(":").append(minutes).append(":").append(seconds);

                countdown.lists.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        display.setText(text.toString());

                    }
                });


            }
        };

        try{


            // A delay of 0 runs the first tick at once. Timer.schedule throws
            // IllegalStateException if the timer was cancelled or the task already scheduled, and
            // that is only logged here.
            countdown.timer.schedule(timerTask, 0, 1000);


        }catch (IllegalStateException e){
            e.printStackTrace();
        }
    }
}
