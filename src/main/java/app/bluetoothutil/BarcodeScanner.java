package app.bluetoothutil;

import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions;
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning;

import android.content.Context;

import app.config.AppCore;

public class BarcodeScanner {
        /**
         * Results arrive asynchronously. A cancel or an error is only logged, so onBarcode is not
         * called for either, and a null raw value is dropped.
         */
        public void scan(Context context, BarcodeListener onBarcode) {

                var options = new GmsBarcodeScannerOptions

                        .Builder()
                        .setBarcodeFormats(256, 4096, 16, 512)
                        .enableAutoZoom()
                        .build();

                var scanner = GmsBarcodeScanning.getClient(context, options);

                BarcodeResultHandler resultHandler = new BarcodeResultHandler(onBarcode);
                scanner
                        .startScan()
                        .addOnSuccessListener(result -> resultHandler.invoke(result))
                        .addOnCanceledListener(() -> logCanceled())
                        .addOnFailureListener(e -> logError(e));
        }

        private static void logCanceled() {
                AppCore.logger.writeMessage("Scanned(ML Kit Barcode scanner): Task canceled");
        }

        private static void logError(Exception e) {
                AppCore.logger.writeMessage("Scanned(ML Kit Barcode scanner). Error: " + e.getMessage());
        }

        public interface BarcodeListener {
                void onBarcode(String barcode);
        }
}
