/*
 * Runs the scan loop between the main thread and a background decode thread. The camera delivers
 * one preview frame at a time to DecodeHandler, which rotates and crops it, tries to read a code
 * and posts success or failure back here. On failure the next frame is requested; on success the
 * text goes to the activity and the loop waits for R.id.restart_preview. CameraManager must be
 * initialised, with the camera open, before construction.
 */
package com.dortatec.business.zbar.decode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.dortatec.business.R;
import com.dortatec.business.zbar.CaptureActivity;
import com.dortatec.business.zbar.camera.CameraManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫码页的消息处理：预览帧交给解码线程，解出文字就交给 CaptureActivity.onScanned，
 * 解不出就再取下一帧。收到 R.id.restart_preview 时重新开始取帧。
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * PREVIEW means a frame is requested or being decoded; SUCCESS means a result was delivered
     * and no frame is pending; DONE means quit() was called.
     */
    private enum State {PREVIEW, SUCCESS, DONE}

    private final CaptureActivity activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private State state;

    public CaptureActivityHandler(CaptureActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new DecodeHandler(decodeThread.getLooper());
        // Starting in SUCCESS lets restartPreviewAndDecode issue the first frame request.
        state = State.SUCCESS;
        // The preview must be running first, since requestPreviewFrame does nothing otherwise.
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded && state != State.DONE) {
            state = State.SUCCESS;
            activity.onScanned((String) message.obj);
        } else if (message.what == R.id.decode_failed && state != State.DONE) {
            // 没解出结果，继续取下一帧
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
        }
    }

    public void quit() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        // Results the decode thread has already posted are dropped, and any that arrive later are
        // ignored by the DONE checks.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    private void restartPreviewAndDecode() {
        // Only one frame request is outstanding at a time: a restart while in PREVIEW or DONE does
        // nothing.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
        }
    }

    /**
     * Runs on the decode thread.
     */
    private final class DecodeHandler extends Handler {

        private final MultiFormatReader reader = new MultiFormatReader();

        DecodeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == R.id.decode) {
                String text = decode((byte[]) message.obj, message.arg1, message.arg2);
                if (text != null) {
                    Message.obtain(CaptureActivityHandler.this, R.id.decode_succeeded, text).sendToTarget();
                } else {
                    Message.obtain(CaptureActivityHandler.this, R.id.decode_failed).sendToTarget();
                }
            }
        }

        /**
         * The frame is landscape; the screen is portrait, so the luminance plane is turned a quarter
         * to the right before the scan frame that CaptureActivity measured is cut out of it.
         */
        private String decode(byte[] data, int width, int height) {
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixel (x, y) moves to row x, column height-1-y: with width 4 and height 2,
                    // (0,0) lands at index 1 and (0,1) at index 0. Only the first width*height
                    // bytes, the luminance plane, are read.
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            int rotatedWidth = height;
            int rotatedHeight = width;

            // The frame is clipped to the picture, as the zbar crop was.
            int left = Math.max(0, activity.getFrameLeft());
            // Example: a frame at left -10 with width 300 over a 240-wide image is clipped to
            // columns 0 through 240.
            int top = Math.max(0, activity.getFrameTop());
            int right = Math.min(rotatedWidth, activity.getFrameLeft() + activity.getFrameWidth());
            int bottom = Math.min(rotatedHeight, activity.getFrameTop() + activity.getFrameHeight());
            // An empty crop falls back to the whole rotated image.
            if (right <= left || bottom <= top) {
                left = 0;
                top = 0;
                right = rotatedWidth;
                bottom = rotatedHeight;
            }
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, rotatedWidth, rotatedHeight,
                    left, top, right - left, bottom - top, false);
            try {
                Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                return result.getText();
            } catch (ReaderException e) {
                return null;
            } finally {
                // The reader is reset after every frame, whether or not a code was found.
                reader.reset();
            }
        }
    }
}
