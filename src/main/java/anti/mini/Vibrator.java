/*
 * Wraps the system vibrator service, fetched once at construction, so callers can buzz the device
 * for a given number of milliseconds.
 */
package anti.mini;

import android.content.Context;

/**
 * Short buzzes through the system vibrator.
 */
public class Vibrator {

    private android.os.Vibrator vibrator;

    public Vibrator(Context context) {
        vibrator = (android.os.Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void vibrate(long milliseconds) {
        vibrator.vibrate(milliseconds);
    }
}
