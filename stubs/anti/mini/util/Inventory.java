/* Stand-in for the Google Play "In App Billing" helper's inventory: the purchases owned and not yet consumed. */
package anti.mini.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    public Purchase erasePurchase(String sku) {
        return purchases.remove(sku);
    }
}
