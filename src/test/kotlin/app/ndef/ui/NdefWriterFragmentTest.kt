package app.ndef.ui

import android.nfc.NdefMessage
import androidx.fragment.app.FragmentActivity
import app.nfc.NdefRecordFormatter
import app.nfc.NdefTlvReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The NDEF writer screens: what is typed comes back as the TLV-wrapped record the tag writer takes. */
@RunWith(RobolectricTestRunner::class)
class NdefWriterFragmentTest {
    private fun <F : BaseNdefFragment> show(fragment: F): F {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        BaseNdefFragment.appContext = activity
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    @Test
    fun smsScreenGivesATlvWrappedSmsUriRecord() {
        val f = show(SmsWriteFragment())
        SmsWriteFragment.phoneField.setText("+441234567")
        SmsWriteFragment.smsBodyField.setText("Hi")
        val message = NdefMessage(NdefTlvReader.extractNdefMessage(f.ndefBytes))
        assertEquals("sms:+441234567?body=Hi\n", NdefRecordFormatter.parseRecord(message.records[0]))
    }

    @Test
    fun badPhoneNumberGivesNothingToWrite() {
        show(SmsWriteFragment())
        SmsWriteFragment.phoneField.setText("not a number")
        SmsWriteFragment.smsBodyField.setText("Hi")
        assertNull(SmsWriteFragment().buildNdefBytes(false))
    }
}
