package app.purchase

import com.norvalio.smkpro.R

/**
 * The status that PurchaseRepository.messageFlow sends for each billing message: a string
 * resource id, which the purchase screen shows.
 */
object BleConnection {
    @JvmField val MESSAGE_CODE = R.string.gopro_status_message
}
