package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the camera barcode scanner view of me.dm7.barcodescanner:zbar. The library decodes
 * through ZBar's native libraries, which are built for Android devices only and cannot load here.
 *
 * The view only keeps the camera state and the result handler. The camera and the decoder are the
 * device's part: they hand each decoded code to onCodeDecoded. As in the library, a result pauses
 * the preview and clears the handler until resumeCameraPreview is called.
 */
public class ZBarScannerView extends View {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private ResultHandler resultHandler;
    private boolean previewing = false;

    public ZBarScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void startCamera() {
        previewing = true;
    }

    public void stopCamera() {
        previewing = false;
    }

    public void resumeCameraPreview(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
        previewing = true;
    }

    /**
     * The device's part: called with the text of a code that the camera decoded. It reaches the
     * handler only while the camera previews and a handler is registered.
     *
     * @return true if the handler received it
     */
    public boolean onCodeDecoded(String contents) {
        ResultHandler handler = resultHandler;
        if (!previewing || handler == null) {
            return false;
        }
        previewing = false;
        resultHandler = null;
        handler.handleResult(new Result(contents));
        return true;
    }
}
