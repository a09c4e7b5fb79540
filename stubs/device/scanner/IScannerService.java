package device.scanner;

import android.os.IBinder;

/**
 * STAND-IN for the Janam XG3 scanner service AIDL interface (vendor SDK, not served): only the
 * members JanamXg3Reader calls. The test end is {@link Stub#decoded}: the barcode the service
 * decodes; a test registers a Stub as "ScannerService" with Robolectric's ShadowServiceManager.
 */
public interface IScannerService extends android.os.IInterface {
    void aDecodeAPIInit() throws android.os.RemoteException;

    void aDecodeAPIDeinit() throws android.os.RemoteException;

    void aDecodeSetDecodeEnable(int enable) throws android.os.RemoteException;

    void aDecodeSetResultType(int type) throws android.os.RemoteException;

    void aDecodeSetTriggerMode(int mode) throws android.os.RemoteException;

    void aDecodeSetTriggerOn(int on) throws android.os.RemoteException;

    void aDecodeSymSetEnable(int symbology, int enable) throws android.os.RemoteException;

    void aDecodeGetResult(DecodeResult result) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements IScannerService {
        /** Test end: the barcode the service decodes. */
        public static String decoded = "";

        public static IScannerService asInterface(IBinder binder) {
            if (binder instanceof IScannerService) {
                return (IScannerService) binder;
            }
            return binder == null ? null : new Stub() {
            };
        }

        public IBinder asBinder() {
            return this;
        }

        public void aDecodeAPIInit() {
        }

        public void aDecodeAPIDeinit() {
        }

        public void aDecodeSetDecodeEnable(int enable) {
        }

        public void aDecodeSetResultType(int type) {
        }

        public void aDecodeSetTriggerMode(int mode) {
        }

        public void aDecodeSetTriggerOn(int on) {
        }

        public void aDecodeSymSetEnable(int symbology, int enable) {
        }

        public void aDecodeGetResult(DecodeResult result) {
            result.decodeValue = decoded;
        }
    }
}
