/*
 * Runs one of three screens, picked by drawMainMenu and drawNextLevelMenu: the main menu, the
 * between-levels menu, and otherwise the battle. Each frame the Scene view calls tick, which moves
 * the battle on only when no menu is up, and then draw. touch turns taps into menu actions or unit
 * deploys, and turns drags into scrolling. Battle state lives in the soldiers, enemies and bullets
 * lists and the two base healths, which startBattle resets. The unit tables are indexed by kind 0
 * to 5. Enemies carry kind -1 and never look them up.
 */
package anti.mini.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.MotionEvent;

import anti.mini.elements.Economy;
import anti.mini.elements.Levels;
import anti.mini.elements.PlayerBullet;
import anti.mini.elements.Soldier;
import anti.mini.elements.Timing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * The game: the main menu, the battle and the menu between levels, with the player's saved progress.
 * The battle field is FIELD_HEIGHT units high and as wide as the grass, drawn with the canvas scaled by
 * scale and moved right by offset. Menus and buttons are drawn in screen pixels.
 */
public class Game {

    public static final int FIELD_HEIGHT = 480;
    /** Field units from the bottom edge up to the soldiers' feet. */
    public static final int GROUND = 70;
    // Per unit kind, from pistoleer to tank. Reloads are in frames.
    public static final int[] COST = {10, 20, 30, 45, 60, 90};
    /**
     * Every table here has six entries in the same kind order as COST, and deploy and fire index
     * them by the soldier's kind.
     */
    private static final int[] HEALTH = {10, 15, 25, 20, 15, 80};
    private static final int[] SPEED = {2, 2, 2, 2, 2, 1};
    private static final int[] RANGE = {150, 170, 200, 220, 450, 250};
    /**
     * Soldier.reload starts at 0, so a soldier fires on the first frame it stands still and then
     * every RELOAD frames, every 40 for a pistoleer.
     */
    private static final int[] RELOAD = {40, 30, 25, 60, 90, 70};
    private static final double[] DAMAGE = {2, 2, 3, 8, 10, 15};
    private static final int[] FIRE = {R.raw.colt, R.raw.gun, R.raw.gun, R.raw.missile, R.raw.gun, R.raw.exp};
    private static final int[] VOICE = {R.raw.go, R.raw.sure, R.raw.target, R.raw.roger, R.raw.noproblem, R.raw.affirmative};
    private static final int[] RICH = {R.raw.rich1, R.raw.rich2, R.raw.rich3, R.raw.rich4};
    /**
     * An enemy stops once its left edge is within 60 field units of the front soldier's right
     * edge, or of the player base's right edge.
     */
    private static final int ENEMY_RANGE = 60;
    private static final int ENEMY_RELOAD = 40;

    private MiniWarsActivity context;
    public Timing timing;
    public Economy economy;
    public Levels levels;
    public SharedPreferences.Editor prefEditor;
    public MediaPlayer mp;
    public boolean playMusic = true;
    public boolean drawMainMenu = true;
    public boolean drawNextLevelMenu = false;
    /**
     * deploy sets each of these together with the matching timing measure flag. While one is true,
     * that kind cannot be deployed and its button shows the cooldown bar.
     */
    public boolean cooldownPistoleer, cooldownLightInfantry, cooldownInfantry;
    public boolean cooldownRocketInfantry, cooldownSniper, cooldownTank;
    public int energy1UpgradeLevel, energy2UpgradeLevel, healthUpgradeLevel, moneyUpgradeLevel;
    public float scale;
    /**
     * The field's horizontal shift in field units. touch keeps it between 0, where the left end
     * shows, and a negative limit.
     */
    public int offset;
    public double playerBaseHealth, enemyBaseHealth;
    public ArrayList<Soldier> soldiers = new ArrayList<Soldier>();
    public ArrayList<Soldier> enemies = new ArrayList<Soldier>();
    public ArrayList<PlayerBullet> bullets = new ArrayList<PlayerBullet>();
    public Bitmap grass, sky, logo, button, disabledButton, base, enemyBaseBitmap, playerGate1;
    public Bitmap enemySprite, bulletBitmap, rocketSprite, tankShell;
    private Bitmap[] sprites, buttons, pressedButtons;
    /**
     * gateOpen counts the frames the gate sprite stays drawn, and pressed is the held unit button
     * or -1. downX and downOffset record where a press began, so a drag scrolls relative to that
     * point.
     */
    private int frame, gateOpen, pressed = -1, downX, downOffset;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint barPaint = new Paint();
    private Rect screen, logoArea;
    Rect play, music, next, buy250, buy999;
    Rect[] upgrades = new Rect[4];
    Rect[] unitButtons = new Rect[6];

