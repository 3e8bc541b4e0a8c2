package anti.mini.free;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs MiniWarsActivity in Robolectric, the host here, following -Dsteps, e.g.
 * "wait:500 shot:menu tap:400,300 wait:3000 shot:battle restart shot:again": tap at x,y; wait N ms
 * as drawn frames of 16 ms; shot saves target/NAME.png; restart destroys the activity and starts it again.
 * Plain `mvn test` does not run it; `mvn test -Dtest=Play -Dsteps="..."` does.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

    @Test
    public void play() throws Exception {
        ActivityController<MiniWarsActivity> controller = Host.start();
        for (String step : System.getProperty("steps", "wait:500 shot:menu").trim().split("\\s+")) {
            String[] words = step.split("[:,]");
            MiniWarsActivity activity = controller.get();
            if (words[0].equals("tap")) {
                Host.tap(activity, Integer.parseInt(words[1]), Integer.parseInt(words[2]));
            } else if (words[0].equals("wait")) {
                Host.frames(activity, Integer.parseInt(words[1]));
            } else if (words[0].equals("shot")) {
                try (FileOutputStream out = new FileOutputStream(new File("target", words[1] + ".png"))) {
                    Host.frames(activity, 16).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            } else if (words[0].equals("restart")) {
                controller.pause().stop().destroy();
                controller = Host.start();
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
        }
    }
}
