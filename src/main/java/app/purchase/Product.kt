package app.purchase

/**
 * One purchasable feature as the purchase screen shows it, built by PurchaseRepository from the
 * billing product details and the purchases.
 */
data class Product(
    val productId: String,
    val title: String,
    val name: String,
    val subtitle: String,
    val price: String?,
    val canPurchase: Boolean,
    val purchased: Boolean
) {
    val id get() = productId
    val description get() = subtitle
    val isPurchased get() = purchased
}
