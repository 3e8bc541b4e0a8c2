package anti.mini.free.views;

import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import anti.mini.free.Game;
import anti.mini.free.MiniWarsActivity;

/**
 * The view the game is drawn on. Each onDraw is one frame: it updates the activity's clock, ticks and
 * draws the game, then asks for the next frame.
 */
public class Scene extends View {

    private MiniWarsActivity context;
    public Game game;

    public Scene(MiniWarsActivity mcontext) {
        super(mcontext);
        context = mcontext;
        game = new Game(mcontext);
        setFocusable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Set by every onResume, so globalTime restarts from zero after each pause.
        if (context.measureInitialTime) {
            context.initialTime = SystemClock.uptimeMillis();
            context.measureInitialTime = false;
        }
        context.globalTime = SystemClock.uptimeMillis() - context.initialTime;
        game.tick();
        game.draw(canvas);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        game.touch(event);
        return true;
    }
}
