package app.purchase

import kotlinx.coroutines.flow.Flow

/**
 * The saved registration level (0 = not registered) that PurchaseRepository reads beside the
 * purchases: a registered SDM also unlocks more supported scanners. DataStoreRepository keeps it.
 */
interface DataBuffer {
    suspend fun getRegistrationTypeFlow(): Flow<Int>
}
