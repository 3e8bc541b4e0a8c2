package anti.mini.elements;

import android.graphics.Bitmap;

/**
 * One soldier on the field: one of the player's six kinds, walking right, or an enemy, walking left.
 * x is the left edge in field units.
 */
public class Soldier {

    public int kind;
    public Bitmap sprite;
    public int x;
    public double health;
    /** Frames until the next shot. */
    public int reload;

    public Soldier(int theKind, Bitmap b, int theX, double theHealth) {
        kind = theKind;
        sprite = b;
        x = theX;
        health = theHealth;
    }
}
