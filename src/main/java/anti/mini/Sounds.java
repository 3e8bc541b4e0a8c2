package anti.mini;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Short sound clips, loaded once by raw resource id and played by the same id.
 */
public class Sounds {

    public SoundPool soundPool;
    private Context context;
    private HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();

    public Sounds(Context mcontext) {
        context = mcontext;
        soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
    }

    public void load(int rawId) {
        soundIds.put(rawId, soundPool.load(context, rawId, 1));
    }

    public void play(int rawId) {
        soundPool.play(soundIds.get(rawId), 1, 1, 1, 0, 1);
    }
}
