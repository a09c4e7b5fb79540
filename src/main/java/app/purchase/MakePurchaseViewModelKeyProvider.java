package app.purchase;

/**
 * The Hilt view model key of MakePurchaseViewModel, its class name as the other key providers give it.
 */
public final class MakePurchaseViewModelKeyProvider {
    public static String provide() {
        return "com.garrobex.smkiap.MakePurchaseViewModel";
    }
}
