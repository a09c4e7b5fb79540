package app.registration

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegistrationCodeCheckerTest {
    private val product = "0123456789ABCDEF0"

    @Test
    fun unregisteredOrUnknownDevicesAreRefused() {
        val checker = RegistrationCodeChecker(logging.LoggerFactory.getLogger(), 1)
        assertFalse(checker.isAllowed(product, "SomeOtherReader", 1, null))
        assertFalse(checker.isAllowed(product, "", 1, null))
        assertFalse(checker.isAllowed(product, null, 1, null))
        // table-checked family with a digest that does not match the product
        assertFalse(checker.isAllowed(product, "SNF.1.00000000000000000000000000000000", 1, null))
        // vendor (Restock) code with a wrong digest
        assertFalse(checker.isAllowed("00:11:22:33:44:55", "Restock-00000000", 1, null))
        assertFalse(checker.isAllowed(product, "S3-reader", 1, null))
    }

    @Test
    fun mode3RefusesWhatOtherModesLetThrough() {
        assertTrue(RegistrationCodeChecker(null, 1).isAllowed(product, "DISTO D2", 1, null))
        assertFalse(RegistrationCodeChecker(null, 3).isAllowed(product, "DISTO D2", 1, null))
        assertFalse(RegistrationCodeChecker(null, 3).isAllowed(product, "x", 4, null))
    }

    @Test
    fun registrationKeyFormIsCheckedBeforeTheDigest() {
        val checker = RegistrationCodeChecker(null, 1)
        assertEquals(0, checker.detectCodeType("A1B2C3D4", "1234-5678-9ABC"))
        assertEquals(0, checker.detectCodeType("A1B2C3D4", "1234-5678-9ABC-DEF0-1"))
        assertEquals(0, checker.detectCodeType(null, "1234-5678-9ABC-DEF0"))
        assertEquals(0, checker.detectCodeType("A1B2C3D4", "1234-5678-9ABC-DEF0"))
    }
}
