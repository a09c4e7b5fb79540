package billing

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeatureFlagsTest {
    @Test
    fun aReaderIsUnlockedOnlyByTheSkuOfItsFamily() {
        val flags = FeatureFlags(null)
        assertEquals("", flags.getInAppId("PosiTector 6000 FNS"))
        assertFalse(flags.isPurchased("smkp_rfid_nfc_user_data_read_write"))

        flags.update(listOf("smkp_s3_scale_head_support"))
        assertEquals("smkp_enable_positector_6000", flags.getSkuId("PosiTector 6000 FNS"))
        assertEquals("", flags.getInAppId("PosiTector 6000 FNS"))
        assertEquals("smkp_s3_scale_head_support", flags.getInAppId("S3-Head"))
        assertEquals("", flags.getInAppId("OtherReader"))

        flags.update(null)
        assertFalse(flags.hasFeature("smkp_s3_scale_head_support"))
        assertTrue(flags.getOptionName("smkp_more_supported_scanners_1").isNotEmpty())
    }
}