    public Game(MiniWarsActivity mcontext) {
        context = mcontext;
        // Missing keys fall back to level 0, 0 credits, 50 energy and upgrade level 0.
        SharedPreferences prefs = context.getSharedPreferences("MiniWars", Context.MODE_PRIVATE);
        prefEditor = prefs.edit();
        levels = new Levels(prefs.getInt("level", 0));
        economy = new Economy(prefs.getInt("credits", 0), prefs.getInt("energy", 50));
        energy1UpgradeLevel = prefs.getInt("energy1Level", 0);
        energy2UpgradeLevel = prefs.getInt("energy2Level", 0);
        healthUpgradeLevel = prefs.getInt("healthLevel", 0);
        moneyUpgradeLevel = prefs.getInt("moneyLevel", 0);
        timing = new Timing(context);
        mp = MediaPlayer.create(context, R.raw.music);
        mp.setLooping(true);
        // Turns field units into pixels. A 720-pixel-high screen gives 1.5, so the field's 480
        // units always fill the screen height.
        scale = context.height / (float) FIELD_HEIGHT;

        grass = load(R.drawable.grass);
        sky = load(R.drawable.sky);
        logo = load(R.drawable.logo);
        button = load(R.drawable.button);
        disabledButton = load(R.drawable.disabledbutton);
        base = load(R.drawable.base);
        enemyBaseBitmap = load(R.drawable.enemybasebitmap);
        playerGate1 = load(R.drawable.playergate1);
        enemySprite = load(R.drawable.enemysprite);
        bulletBitmap = load(R.drawable.bulletbitmap);
        rocketSprite = load(R.drawable.rocketsprite);
        tankShell = load(R.drawable.tankshell);
        sprites = load(R.drawable.pistoleersprite, R.drawable.lightinfantrysprite, R.drawable.infantrysprite,
                R.drawable.rocketinfantrysprite, R.drawable.snipersprite, R.drawable.tanksprite);
        buttons = load(R.drawable.pistoleerbutton, R.drawable.lightinfantrybutton, R.drawable.infantrybutton,
                R.drawable.rocketinfantrybutton, R.drawable.sniperbutton, R.drawable.tankbutton);
        pressedButtons = load(R.drawable.pressedpistoleerbutton, R.drawable.pressedlightinfantrybutton,
                R.drawable.pressedinfantrybutton, R.drawable.pressedrocketinfantrybutton,
                R.drawable.pressedsniperbutton, R.drawable.pressedtankbutton);

        paint.setTextSize(context.height / 24f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.rgb(20, 20, 40));
        barPaint.setColor(Color.rgb(255, 235, 59));
        // Menu boxes are given as fractions of the screen, so the layout follows any resolution.
        // Play spans the middle quarter of the width.
        play = box(0.375, 0.45, 0.625, 0.575);
        music = box(0.375, 0.62, 0.625, 0.745);
        // Each upgrade box is 0.22 of the width, with 0.02 gaps, so the last one spans 0.75 to
        // 0.97. The index order matches upgradeLevels and buyUpgrade.
        for (int i = 0; i < 4; i++) {
            upgrades[i] = box(0.03 + i * 0.24, 0.25, 0.25 + i * 0.24, 0.42);
        }
        buy250 = box(0.25, 0.5, 0.48, 0.625);
        buy999 = box(0.52, 0.5, 0.75, 0.625);
        next = box(0.375, 0.72, 0.625, 0.845);
        screen = box(0, 0, 1, 1);
        logoArea = box(0.25, 0.06, 0.75, 0.3);
        // Square buttons run along the top in screen pixels, 8 pixels apart. With buttonHeight 64,
        // kind 2 spans x 152 to 216.
        for (int kind = 0; kind < 6; kind++) {
            int left = 8 + kind * (timing.buttonHeight + 8);
            unitButtons[kind] = new Rect(left, 8, left + timing.buttonHeight, 8 + timing.buttonHeight);
        }
    }

    private Bitmap load(int id) {
        return BitmapFactory.decodeResource(context.getResources(), id);
    }

