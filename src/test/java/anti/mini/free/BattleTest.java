/*
 * Robolectric battle tests, each starting from a fresh activity with Play already tapped. They set
 * game fields directly, run frames through Host, and check deploying, hitting, energy growth,
 * scrolling, winning and losing. Sounds are checked on the shadow of the activity's SoundPool.
 */
package anti.mini.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.os.Vibrator;
import android.view.MotionEvent;

import anti.mini.elements.PlayerBullet;
import anti.mini.elements.Soldier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BattleTest {

    private MiniWarsActivity activity;
    private Game game;

    @Before
    public void startBattle() {
        activity = Host.start().get();
        game = activity.scene.game;
        Host.tap(activity, game.play.centerX(), game.play.centerY());
    }

    private void tapUnit(int kind) {
        Rect r = game.unitButtons[kind];
        Host.tap(activity, r.centerX(), r.centerY());
    }

    private boolean played(int rawId) {
        return shadowOf(activity.sounds.soundPool).wasResourcePlayed(rawId);
    }

    @Test
    public void deployIsRefusedWhileCoolingDownOrShortOfEnergy() {
        // Light infantry costs 20, so 40 energy pays for one and leaves 20. The repeat tap is then
        // refused by the cooldown, not by energy.
        game.economy.energy = 40;
        tapUnit(1);
        assertEquals(1, game.soldiers.size());
        assertEquals(20, game.economy.energy);
        assertTrue(game.cooldownLightInfantry);
        assertTrue(played(R.raw.gateopen3) && played(R.raw.sure));

        tapUnit(1);
        assertEquals(1, game.soldiers.size());
        assertEquals(20, game.economy.energy);

        // This runs 132 frames of 16 ms, and the test expects the cooldown to have ended by then.
        // Energy is overwritten afterwards, so regen during the wait doesn't matter.
        Host.frames(activity, 2100);
        assertFalse(game.cooldownLightInfantry);
        game.economy.energy = 19;
        tapUnit(1);
        assertEquals(1, game.soldiers.size());
        assertEquals(19, game.economy.energy);
    }

    @Test
    public void bulletKillsTheFirstEnemyItReachesAndPays() {
        // Both enemies have 1 health, so one 2-damage pistoleer shot kills whichever one it hits.
        // The test expects the one at 400 to be hit and the one at 500 to survive.
        Soldier far = new Soldier(-1, game.enemySprite, 500, 1);
        Soldier near = new Soldier(-1, game.enemySprite, 400, 1);
        game.enemies.add(far);
        game.enemies.add(near);
        tapUnit(0);
        // Runs up to 200 steps of 16 ms and stops at the first credits. A kill at money level 0
        // pays 5.
        for (int i = 0; i < 200 && game.economy.credits == 0; i++) {
            Host.frames(activity, 16);
        }
        assertEquals(5, game.economy.credits);
        assertFalse(game.enemies.contains(near));
        assertTrue(game.enemies.contains(far));
        assertTrue(game.bullets.isEmpty());
        assertTrue(played(R.raw.colt) && played(R.raw.death) && played(R.raw.rich1));
    }

    @Test
    public void energyGrowsUpToItsCap() {
        // Starts one below the cap. The 63 frames allow several regen steps, so the cap must hold
        // them back.
        game.economy.energy = game.maxEnergy() - 1;
        Host.frames(activity, 1000);
        assertEquals(game.maxEnergy(), game.economy.energy);
    }

    @Test
    public void draggingScrollsTheFieldWithinTheGrass() {
        // Both drags go far past an end of the grass, so each one checks a clamp. The press must
        // miss the unit buttons, or the move would not scroll.
        drag(700, -2000);
        assertEquals(activity.width - game.grass.getWidth(), game.offset);
        drag(100, 3000);
        assertEquals(0, game.offset);
    }

    private void drag(int from, int to) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        int[] xs = {from, to, to};
        for (int i = 0; i < 3; i++) {
            activity.scene.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], xs[i], 300, 0));
        }
    }

    @Test
    public void destroyingTheEnemyBaseWinsTheLevel() {
        // The bullet starts at the enemy base's left edge with no enemy out, so it takes the base
        // branch. The banner expected afterwards comes from endLevel.
        game.enemyBaseHealth = 1;
        PlayerBullet bullet = new PlayerBullet(activity, game.bulletBitmap, 2);
        bullet.xPos = game.grass.getWidth() - game.enemyBaseBitmap.getWidth();
        game.bullets.add(bullet);
        Host.frames(activity, 32);
        assertTrue(game.drawNextLevelMenu);
        assertNotNull(activity.mAdView);
    }

    @Test
    public void losingTheBaseGoesBackToTheMainMenuAtTheSameLevel() {
        game.playerBaseHealth = 1;
        // The enemy stands 10 units right of the base with no soldier out, inside the 60-unit
        // enemy range. Its reload starts at 0, so it shoots the base on its first frame for level
        // 0 damage 2.
        game.enemies.add(new Soldier(-1, game.enemySprite, game.base.getWidth() + 10, 10));
        Host.frames(activity, 32);
        assertTrue(game.drawMainMenu);
        assertEquals(0, game.levels.levelNumber);
        assertEquals(60, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }
}
