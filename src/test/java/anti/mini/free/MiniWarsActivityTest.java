/*
 * Robolectric tests of the activity lifecycle around the game. They cover the first screen, the
 * music toggle across pause and resume, and saved progress after a full restart.
 */
package anti.mini.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MiniWarsActivityTest {

    private ActivityController<MiniWarsActivity> controller;
    private MiniWarsActivity activity;
    private Game game;

    @Before
    public void start() {
        controller = Host.start();
        activity = controller.get();
        game = activity.scene.game;
    }

    @Test
    public void startsOnMainMenuWithBannerSoundsAndMusic() {
        assertTrue(game.drawMainMenu);
        assertNotNull(activity.mAdView);
        // Music is already playing at launch, so the toggle test below stops a running player.
        assertTrue(game.mp.isPlaying());

        // Play sounds the button and takes the banner down as the battle starts.
        Host.tap(activity, game.play.centerX(), game.play.centerY());
        assertTrue(shadowOf(activity.sounds.soundPool).wasResourcePlayed(R.raw.button));
        assertFalse(game.drawMainMenu);
        assertNull(activity.mAdView);
    }

    @Test
    public void musicTurnedOffStaysOffAfterResume() {
        Host.tap(activity, game.music.centerX(), game.music.centerY());
        assertFalse(game.playMusic);
        assertFalse(game.mp.isPlaying());

        // Resuming must not restart music the player turned off.
        controller.pause().resume();
        assertFalse(game.mp.isPlaying());
    }

    @Test
    public void progressIsReadBackAfterRestart() {
        game.levels.levelNumber = 2;
        game.economy.credits = 77;
        game.economy.energy = 33;
        game.energy1UpgradeLevel = 1;
        game.energy2UpgradeLevel = 2;
        game.healthUpgradeLevel = 3;
        game.moneyUpgradeLevel = 4;
        // These values were only set in memory. The next activity must find them when it reads its
        // preferences.
        controller.pause().stop().destroy();

        Game next = Host.start().get().scene.game;
        assertEquals(2, next.levels.levelNumber);
        assertEquals(77, next.economy.credits);
        assertEquals(33, next.economy.energy);
        assertEquals(1, next.energy1UpgradeLevel);
        assertEquals(2, next.energy2UpgradeLevel);
        assertEquals(3, next.healthUpgradeLevel);
        assertEquals(4, next.moneyUpgradeLevel);
    }
}