    private Bitmap[] load(int... ids) {
        Bitmap[] bitmaps = new Bitmap[ids.length];
        for (int i = 0; i < ids.length; i++) {
            bitmaps[i] = load(ids[i]);
        }
        return bitmaps;
    }

    /** A rectangle in screen pixels, given in fractions of the screen. */
    private Rect box(double left, double top, double right, double bottom) {
        return new Rect((int) (left * context.width), (int) (top * context.height),
                (int) (right * context.width), (int) (bottom * context.height));
    }

    private int enemyBaseX() {
        // The enemy base sits flush with the grass's right end. This edge is also where enemies
        // spawn and the edge past which bullets hit the base.
        return grass.getWidth() - enemyBaseBitmap.getWidth();
    }

    public int maxEnergy() {
        // The energy cap is 100 at upgrade level 0 and 200 at level 2.
        return 100 + 50 * energy2UpgradeLevel;
    }

    public int upgradeCost(int upgradeLevel) {
        // Each step costs 20 more than the last: 20 to leave level 0, 40 to leave level 1.
        return 20 * (upgradeLevel + 1);
    }

    /**
     * Ordered as the upgrade boxes are: energy regen speed, energy cap, base health, and credits
     * per kill.
     */
    private int[] upgradeLevels() {
        return new int[] {energy1UpgradeLevel, energy2UpgradeLevel, healthUpgradeLevel, moneyUpgradeLevel};
    }

    private boolean[] cooldowns() {
        return new boolean[] {cooldownPistoleer, cooldownLightInfantry, cooldownInfantry,
                cooldownRocketInfantry, cooldownSniper, cooldownTank};
    }

    /**
     * Clears both menu flags and all battle lists, so nothing from the last battle carries over.
     * Economy, level and upgrades are kept.
     */
    void startBattle() {
        drawMainMenu = false;
        drawNextLevelMenu = false;
        soldiers.clear();
        enemies.clear();
        bullets.clear();
        frame = 0;
        offset = 0;
        // Base health is 100 at health upgrade level 0 and gains 50 per level, so level 3 gives
        // 250.
        playerBaseHealth = 100 + 50 * healthUpgradeLevel;
        enemyBaseHealth = levels.enemyBaseHealth();
        // A banner is shown only while a menu is drawn.
        if (context.mAdView != null) {
            context.getWindowManager().removeView(context.mAdView);
            context.mAdView = null;
        }
    }

    private void endLevel() {
        // Runs on both a win and a loss and asks the activity for a banner again. startBattle
        // takes that banner down when the next battle begins.
        context.showInterstitialIfReady();
        context.addAdView(0.43);
    }

    /** Spawns a soldier at the player's gate, if there is energy for it and it is not cooling down. */
    void deploy(int kind) {
        // A deploy is refused silently while that kind cools down or when energy is short. A light
        // infantry costs 20, so 19 energy fails.
        if (cooldowns()[kind] || economy.energy < COST[kind]) {
            return;
        }
        economy.energy -= COST[kind];
        // The soldier starts with its right edge on the base's right edge, at the gate, and takes
        // its health from the HEALTH table.
        soldiers.add(new Soldier(kind, sprites[kind], base.getWidth() - sprites[kind].getWidth(), HEALTH[kind]));
        switch (kind) {
            case 0: cooldownPistoleer = true; timing.measurePistoleer = true; break;
            case 1: cooldownLightInfantry = true; timing.measureLightInfantry = true; break;
            case 2: cooldownInfantry = true; timing.measureInfantry = true; break;
            case 3: cooldownRocketInfantry = true; timing.measureRocketInfantry = true; break;
            case 4: cooldownSniper = true; timing.measureSniper = true; break;
            default: cooldownTank = true; timing.measureTank = true;
        }
        // The gate stays drawn for 30 frames. tick plays the closing sound when the count reaches
        // 0.
        gateOpen = 30;
        context.sounds.play(R.raw.gateopen3);
        context.sounds.play(VOICE[kind]);
    }

    void buyUpgrade(int upgrade) {
        // The price comes from the level before it is raised, so it is the price of the step being
        // bought. With too few credits, nothing changes and no sound plays.
        int cost = upgradeCost(upgradeLevels()[upgrade]);
        if (economy.credits < cost) {
            return;
        }
        economy.credits -= cost;
        switch (upgrade) {
            case 0: energy1UpgradeLevel++; break;
            case 1: energy2UpgradeLevel++; break;
            case 2: healthUpgradeLevel++; break;
            default: moneyUpgradeLevel++;
        }
        context.sounds.play(R.raw.button);
    }

