/*
 * Robolectric tests of the between-levels menu, reached by setting the menu flags directly instead
 * of winning a battle. They cover buying upgrades, Next, and credit purchases driven by
 * IabHelper's static paid flag and owned inventory.
 */
package anti.mini.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Rect;

import anti.mini.util.IabHelper;
import anti.mini.util.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NextLevelMenuTest {

    private MiniWarsActivity activity;
    private Game game;

    @Before
    public void winLevel() {
        activity = Host.start().get();
        game = activity.scene.game;
        // No battle has run, so credits and upgrade levels keep their start values.
        game.drawMainMenu = false;
        game.drawNextLevelMenu = true;
    }

    @After
    public void unpaid() {
        // paid is static and would outlive the test, so it is reset after each one.
        IabHelper.paid = false;
    }

    private void tap(Rect r) {
        Host.tap(activity, r.centerX(), r.centerY());
    }

    private int savedCredits(MiniWarsActivity a) {
        return a.getSharedPreferences("MiniWars", Context.MODE_PRIVATE).getInt("credits", -1);
    }

    @Test
    public void upgradeIsBoughtWhenCreditsSufficeAndRefusedOtherwise() {
        // A level 0 upgrade costs 20, leaving 10. The next step costs 40 and is refused.
        game.economy.credits = 30;
        tap(game.upgrades[2]);
        assertEquals(1, game.healthUpgradeLevel);
        assertEquals(10, game.economy.credits);

        tap(game.upgrades[2]);
        assertEquals(1, game.healthUpgradeLevel);
        assertEquals(10, game.economy.credits);
    }

    @Test
    public void nextStartsTheFollowingLevel() {
        tap(game.next);
        assertEquals(1, game.levels.levelNumber);
        assertFalse(game.drawNextLevelMenu);
        // The level 1 enemy base has 60 + 30 = 90 health.
        assertEquals(90, game.enemyBaseHealth, 0);
    }

    @Test
    public void unpaidPurchaseAddsNothing() {
        // With paid false, the purchase must add no credits.
        tap(game.buy250);
        assertEquals(0, game.economy.credits);
    }

    @Test
    public void paidPurchaseAddsCreditsAndSavesThemAtOnce() {
        IabHelper.paid = true;
        tap(game.buy999);
        assertEquals(999, game.economy.credits);
        assertEquals(999, savedCredits(activity));
        // The bought item is expected to be consumed from the owned inventory once the credits are
        // added and saved.
        assertNull(IabHelper.owned.getPurchase("3"));
    }

    @Test
    public void leftoverPurchaseIsConsumedAtStart() {
        // An item still owned before launch is expected to become credits and be consumed during
        // start.
        IabHelper.owned.addPurchase(new Purchase("1"));
        MiniWarsActivity next = Host.start().get();
        assertEquals(250, next.scene.game.economy.credits);
        assertEquals(250, savedCredits(next));
        assertNull(IabHelper.owned.getPurchase("1"));
    }
}
