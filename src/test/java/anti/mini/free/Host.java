package anti.mini.free;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** The host's part: starts the activity and drives it as a device would, frames every 16 ms and taps. */
class Host {

    static ActivityController<MiniWarsActivity> start() {
        // A long track: the shadow player's looping piles up messages at each loop.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        ActivityController<MiniWarsActivity> controller = Robolectric.buildActivity(MiniWarsActivity.class).setup();
        frames(controller.get(), 16);
        return controller;
    }

    /** Draws frames for the given milliseconds and returns the last one. */
    static Bitmap frames(MiniWarsActivity activity, int ms) {
        Bitmap bitmap = Bitmap.createBitmap(activity.width, activity.height, Bitmap.Config.ARGB_8888);
        for (int t = 0; t < ms; t += 16) {
            activity.getWindow().getDecorView().draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        return bitmap;
    }

    static void tap(MiniWarsActivity activity, int x, int y) {
        View view = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
