/*
 * Scans a QR code from the camera preview and returns its text to the caller. Once the surface
 * exists, surfaceCreated opens the camera, turns on continuous autofocus if the camera supports
 * it, and arms a one-shot preview callback. Each frame is decoded in onPreviewFrame: a hit sets
 * the result and finishes, while a miss re-arms the callback for the next frame. The camera is
 * released when the surface is destroyed and again in onDestroy; the null check makes the second
 * call do nothing.
 */
package com.zalviren.sickonline.module.qr;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.AppBaseActivity;
import com.zalviren.sickonline.utils.LogUtil;

import java.io.IOException;
import java.util.List;

/**
 * 扫描二维码, 结果以 qrcode_result 返回
 */
public class QRActivity extends AppBaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Result extra key; callers read the scanned text under this same literal.
     */
    private static final String QRCODE_RESULT = "qrcode_result";

    @BindView(R.id.preview_sv)
    SurfaceView previewSv;

    private Camera camera;
    /**
     * One reader is reused for every frame and reset after each attempt.
     */
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qr;
    }

    @Override
    public void initView() {
        // The camera is opened from the surface callback, not here, because setPreviewDisplay
        // needs a surface that has been created.
        previewSv.getHolder().addCallback(this);
    }

    @OnClick(R.id.back_tv)
    public void onViewClicked(View view) {
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Opens the default camera; this throws a RuntimeException when the camera is busy or
            // access is denied, which the catch below handles.
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Parameters are written back only when the mode is supported, since setting an
            // unsupported focus mode fails.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // Rotates only the on-screen preview; the frame bytes given to onPreviewFrame keep the
            // sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            // One-shot means one frame per arming, so decoding runs at most one frame at a time.
            camera.setOneShotPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            LogUtil.e(TAG, "打开相机失败: " + e);
            releaseCamera();
            showToast("无法打开相机");
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared first so that no frame arrives on a camera that is being
            // released.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Nulling the field makes repeat calls no-ops and tells onPreviewFrame not to re-arm.
            camera = null;
        }
    }

    /**
     * 每一帧预览 (NV21) 解码一次, 没有识别出来就等下一帧
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Uses the camera passed in, which is still valid here, to read the frame size.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text != null) {
            Intent intent = new Intent();
            intent.putExtra(QRCODE_RESULT, text);
            setResult(RESULT_OK, intent);
            finish();
        } else if (this.camera != null) {
            this.camera.setOneShotPreviewCallback(this);
        }
    }

    private String decode(byte[] data, int width, int height) {
        // Feeds the whole frame, with no crop, as luminance taken from the Y plane of the NV21
        // data.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            Result result = multiFormatReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Reset runs whether decoding hit or missed, so the next frame starts from a fresh
            // reader state.
            multiFormatReader.reset();
        }
    }
}
