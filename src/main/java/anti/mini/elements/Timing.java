/*
 * Drives the six unit cooldown bars: each tick, for every unit type, it stamps a start time from
 * the activity's globalTime when asked, then grows that unit's offset in proportion to elapsed
 * time. The offset rises from zero toward buttonHeight while the matching cooldown flag in the
 * game is set. The cooldown flag is cleared once the unit's fixed window has passed. Callers set a
 * measure flag and a cooldown flag, and tick does the rest.
 */
package anti.mini.elements;

import anti.mini.free.MiniWarsActivity;

public class Timing {

    /**
     * Bar progress in pixels, from 0 toward buttonHeight; each keeps its last value after its
     * cooldown flag is cleared.
     */
    public int pistoleerOffset;
    public int lightInfantryOffset;
    public int infantryOffset;
    public int rocketInfantryOffset;
    public int sniperOffset;
    public int tankOffset;
    /**
     * A caller sets one of these to true, and the next tick records the start time from globalTime
     * and clears it.
     */
    public boolean measurePistoleer;
    public boolean measureLightInfantry;
    public boolean measureInfantry;
    public boolean measureRocketInfantry;
    public boolean measureSniper;
    public boolean measureTank;
    private MiniWarsActivity context;
    /**
     * Start stamps in globalTime units, valid only after the matching measure flag has been
     * handled.
     */
    private long initialPistoleer;
    private long initialLightInfantry;
    private long initialInfantry;
    private long initialRocketInfantry;
    private long initialSniper;
    private long initialTank;
    public int buttonHeight;

    public Timing(MiniWarsActivity miniWars) {
        context = miniWars;
        measurePistoleer = false;
        measureLightInfantry = false;
        measureInfantry = false;
        measureRocketInfantry = false;
        measureSniper = false;
        measureTank = false;
        pistoleerOffset = 0;
        lightInfantryOffset = 0;
        infantryOffset = 0;
        rocketInfantryOffset = 0;
        sniperOffset = 0;
        tankOffset = 0;
        // 9% of screen width, truncated; a 720 px wide screen gives (int) 64.8 = 64.
        buttonHeight = (int) (miniWars.width * 0.09);
    }

    public void tick() {

        // Handled before the cooldown check, so a cooldown started in this same tick begins at
        // elapsed 0 and offset 0.
        if (measurePistoleer == true) {
            initialPistoleer = context.globalTime;
            measurePistoleer = false;
        }

        if (context.scene.game.cooldownPistoleer == true) {
            // The long product is cast to int before dividing; with buttonHeight 64 and 500 units
            // elapsed, 500 * 64 / 1000 = 32, half the bar.
            pistoleerOffset = (int) ((context.globalTime - initialPistoleer) * buttonHeight) / 1000;
            // Strictly greater, so the flag clears on the first tick past 1000 units, not at
            // exactly 1000.
            if (context.globalTime - initialPistoleer > 1000) {
                context.scene.game.cooldownPistoleer = false;
            }
        }

        // Same scheme as pistoleer, with windows of 2000, 3000, 4000, 5000 and 6000 units for
        // light infantry, infantry, rocket infantry, sniper and tank.
        if (measureLightInfantry == true) {
            initialLightInfantry = context.globalTime;
            measureLightInfantry = false;
        }

        if (context.scene.game.cooldownLightInfantry == true) {
            lightInfantryOffset = (int) ((context.globalTime - initialLightInfantry) * buttonHeight) / 2000;
            if (context.globalTime - initialLightInfantry > 2000) {
                context.scene.game.cooldownLightInfantry = false;
            }
        }

        if (measureInfantry == true) {
            initialInfantry = context.globalTime;
            measureInfantry = false;
        }

        if (context.scene.game.cooldownInfantry == true) {
            infantryOffset = (int) ((context.globalTime - initialInfantry) * buttonHeight) / 3000;
            if (context.globalTime - initialInfantry > 3000) {
                context.scene.game.cooldownInfantry = false;
            }
        }

        if (measureRocketInfantry == true) {
            initialRocketInfantry = context.globalTime;
            measureRocketInfantry = false;
        }

        if (context.scene.game.cooldownRocketInfantry == true) {
            rocketInfantryOffset = (int) ((context.globalTime - initialRocketInfantry) * buttonHeight) / 4000;
            if (context.globalTime - initialRocketInfantry > 4000) {
                context.scene.game.cooldownRocketInfantry = false;
            }
        }

        if (measureSniper == true) {
            initialSniper = context.globalTime;
            measureSniper = false;
        }

        if (context.scene.game.cooldownSniper == true) {
            sniperOffset = (int) ((context.globalTime - initialSniper) * buttonHeight) / 5000;
            if (context.globalTime - initialSniper > 5000) {
                context.scene.game.cooldownSniper = false;
            }
        }

        if (measureTank == true) {
            initialTank = context.globalTime;
            measureTank = false;
        }

        if (context.scene.game.cooldownTank == true) {
            tankOffset = (int) ((context.globalTime - initialTank) * buttonHeight) / 6000;
            if (context.globalTime - initialTank > 6000) {
                context.scene.game.cooldownTank = false;
            }
        }

    }
}
