package app.bluetoothutil;

import E4.b_2;
import E4.c_2;

import android.content.Context;

import app.config.SdmHandler;

public class BarcodeScanner {
        /**
         * Results arrive asynchronously. A cancel or an error is only logged, so onBarcode is not
         * called for either, and a null raw value is dropped.
         */
        public void scan(Context context, BarcodeListener onBarcode) {

                var options = new b_2

                        .a_2()
                        .c(256, 4096, 16, 512)
                        .b()
                        .a();

                var scanner = c_2.a(context, options);

                e7.l_2 resultHandler = new BarcodeResultHandler(onBarcode);
                scanner
                        .b()
                        .g(result -> resultHandler.k(result))
                        .a(() -> logCanceled())
                        .e(e -> logError(e));
        }

        private static void logCanceled() {
                SdmHandler.logger.writeMessage("Scanned(ML Kit Barcode scanner): Task canceled");
        }

        private static void logError(Exception e) {
                SdmHandler.logger.writeMessage("Scanned(ML Kit Barcode scanner). Error: " + e.getMessage());
        }

        public interface BarcodeListener {
                void onBarcode(String barcode);
        }
}