    private void fire(Soldier s) {
        int kind = s.kind;
        // Kind 3 gets a rocket, kind 5 a shell, and every other kind a plain bullet. The flags set
        // below choose the explosion sound on impact.
        PlayerBullet b = new PlayerBullet(context, kind == 3 ? rocketSprite : kind == 5 ? tankShell : bulletBitmap, 2);
        b.xPos = s.x + s.sprite.getWidth();
        // This is integer arithmetic: a 60-unit sprite gives 60 * 2 / 3 = 40, so yPos is 110.
        b.yPos = GROUND + s.sprite.getHeight() * 2 / 3;
        b.damageInflicted = DAMAGE[kind];
        b.isRocket = kind == 3;
        b.isTankShell = kind == 5;
        bullets.add(b);
        context.sounds.play(FIRE[kind]);
    }

    public void tick() {
        // Timing moves on even while a menu shows. Everything below runs only during a battle.
        timing.tick();
        if (drawMainMenu || drawNextLevelMenu) {
            return;
        }
        frame++;
        // Energy rises by one every max(3, 12 - 2 * level) frames. That is every 12 frames at
        // level 0 and every 6 at level 3, never more often than every 3. It only rises while below
        // maxEnergy, so this step never pushes it past the cap.
        if (frame % Math.max(3, 12 - 2 * energy1UpgradeLevel) == 0 && economy.energy < maxEnergy()) {
            economy.energy++;
        }
        // The count goes down only while positive, so the closing sound plays once, on the frame
        // it reaches 0.
        if (gateOpen > 0 && --gateOpen == 0) {
            context.sounds.play(R.raw.gateclose3);
        }
        // At level 0 an enemy leaves its base at frame 200, 400 and so on.
        if (frame % levels.enemyInterval() == 0) {
            enemies.add(new Soldier(-1, enemySprite, enemyBaseX(), levels.enemyHealth()));
        }

        // This starts at the enemy base, so with no enemy out, soldiers stop in range of the base
        // itself.
        int enemyFront = enemyBaseX();
        for (Soldier e : enemies) {
            enemyFront = Math.min(enemyFront, e.x);
        }
        Soldier front = null;
        for (Soldier s : soldiers) {
            // A soldier walks while the gap from its right edge to the enemy front is beyond its
            // range, and otherwise stands and shoots. Take a pistoleer (range 150) with the front
            // at 600. With its right edge at 440 the gap is 160, so it steps 2. At 450 the gap is
            // 150, so it stops.
            if (enemyFront - (s.x + s.sprite.getWidth()) > RANGE[s.kind]) {
                s.x += SPEED[s.kind];
            } else if (--s.reload <= 0) {
                s.reload = RELOAD[s.kind];
                fire(s);
            }
            // The rightmost soldier is the front one. On a tie, the one earlier in the list stays.
            if (front == null || s.x > front.x) {
                front = s;
            }
        }

        // Enemies walk left and shoot the front soldier, or the base when no soldier is out.
        int reach = front == null ? base.getWidth() : front.x + front.sprite.getWidth();
        // reach is the front soldier's right edge, or the base's right edge when no soldier is
        // out. An enemy at x 200 with reach 120 is 80 away, so it steps left 1 unit per frame
        // until the gap is 60.
        for (Soldier e : enemies) {
            if (e.x - reach > ENEMY_RANGE) {
                e.x -= 1;
            } else if (--e.reload <= 0) {
                e.reload = ENEMY_RELOAD;
                context.sounds.play(R.raw.gun);
                if (front != null) {
                    // Each enemy shot damages only the front soldier, and those behind it are
                    // untouched.
                    front.health -= levels.enemyDamage();
                } else {
                    // With no soldier out, the base takes the shot and the phone buzzes for 60 ms.
                    playerBaseHealth -= levels.enemyDamage();
                    context.vibrator.vibrate(60);
                }
            }
        }

        // A bullet hits the first enemy it reaches, or else the enemy base.
        Collections.sort(bullets);
        // Each bullet moves first and is then tested at its new position.
        for (PlayerBullet b : bullets) {
            b.tick();
            Soldier hit = null;
            for (Soldier e : enemies) {
                // Among the enemies whose span contains the bullet's x, this keeps the leftmost,
                // so one bullet damages at most one enemy even where enemies overlap.
                if (b.xPos >= e.x && b.xPos <= e.x + e.sprite.getWidth() && (hit == null || e.x < hit.x)) {
                    hit = e;
                }
            }
            if (hit != null) {
                hit.health -= b.damageInflicted;
            } else if (b.xPos >= enemyBaseX()) {
                enemyBaseHealth -= b.damageInflicted;
            } else {
                // The bullet is still in flight, so it stays in the list and moves again next
                // frame.
                continue;
            }
            // The bullet is marked rather than removed, because removing from the list inside this
            // for-each would throw ConcurrentModificationException.
            b.removeFromList = true;
            if (b.isRocket || b.isTankShell) {
                context.sounds.play(R.raw.exp);
            }
        }
        for (Iterator<PlayerBullet> i = bullets.iterator(); i.hasNext(); ) {
            if (i.next().removeFromList) {
                i.remove();
            }
        }
        for (Iterator<Soldier> i = soldiers.iterator(); i.hasNext(); ) {
            if (i.next().health <= 0) {
                i.remove();
                context.sounds.play(R.raw.death);
            }
        }
        // Dead units are removed only after all shots are applied, so a kill made this frame pays
        // this frame.
        for (Iterator<Soldier> i = enemies.iterator(); i.hasNext(); ) {
            if (i.next().health <= 0) {
                i.remove();
                // A kill pays 5 credits at money level 0 and 17 at level 4.
                economy.credits += 5 + 3 * moneyUpgradeLevel;
                context.sounds.play(R.raw.death);
                // The index is capped at 3, so money levels above 3 reuse the last clip.
                context.sounds.play(RICH[Math.min(moneyUpgradeLevel, 3)]);
            }
        }

        // The enemy base is checked first, so a frame that drops both bases to zero counts as a
        // win.
        if (enemyBaseHealth <= 0) {
            drawNextLevelMenu = true;
            endLevel();
        } else if (playerBaseHealth <= 0) {
            // A loss goes back to the main menu without touching the level number, so Play retries
            // the same level.
            drawMainMenu = true;
            endLevel();
        }
    }

