/*
 * Runs the camera scan screen. It gets camera permission, opens the camera once a preview surface
 * exists, converts ScanView's on-screen frame into camera pixels for cropping, and returns a
 * parsed result to the caller. The camera starts from onResume when the surface already exists, or
 * from surfaceCreated otherwise, with hasSurface choosing between them. onPause quits the decode
 * handler and closes the camera, so every resume opens it again. onScanned handles a decoded
 * string: it beeps and vibrates, then either finishes with the result or shows a retry dialog that
 * restarts preview through the handler.
 */
package com.dortatec.business.zbar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.dortatec.permission.annotation.PermissionResult;
import com.dortatec.permission.PermissionHelper;
import com.dortatec.business.R;
import com.dortatec.business.base.RequestPermissionActivity;
import com.dortatec.business.zbar.camera.CameraManager;
import com.dortatec.business.zbar.decode.CaptureActivityHandler;
import com.dortatec.business.zbar.decode.InactivityTimer;

import java.io.IOException;

/**
 * 功能描述：扫码Activity
 */

public class CaptureActivity extends RequestPermissionActivity implements SurfaceHolder.Callback {

    /**
     * True between surfaceCreated and surfaceDestroyed; tells onResume whether it can open the
     * camera at once or must wait for the callback.
     */
    private boolean hasSurface;
    private boolean vibrate;

    /**
     * Created only after the camera opens without error, and set to null in onPause; it is null
     * while paused or after a failed open.
     */
    private CaptureActivityHandler handler;

    private SurfaceView previewView;
    private RelativeLayout containerLayout = null;
    private ScanView scanView;
    private MediaPlayer beepPlayer;
    private boolean playBeep;
    private InactivityTimer inactivityTimer;

    private boolean scanEnabled = true;

    //设置扫描的大小区域（直接定位在界面正中）
    private int frameLeft = 0;
    /**
     * Together with frameLeft, these hold the crop rectangle in camera pixels, filled by
     * initCamera and read through the getters; all four are zero until the camera opens.
     */
    private int frameTop = 0;
    private int frameWidth = 0;
    private int frameHeight = 0;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        setTitle(R.string.scan_qrcode);
        showBackIcon();

