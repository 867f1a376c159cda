/*
 * feeds QRActivity synthetic camera preview frames in NV21 layout through onPreviewFrame, using a
 * Robolectric camera set to the frame size. A blank frame must leave the activity open. A frame
 * carrying a drawn QR code must finish it with RESULT_OK and the encoded text in the
 * "qrcode_result" extra.
 */
package com.zalviren.sickonline.module.qr;

import android.app.Activity;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QRActivityTest {

    /**
     * frames are 320 wide and 240 high, and the code is drawn as a HEIGHT by HEIGHT square.
     */
    private static final int WIDTH = 320;
    private static final int HEIGHT = 240;

    /** a camera preview frame (NV21): the QR code of text in the middle of a white picture */
    private static byte[] frame(String text) throws Exception {
        // NV21 is a full-resolution luminance plane followed by interleaved chroma at a quarter of
        // the resolution: 320 * 240 = 76800 luminance bytes plus 38400 chroma bytes, 115200 in
        // total.
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        Arrays.fill(nv21, 0, WIDTH * HEIGHT, (byte) 255);
        if (text != null) {
            // a null text leaves the frame blank; otherwise the code is rendered at 240 by 240
            // modules so it fills the frame's height.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, HEIGHT, HEIGHT);
            // (320 - 240) / 2 = 40 columns of margin on each side centre the code horizontally.
            int left = (WIDTH - HEIGHT) / 2;
            for (int y = 0; y < HEIGHT; y++) {
                for (int x = 0; x < HEIGHT; x++) {
                    if (code.get(x, y)) {
                        // each dark module sets luminance to 0 at row y and column left + x;
                        // chroma stays untouched.
                        nv21[y * WIDTH + left + x] = 0;
                    }
                }
            }
        }
        return nv21;
    }

    @Test
    public void aFrameWithACodeReturnsItsText() throws Exception {
        ActivityController<QRActivity> controller = Robolectric.buildActivity(QRActivity.class).setup();
        QRActivity qr = controller.get();
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // the camera is given the same preview size as the frames, so the size it reports matches
        // the byte layout built above.
        parameters.setPreviewSize(WIDTH, HEIGHT);
        camera.setParameters(parameters);

        // a frame without a code must leave the activity running.
        qr.onPreviewFrame(frame(null), camera);
        assertFalse(qr.isFinishing());

        qr.onPreviewFrame(frame("http://legacy.example/doctor_online/h5/wap/tmpl/doctor/doctor_detail.html?id=3"), camera);
        assertTrue(qr.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());
        assertEquals("http://legacy.example/doctor_online/h5/wap/tmpl/doctor/doctor_detail.html?id=3",
                shadowOf(qr).getResultIntent().getStringExtra("qrcode_result"));
        // the controller is wound down and the opened camera released at the end, so the next
        // camera open is not blocked.
        controller.pause().stop().destroy();
        camera.release();
    }
}