    public void touch(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Lifting the finger releases the held unit button.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            pressed = -1;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Dragging scrolls the field, kept within the grass.
            if (pressed < 0) {
                // least is the most negative offset, at which the grass's right end meets the
                // screen's right edge. A 1280-pixel width at scale 1.5 shows 853 field units, so
                // 2000-unit grass gives -1147. Finger travel is divided by scale to get field
                // units, and the result is clamped between least and 0.
                int least = (int) (context.width / scale) - grass.getWidth();
                offset = Math.max(least, Math.min(0, downOffset + (int) ((x - downX) / scale)));
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Each press records where it began, so later moves scroll relative to it.
            downX = x;
            downOffset = offset;
            if (drawMainMenu) {
                if (play.contains(x, y)) {
                    context.sounds.play(R.raw.button);
                    startBattle();
                } else if (music.contains(x, y)) {
                    context.sounds.play(R.raw.button);
                    playMusic = !playMusic;
                    if (playMusic) {
                        mp.start();
                    } else {
                        mp.pause();
                    }
                }
            } else if (drawNextLevelMenu) {
                // The upgrade boxes don't overlap, so one tap buys at most one upgrade. The
                // purchase and Next rows lie below them.
                for (int i = 0; i < 4; i++) {
                    if (upgrades[i].contains(x, y)) {
                        buyUpgrade(i);
                    }
                }
                if (buy250.contains(x, y)) {
                    context.startPurchaseFlow250Credits();
                } else if (buy999.contains(x, y)) {
                    context.startPurchaseFlow999Credits();
                } else if (next.contains(x, y)) {
                    context.sounds.play(R.raw.button);
                    levels.levelNumber++;
                    startBattle();
                }
            } else {
                // pressed is set even when deploy refuses, so the button still shows as pressed
                // and a drag that starts on it does not scroll.
                for (int i = 0; i < 6; i++) {
                    if (unitButtons[i].contains(x, y)) {
                        pressed = i;
                        deploy(i);
                    }
                }
            }
        }
    }

    private void drawButton(Canvas canvas, Rect r, String... lines) {
        canvas.drawBitmap(button, null, r, null);
        for (int i = 0; i < lines.length; i++) {
            // Lines are spread one text size apart around the box centre, and each baseline moves
            // down 0.35 of a size. One line sits at centerY + 0.35 size. Two lines sit at -0.15
            // and +0.85 size.
            float y = r.centerY() + paint.getTextSize() * (i + 0.35f - (lines.length - 1) / 2f);
            canvas.drawText(lines[i], r.centerX(), y, paint);
        }
    }

