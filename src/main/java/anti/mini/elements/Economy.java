package anti.mini.elements;

/**
 * The player's money between levels (credits) and during a battle (energy).
 */
public class Economy {

    public int credits;
    public int energy;

    public Economy(int theCredits, int theEnergy) {
        credits = theCredits;
        energy = theEnergy;
    }
}
