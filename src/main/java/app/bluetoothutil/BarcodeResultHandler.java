package app.bluetoothutil;

import com.google.mlkit.vision.barcode.common.Barcode;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

final class BarcodeResultHandler extends Lambda<Unit> implements kotlin.jvm.functions.Function1<Object, Unit> {
    final BarcodeScanner.BarcodeListener $onBarcode;

    BarcodeResultHandler(BarcodeScanner.BarcodeListener $onBarcode) {
        super(1);
        this.$onBarcode = $onBarcode;
    }

    /**
     * A barcode whose a() returns null is dropped without calling the listener.
     */
    public final void invoke(Barcode barcode) {
        String s = barcode.getRawValue();
        if (s != null) {
            this.$onBarcode.onBarcode(s);
        }
    }

    @Override
    public Unit invoke(Object p1) {
        this.invoke((Barcode) p1);
        return Unit.INSTANCE;
    }
}
