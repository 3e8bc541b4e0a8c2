package anti.mini.elements;

/**
 * The level being played and what it sets for the enemy: the higher the level, the more often enemies
 * come, and the stronger they and their base are.
 */
public class Levels {

    public int levelNumber;

    public Levels(int theLevelNumber) {
        levelNumber = theLevelNumber;
    }

    /** Frames between two enemies leaving their base. */
    public int enemyInterval() {
        return Math.max(60, 200 - 15 * levelNumber);
    }

    public int enemyHealth() {
        return 8 + 4 * levelNumber;
    }

    /** Damage of one enemy shot. */
    public int enemyDamage() {
        return 2 + levelNumber;
    }

    public int enemyBaseHealth() {
        return 60 + 30 * levelNumber;
    }
}
