/*
 * Switches the icon to a stop image on the UI thread, then schedules a repeating TimerTask on the
 * given timer that advances an elapsed-time counter and shows it as hh:mm:ss. The seconds, minutes
 * and hours counters and their text forms live on VoiceNotesLists, so counting continues from
 * whatever values they held when this runs. The new task is stored in lists.timerTask, replacing
 * the reference held there before.
 */
package app.callbacks;

import android.widget.TextView;

import com.pelvatro.VoiceNotesLists;
import com.pelvatro.superenglishandportuguesebible.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Timer;
import java.util.TimerTask;

public class VoiceNoteTimerTask implements Runnable {
    public final VoiceNotesLists lists;
    public final CircleImageView icon;
    public final TextView timeView;
    public final Timer timer;

    public VoiceNoteTimerTask(VoiceNotesLists lists, CircleImageView icon,
                              TextView timeView, Timer timer) {
        this.lists = lists;
        this.icon = icon;
        this.timeView = timeView;
        this.timer = timer;
    }

    @Override
    public void run() {
        lists.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                icon.setImageResource(R.drawable.baseline_stop_black_48);
            }
        });
        // ticks once per second and shows the elapsed time as hh:mm:ss
        lists.timerTask = new TimerTask() {
            @Override
            public void run() {
                // Rollover is checked before the increment: after :59 the seconds go to -1, so the
                // increment below shows :00 of the next minute. Minutes roll over at 60.
                if (lists.seconds == 59) {
                    lists.seconds = -1;
                    lists.minutes++;
                }
                // Example: from 00:59:59 the seconds roll to -1 and the minutes to 60, then the
                // minutes reset and hours becomes 1, giving 01:00:00.
                if (lists.minutes == 60) {
                    lists.minutes = 0;
                    lists.hours++;
                }
                lists.seconds += 1;
                if (lists.seconds < 10) {
                    lists.secondsText = "0" + lists.seconds;
                } else {
                    lists.secondsText = String.valueOf(lists.seconds);
                }

                if (lists.minutes < 10) {
                    lists.minutesText = "0" + lists.minutes;
                } else {
                    lists.minutesText = String.valueOf(lists.minutes);
                }

                // Hours have no upper bound, so beyond 99 this field grows to three digits.
                if (lists.hours < 10) {
                    lists.hoursText = "0" + lists.hours;
                } else {
                    lists.hoursText = String.valueOf(lists.hours);
                }

                // The text is built on the timer thread and captured as final, so the UI post
                // shows this tick's value even if the counters move on.
                final StringBuilder builder = new StringBuilder();
                builder.append(lists.hoursText).append(":").append(lists.minutesText).append(":").append(lists.secondsText);
                lists.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timeView.setText(builder.toString());

                        icon.setCircleBackgroundColor(lists.themeResources.getColor(R.color.Genesis));
                    }
                });
            }
        };

        try {
            // The task starts at once and repeats every 1000 ms; scheduling on a cancelled timer
            // throws IllegalStateException, which is logged and leaves the time display unchanged.
            timer.schedule(lists.timerTask, 0, 1000);
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
        }
    }
}
