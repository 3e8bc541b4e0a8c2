/* Stand-in for the Google Play "In App Billing" helper's purchase (billing is not rebuilt here). */
package anti.mini.util;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
