/*
 * Stand-in for the camera (a device): hands a decoded text to the scanner view's BarcodeCallback
 * the way zxing's decoder thread hands its result, as a BarcodeResult.
 */
package stubs.camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.lang.reflect.Field;

public class Camera {
    public static void scan(DecoratedBarcodeView view, String text) throws Exception {
        Field field = BarcodeView.class.getDeclaredField("callback");
        field.setAccessible(true);
        BarcodeCallback callback = (BarcodeCallback) field.get(view.getBarcodeView());
        callback.barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
    }
}
