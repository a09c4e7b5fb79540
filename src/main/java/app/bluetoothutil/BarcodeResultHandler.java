package app.bluetoothutil;

import B4.a_2;

import R6.w_2;

import f7.p_2;

final class BarcodeResultHandler extends p_2 implements e7.l_2 {
    final BarcodeScanner.BarcodeListener $onBarcode;

    BarcodeResultHandler(BarcodeScanner.BarcodeListener $onBarcode) {
        super(1);
        this.$onBarcode = $onBarcode;
    }

    /**
     * A barcode whose a() returns null is dropped without calling the listener.
     */
    public final void invoke(a_2 barcode) {
        String s = barcode.a();
        if (s != null) {
            this.$onBarcode.onBarcode(s);
        }
    }

    @Override
    public Object k(Object p1) {
        this.invoke((a_2) p1);
        return w_2.a;
    }
}
