package com.jddmob.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.UtilsTransActivity4MainProcess;
import com.bumptech.glide.Glide;
import com.jddmob.convert.data.ConvertRecord;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import app.image.GlideImageEngine;
import app.media.MediaUtils2;

/**
 * Images to PDF from the gallery, and the image engine that the gallery loads its images with.
 */
public class ImagesToPdfTest extends AppTestBase {

    @After
    public void resetGlide() {
        Glide.tearDown();
    }

    private static byte[] image(String format, int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, out);
        return out.toByteArray();
    }

    /** A gallery item as the picker screen hands it over. */
    private static LocalMedia picked(String name, String mimeType, byte[] bytes) throws IOException {
        LocalMedia media = new LocalMedia();
        media.setPath(contentUri(name, bytes).toString());
        media.setFileName(name);
        media.setMimeType(mimeType);
        return media;
    }

    private void openGallery() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION);
        MediaUtils2.lastClickTime = 0;
        tools().binding.labelOne.performClick();
        awaitStarted(PictureSelectorActivity.class);
    }

    @Test
    public void twoPickedImagesBecomeATwoPagePdf() throws Exception {
        openGallery();
        PictureSelectionConfig.listener.onResult(Arrays.asList(
                picked("first.jpg", "image/jpeg", image("jpg", 40, 30)),
                picked("second.jpg", "image/jpeg", image("jpg", 30, 40))));

        ConvertRecord record = awaitRecord();
        assertEquals("first.pdf", record.getName());
        assertEquals(5, record.getType());
        assertEquals(2, pdfPages(fetch(record.getDownloadUrl())));
    }

    @Test
    public void imagesOfTwoTypesAreRefusedAndNothingIsSent() throws Exception {
        openGallery();
        PictureSelectionConfig.listener.onResult(Arrays.asList(
                picked("photo.jpg", "image/jpeg", image("jpg", 10, 10)),
                picked("shot.png", "image/png", image("png", 10, 10))));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请确保 多张图片为统一格式！", latestToast());
        assertNull(tools().progressModel.loadingDialog);
    }

    /**
     * Denying every permission shows the settings dialog and opens no gallery. That holds up to
     * Android 10: later, a denied write permission is ignored, so the test runs as Android 10.
     */
    @Test
    public void deniedPermissionShowsTheSettingsDialogAndNoGallery() {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            MediaUtils2.lastClickTime = 0;
            tools().binding.labelOne.performClick();
            Intent request = awaitStarted(intent -> intent.getComponent() != null
                    && intent.getComponent().getClassName().startsWith("com.blankj.utilcode.util.UtilsTransActivity"));
            Activity permissionScreen = Robolectric.buildActivity(UtilsTransActivity4MainProcess.class, request).setup().get();
            ShadowActivity.PermissionsRequest asked = shadowOf(permissionScreen).getLastRequestedPermission();
            int[] denied = new int[asked.requestedPermissions.length];
            Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            permissionScreen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("去权限设置页面，打开所需要的权限。", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(next.getComponent()).contains(PictureSelectorActivity.class.getName()));
        }
    }

    @Test
    public void secondTapWithin400msIsDropped() {
        MediaUtils2.lastClickTime = 0;
        tools().binding.thirdView.performClick();
        tools().binding.thirdView.performClick();
        shadowOf(activity).getNextStartedActivityForResult();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void glideEngineLoadsAnImageAndALongImageIntoTheirViews() throws Exception {
        File wide = new File(activity.getCacheDir(), "wide.png");
        Files.write(wide.toPath(), image("png", 80, 60));
        File tall = new File(activity.getCacheDir(), "tall.png");
        Files.write(tall.toPath(), image("png", 40, 400));

        ImageView grid = new ImageView(activity);
        grid.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        GlideImageEngine.getInstance().loadImage(activity, wide.getPath(), grid);
        await(() -> grid.getDrawable() != null);

        ImageView image = new ImageView(activity);
        SubsamplingScaleImageView longImage = new SubsamplingScaleImageView(activity);
        GlideImageEngine.getInstance().loadImage(activity, tall.getPath(), image, longImage, null);
        await(() -> longImage.getVisibility() == View.VISIBLE && image.getVisibility() == View.GONE);

        ImageView plain = new ImageView(activity);
        GlideImageEngine.getInstance().loadImage(activity, wide.getPath(), plain, new SubsamplingScaleImageView(activity), null);
        await(() -> plain.getDrawable() != null && plain.getVisibility() == View.VISIBLE);
    }
}
