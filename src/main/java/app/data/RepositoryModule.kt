package app.data

import app.purchase.PurchaseRepository

/** The product ids the billing data source asks the store about. */
class RepositoryModule {
    fun provideProductIds(): List<String> = PurchaseRepository.productIds.toList()
}

object StringListFactory {
    @JvmStatic
    fun provide(module: RepositoryModule) = module.provideProductIds()
}