        // Camera setup runs here only when permission is already granted; otherwise request code
        // 102 links the prompt to onPermissionResult, which does the same init.
        if (PermissionHelper.hasPermission(this, Manifest.permission.CAMERA)) {
            CameraManager.init(getApplication());
        } else {
            requestPermissions(102, new String[][]{{Manifest.permission.CAMERA}});
        }

        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        containerLayout = (RelativeLayout) findViewById(R.id.capture_containter);
        scanView = (ScanView) findViewById(R.id.scanview);
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Setting the handler to null lets initCamera create a new one on the next resume.
        if (handler != null) {
            handler.quit();
            handler = null;
        }
        if (CameraManager.get() != null) {
            CameraManager.get().closeCamera();
        }
    }

    @PermissionResult(requestCode = 102)
    public void onPermissionResult() {
        CameraManager.init(getApplication());
    }

    @Override
    protected void onResume() {
        super.onResume();
        previewView = (SurfaceView) findViewById(R.id.capture_preview);
        SurfaceHolder surfaceHolder = previewView.getHolder();
        // If the surface survived the pause, open the camera now; otherwise register for surface
        // callbacks and let surfaceCreated open it.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // The beep plays only in normal ringer mode, while vibration is switched back on at every
        // resume.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }


    /**
     * The camera resolution's x and y are swapped into width and height. The scan rectangle is
     * widened by 10px on each side and scaled from container pixels to camera pixels. Example:
     * container 720×1280, resolution point (1920,1080) gives width 1080; rect.left 140 maps to x =
     * 130*1080/720 = 195, and a 440px-wide rect maps to cropWidth = 460*1080/720 = 690.
     * Multiplying before dividing keeps integer precision.
     */
    private void initCamera(final SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openCamera(surfaceHolder);
            Point point = CameraManager.get().getCameraResolution();
            int width = point.y;
            int height = point.x;

            Rect rect = scanView.getScanRange();
            int x = (rect.left - 10) * width / containerLayout.getWidth();
            int y = (rect.top - 10) * height / containerLayout.getHeight();
            int cropWidth = (rect.right - rect.left + 20) * width / containerLayout.getWidth();
            int cropHeight = (rect.bottom - rect.top + 20) * height / containerLayout.getHeight();
            setFrameLeft(x);
            setFrameTop(y);
            setFrameWidth(cropWidth);
            setFrameHeight(cropHeight);
        } catch (IOException ioe) {
            // On a failed open, including ArithmeticException from a zero-size container, the
            // method returns before any handler is created, so no decoding starts.
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this);
        }
    }

    /**
     * 解码二维码结果
     *
     * @param result
     */
    private void handleResult(String result) {
        // A null or empty parse counts as a failed scan. A successful scan returns the text under
        // extra "scan_result" with result code 294.
        String scanResult = parseResultText(result);
        if (TextUtils.isEmpty(scanResult)) {
            /**扫描失败**/
            showRetryDialog();
        } else {
            /**扫描成功**/
            Intent intent = new Intent();
            intent.putExtra("scan_result", scanResult);
            setResult(294, intent);
            finish();
        }
    }


    private void showRetryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("");
        builder.setTitle(null);
        builder.setPositiveButton(R.string.determine,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        restartPreview();
                    }
                });
        AlertDialog dialog = builder.create();
        // Touching outside does not close the dialog, and both the button and a first back-key
        // press dismiss it and restart preview.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                    restartPreview();
                }
                // Returning false lets the dialog's default key handling run as well.
                return false;
            }
        });
        dialog.show();
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {

    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // The guard stops a repeated callback from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        // Cleared so the next onResume waits for surfaceCreated before opening the camera.
        hasSurface = false;

    }

    private void initBeepSound() {
        // The player is built once and kept across resumes. It is skipped while playBeep is false,
        // so a later resume in normal mode builds it then. An IOException drops it, and no beep
        // plays.
        if (playBeep && beepPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(beepCompletionListener);
            AssetFileDescriptor file = getResources()
                    .openRawResourceFd(R.raw.beep);
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                // MediaPlayer allows closing the descriptor once setDataSource returns.
                file.close();
                beepPlayer.setVolume(0.5f, 0.5f);
                beepPlayer.prepare();
            } catch (IOException e) {

                beepPlayer = null;
            }
        }
    }

    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(final MediaPlayer mediaPlayer) {
            // Rewinds after each play so the next start begins at the beginning.
            mediaPlayer.seekTo(0);
        }
    };

    private void playBeepAndVibrate() {
        if (playBeep && beepPlayer != null) {
            beepPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // One fixed 200ms vibration per scan.
            vibrator.vibrate(200L);
        }
    }

    public int getFrameLeft() {
        return frameLeft;
    }

    public void onScanned(String result) {
        // The inactivity timer is reset and feedback plays before handleResult, which may finish
        // the activity.
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        handleResult(result);
    }

    public int getFrameTop() {
        return frameTop;
    }

    /**
     * Returns null for null input. Otherwise it takes the text from four characters past the
     * marker up to the first '&'. A missing '&', or one before that start, makes substring throw,
     * and the result is null.
     */
    public String parseResultText(String text) {
        if (text != null && text.contains("")) {
            String result = null;
            try {
                result = text.substring(text.indexOf("") + 4, text.indexOf("&"));
            } catch (Exception e) {
            }
            return result;
        }
        return null;
    }


    public void setFrameLeft(final int frameLeft) {
        this.frameLeft = frameLeft;
    }

    public void setFrameTop(final int frameTop) {
        this.frameTop = frameTop;
    }

    public void setFrameWidth(final int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public void setFrameHeight(final int frameHeight) {
        this.frameHeight = frameHeight;
    }


    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    /**
     * Rewinds the beep through the completion listener, then asks the handler to restart preview;
     * the handler must be non-null, so this can run only while the camera is open.
     */
    public void restartPreview() {
        if (beepPlayer != null) {
            beepCompletionListener.onCompletion(beepPlayer);
        }
        handler.sendEmptyMessage(R.id.restart_preview);
    }

    /**
     * Returns null while paused or before the camera has opened.
     */
    public Handler getHandler() {
        return handler;
    }
}
