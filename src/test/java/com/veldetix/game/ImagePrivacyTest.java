/*
 * Checks SdkManager.saveImage and onPrivacyPolicy under Robolectric's native graphics, so Bitmap
 * encodes and decodes real image bytes. Each image is written as a PNG temp file and passed by
 * path. The test expects a JPEG in the public DCIM folder, a media-scanner broadcast for that file
 * and a 0 result script. It expects a 1 result when the file is not an image or storage is not
 * mounted. The privacy test follows the started intent into WebviewActivity and checks that the
 * loaded page is an asset shipped with the app.
 */
package com.veldetix.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.veldetix.xiaoyifei.mi.R;

import org.cocos2dx.javascript.WebviewActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePrivacyTest extends GameRun {
    private File dcim() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    }

    private String writeImage() throws Exception {
        File image = File.createTempFile("shot", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A blank 20x10 ARGB bitmap saved at quality 100; PNG is lossless and ignores the
            // quality value.
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return image.getAbsolutePath();
    }

    @Test
    public void savedImageIsAJpegInDcimAndAnnounced() throws Exception {
        launch();
        // Marks external storage mounted so the save can go ahead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SdkManager.saveImage(writeImage());
        assertEquals(List.of("cc.saveImageCallback_android(0)"), scripts(1));

        File[] saved = dcim().listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        byte[] head = Files.readAllBytes(saved[0].toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the PNG input must have been re-encoded,
        // not copied.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, new byte[] {head[0], head[1]});
        // get(0) relies on the scan broadcast being the first one the application sent in this
        // test.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
    }

    @Test
    public void unreadableImageOrUnmountedStorageAnswersOne() throws Exception {
        launch();
        // Plain text under a .png name, so the name alone must not make it count as an image.
        File text = File.createTempFile("note", ".png");
        Files.writeString(text.toPath(), "no image");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SdkManager.saveImage(text.getAbsolutePath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        SdkManager.saveImage(writeImage());
        // Both calls come before the wait, and each is expected to add its own 1 in call order.
        assertEquals(List.of("cc.saveImageCallback_android(1)", "cc.saveImageCallback_android(1)"), scripts(2));
    }

    @Test
    public void privacyPolicyOpensTheShippedPage() throws Exception {
        launch();
        SdkManager.onPrivacyPolicy();
        idle();
        // getNextStartedActivity takes the intent the activity started, which is then replayed
        // into a fresh WebviewActivity.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, opened).setup().get();
        assertEquals("隐私政策", page.getTitle().toString());
        // The WebView is the only child of android.R.id.content because WebviewActivity passes it
        // straight to setContentView.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        String url = activity.getString(R.string.privacy);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        page.getAssets().open(url.substring("file:///android_asset/".length())).close();
    }
}
