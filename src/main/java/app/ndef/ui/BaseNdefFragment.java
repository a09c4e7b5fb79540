/*
 * Base for fragments that build NDEF bytes. getNdefBytes asks for the non-emulation form, and
 * appContext is one static shared by every subclass.
 */
package app.ndef.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;

public abstract class BaseNdefFragment extends Fragment {

    static Context appContext;

    public byte[] getNdefBytes() {
        return buildNdefBytes(false);
    }

    abstract byte[] buildNdefBytes(boolean isEmulationMode);
}
