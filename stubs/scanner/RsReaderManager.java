package scanner;

import android.content.Context;

import scannersettings.OutputSettings;
import scannertypes.ResultCode;
import scannertypes.ScannerType;

/**
 * STAND-IN for CipherLab's reader manager (barcode base API of the RS30, vendor SDK, not served):
 * only the members CipherLabRs30Reader calls. Decoded barcodes reach the app as the CipherLab
 * broadcasts, which a test sends itself.
 */
public class RsReaderManager {
    private static RsReaderManager instance;
    private boolean active = true;
    private final OutputSettings output = new OutputSettings();

    public static RsReaderManager initInstance(Context context) {
        if (instance == null) {
            instance = new RsReaderManager();
        }
        return instance;
    }

    public boolean getActive() {
        return active;
    }

    public ResultCode setActive(boolean active) {
        this.active = active;
        return ResultCode.S_OK;
    }

    public ScannerType getReaderType() {
        return ScannerType.CL_1D_SM1;
    }

    public ResultCode getOutputSettings(OutputSettings settings) {
        settings.enableKeyboardEmulation = output.enableKeyboardEmulation;
        return ResultCode.S_OK;
    }

    public ResultCode setOutputSettings(OutputSettings settings) {
        output.enableKeyboardEmulation = settings.enableKeyboardEmulation;
        return ResultCode.S_OK;
    }
}
