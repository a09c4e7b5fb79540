package purchase

/**
 * The state a purchase broadcast carries as its event extra (com.norvalio.smkpro.action.EVENT_KEY_EXTRA):
 * the product asked for. The SDM names one (its SDM_MESSAGE_PURCHASE_REQUEST text); the app's own
 * screens name none, so the purchase screen opens on the whole list.
 */
object PurchaseManager {
    @JvmStatic
    fun getState(): String? = null
}