    private void drawOnGround(Canvas canvas, Bitmap b, int x) {
        // x is shifted by offset. y puts the bitmap's bottom at 480 - 70 = 410 field units, where
        // the soldiers' feet are.
        canvas.drawBitmap(b, offset + x, FIELD_HEIGHT - GROUND - b.getHeight(), null);
    }

    public void draw(Canvas canvas) {
        canvas.drawBitmap(sky, null, screen, null);
        // The line height for the HUD text and the cost labels.
        float line = paint.getTextSize() * 1.3f;
        if (drawMainMenu) {
            canvas.drawBitmap(logo, null, logoArea, null);
            canvas.drawText("Level " + levels.levelNumber + "    Credits " + economy.credits,
                    context.width / 2, context.height * 0.39f, paint);
            drawButton(canvas, play, "Play");
            drawButton(canvas, music, "Music " + (playMusic ? "on" : "off"));
        } else if (drawNextLevelMenu) {
            canvas.drawText("Level " + levels.levelNumber + " won!    Credits " + economy.credits,
                    context.width / 2, context.height * 0.15f, paint);
            String[] names = {"Energy 1", "Energy 2", "Health", "Money"};
            int[] upgradeLevels = upgradeLevels();
            for (int i = 0; i < 4; i++) {
                drawButton(canvas, upgrades[i], names[i] + ": " + upgradeLevels[i],
                        "Cost " + upgradeCost(upgradeLevels[i]));
            }
            drawButton(canvas, buy250, "Buy 250 credits");
            drawButton(canvas, buy999, "Buy 999 credits");
            drawButton(canvas, next, "Next");
        } else {
            // The field is drawn in field units inside the scaled canvas. restore below returns to
            // screen pixels for the buttons and text.
            canvas.save();
            canvas.scale(scale, scale);
            // The grass's bottom lies on the bottom edge of the field.
            canvas.drawBitmap(grass, offset, FIELD_HEIGHT - grass.getHeight(), null);
            drawOnGround(canvas, base, 0);
            if (gateOpen > 0) {
                drawOnGround(canvas, playerGate1, base.getWidth() - playerGate1.getWidth());
            }
            drawOnGround(canvas, enemyBaseBitmap, enemyBaseX());
            for (Soldier s : soldiers) {
                drawOnGround(canvas, s.sprite, s.x);
            }
            for (Soldier e : enemies) {
                drawOnGround(canvas, e.sprite, e.x);
            }
            for (PlayerBullet b : bullets) {
                b.draw(canvas);
            }
            canvas.restore();

            boolean[] cooldowns = cooldowns();
            int[] offsets = {timing.pistoleerOffset, timing.lightInfantryOffset, timing.infantryOffset,
                    timing.rocketInfantryOffset, timing.sniperOffset, timing.tankOffset};
            for (int i = 0; i < 6; i++) {
                Rect r = unitButtons[i];
                // A button is ready when it is not cooling down and energy covers its cost.
                boolean ready = !cooldowns[i] && economy.energy >= COST[i];
                // The pressed image wins over both the ready image and the disabled one.
                canvas.drawBitmap(pressed == i ? pressedButtons[i] : ready ? buttons[i] : disabledButton, null, r, null);
                if (cooldowns[i]) {
                    // The cooldown bar rises from the button's bottom by the timing's offset for
                    // that kind.
                    canvas.drawRect(r.left, r.bottom - offsets[i], r.right, r.bottom, barPaint);
                }
                canvas.drawText(String.valueOf(COST[i]), r.centerX(), r.bottom + line, paint);
            }
            // HUD lines are centred at 82% of the width, one line apart, with baselines from the
            // top.
            float x = context.width * 0.82f;
            canvas.drawText("Energy " + economy.energy + "/" + maxEnergy(), x, line, paint);
            canvas.drawText("Credits " + economy.credits + "   Level " + levels.levelNumber, x, 2 * line, paint);
            // Base healths are doubles and are cut to whole numbers for display, so 99.5 shows as
            // 99.
            canvas.drawText("Base " + (int) playerBaseHealth + "   Enemy " + (int) enemyBaseHealth, x, 3 * line, paint);
        }
    }
}
