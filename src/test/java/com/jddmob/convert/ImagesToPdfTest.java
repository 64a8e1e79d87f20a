/*
 * Drives the images tile of the tools page through Robolectric, and checks the Glide engine that
 * the gallery loads its images with. The tile is tapped and the gallery is opened, then the
 * picker's result listener is fed by hand. The test checks either the saved conversion record and
 * its PDF, or the toast that refuses the pick. Other tests answer the storage permission request
 * themselves and check whether a settings dialog or the picker comes next. Helpers build blank
 * images in memory with ImageIO and wrap them as picked gallery items. After each test, Glide and
 * the picker's tap guard are reset so that nothing carries over into the next test.
 */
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
import com.luck.picture.lib.tools.DoubleUtils;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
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
import app.media.MediaUtils;

/**
 * Images to PDF from the gallery, and the image engine that the gallery loads its images with.
 */
public class ImagesToPdfTest extends AppTestBase {

    /**
     * Glide is torn down so the next test builds a fresh instance. The picker's
     * DoubleUtils.lastClickTime is set back to 0 by reflection so that its double-tap guard
     * doesn't drop the next test's first tap.
     */
    @After
    public void resetGlideAndThePickersTapGuard() {
        Glide.tearDown();
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
    }

    /**
     * Encodes a blank RGB image of the given size in the given ImageIO format ("jpg" or "png"
     * here), so that tests can check page sizes against the width and height.
     */
    private static byte[] image(String format, int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, out);
        return out.toByteArray();
    }

    /** A gallery item as the picker screen hands it over. */
    private static LocalMedia picked(String name, String mimeType, byte[] bytes) throws IOException {
        // The path is the content URI that contentUri gives for the name and bytes. The file name
        // keeps any folder prefix such as "a/", so two items can share the name photo.jpg.
        LocalMedia media = new LocalMedia();
        media.setPath(contentUri(name, bytes).toString());
        media.setFileName(name);
        media.setMimeType(mimeType);
        return media;
    }

    /**
     * Grants the three permissions first so that the tile tap can go on to the picker, and zeroes
     * MediaUtils.lastClickTime so that the tap isn't dropped as a repeat.
     */
    private void openGallery() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION);
        MediaUtils.lastClickTime = 0;
        tools().binding.labelOne.performClick();
        awaitStarted(PictureSelectorActivity.class);
    }

    /** Two images of the same name from two folders: each gives its own page. */
    @Test
    public void twoPickedImagesBecomeATwoPagePdf() throws Exception {
        openGallery();
        // The listener is static on PictureSelectionConfig, so the test hands it the result
        // directly and doesn't use the picker's own screen.
        PictureSelectionConfig.listener.onResult(Arrays.asList(
                picked("a/photo.jpg", "image/jpeg", image("jpg", 40, 30)),
                picked("b/photo.jpg", "image/jpeg", image("jpg", 30, 40))));

        // Both names end in photo.jpg, so the record is named photo.pdf.
        ConvertRecord record = awaitRecord();
        assertEquals("photo.pdf", record.getName());
        assertEquals(5, record.getType());
        try (PDDocument pdf = Loader.loadPDF(fetch(record.getDownloadUrl()))) {
            assertEquals(2, pdf.getNumberOfPages());
            // Pages keep the picked order and the image sizes: the 40x30 image gives a page 40
            // wide, and the 30x40 one gives a page 30 wide.
            assertEquals(40, pdf.getPage(0).getMediaBox().getWidth(), 0);
            assertEquals(30, pdf.getPage(1).getMediaBox().getWidth(), 0);
        }
    }

    @Test
    public void imagesOfTwoTypesAreRefusedAndNothingIsSent() throws Exception {
        openGallery();
        PictureSelectionConfig.listener.onResult(Arrays.asList(
                picked("photo.jpg", "image/jpeg", image("jpg", 10, 10)),
                picked("shot.png", "image/png", image("png", 10, 10))));
        // Idling the main looper lets the refusal post before the checks run.
        shadowOf(Looper.getMainLooper()).idle();

        // A jpeg and a png together are refused with a toast, and no loading dialog is ever
        // created; the test takes the null dialog to mean that nothing was sent.
        assertEquals("请确保 多张图片为统一格式！", latestToast());
        assertNull(tools().progressModel.loadingDialog);
    }

    /** Taps the images tile and answers the storage permission request, granting only what is given. */
    private void answerPermissionRequest(String... granted) {
        // Only the given permissions are granted, so the tile tap has to ask for the rest through
        // the permission screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        MediaUtils.lastClickTime = 0;
        tools().binding.labelOne.performClick();
        // The tap starts one of the utilcode UtilsTransActivity classes, matched here by
        // class-name prefix.
        Intent request = awaitStarted(intent -> intent.getComponent() != null
                && intent.getComponent().getClassName().startsWith("com.blankj.utilcode.util.UtilsTransActivity"));
        // The main-process permission screen is built from the captured intent, and setup() runs
        // it far enough for it to request its permissions.
        Activity permissionScreen = Robolectric.buildActivity(UtilsTransActivity4MainProcess.class, request).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(permissionScreen).getLastRequestedPermission();
        // Each requested permission is answered as granted only if it appears in granted. With no
        // arguments every answer is PERMISSION_DENIED. With READ_EXTERNAL_STORAGE alone, every
        // other requested permission is denied.
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = Arrays.asList(granted).contains(asked.requestedPermissions[i]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // The result is fed back by hand, as the system would do after the user answers, and the
        // looper is then idled so that the app's callbacks run.
        permissionScreen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deniedPermissionShowsTheSettingsDialogAndNoGallery() {
        // With no arguments, every requested permission is denied.
        answerPermissionRequest();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("去权限设置页面，打开所需要的权限。", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Drains every started intent and checks that none of them opens PictureSelectorActivity.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(next.getComponent()).contains(PictureSelectorActivity.class.getName()));
        }
    }

    /** Above Android 10 the write permission has no effect: denied alone, it is ignored. */
    @Test
    public void deniedWritePermissionAloneStillOpensTheGallery() {
        // Read is granted and everything else is denied, yet the picker must still start and no
        // dialog may appear.
        answerPermissionRequest(Manifest.permission.READ_EXTERNAL_STORAGE);

        awaitStarted(PictureSelectorActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void secondTapWithin400msIsDropped() {
        MediaUtils.lastClickTime = 0;
        // The two clicks come back to back, well inside 400ms. The first started-for-result intent
        // is consumed, and a second poll must find nothing.
        tools().binding.pdfToWordLayout.performClick();
        tools().binding.pdfToWordLayout.performClick();
        shadowOf(activity).getNextStartedActivityForResult();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void glideEngineLoadsAnImageAndALongImageIntoTheirViews() throws Exception {
        File wide = new File(activity.getCacheDir(), "wide.png");
        Files.write(wide.toPath(), image("png", 80, 60));
        File tall = new File(activity.getCacheDir(), "tall.png");
        // The 40x400 file is the tall case: the test expects it in the SubsamplingScaleImageView,
        // with the ImageView gone.
        Files.write(tall.toPath(), image("png", 40, 400));

        ImageView grid = new ImageView(activity);
        // Fixed 100x100 layout params give Glide a target size, which it would otherwise wait to
        // get from layout.
        grid.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        GlideImageEngine.getInstance().loadImage(activity, wide.getPath(), grid);
        // Glide loads off the calling thread, so each check polls with await instead of asserting
        // at once.
        await(() -> grid.getDrawable() != null);

        ImageView image = new ImageView(activity);
        SubsamplingScaleImageView longImage = new SubsamplingScaleImageView(activity);
        GlideImageEngine.getInstance().loadImage(activity, tall.getPath(), image, longImage, null);
        await(() -> longImage.getVisibility() == View.VISIBLE && image.getVisibility() == View.GONE);

        ImageView plain = new ImageView(activity);
        // The 80x60 image given to the long-image overload must still land in the plain ImageView
        // and leave it visible.
        GlideImageEngine.getInstance().loadImage(activity, wide.getPath(), plain, new SubsamplingScaleImageView(activity), null);
        await(() -> plain.getDrawable() != null && plain.getVisibility() == View.VISIBLE);
    }
}
