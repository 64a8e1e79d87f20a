package com.jddmob.convert;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.google.android.material.tabs.TabLayout;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.Utils;
import com.jddmob.convert.data.ConvertRecord;
import com.jddmob.convert.main.ConvertResultActivity;
import com.jddmob.convert.main.MainActivity;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.io.InputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import app.history.ui.PdfConvertFragment;
import app.media.MediaUtils;
import app.media.share.HttpClientProvider;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Starts the app as its launcher does and drives it as a person would; the conversion-server
 * stand-in that the build starts answers its requests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startApp() {
        // What utilcode's provider does when the app's process starts, for this test's app.
        Utils.init(RuntimeEnvironment.getApplication());
        SPUtils.getInstance().clear(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    protected PdfConvertFragment tools() {
        return (PdfConvertFragment) activity.getSupportFragmentManager().findFragmentByTag("f0");
    }

    /** A file of the test's as the system picker hands it over: a content Uri. */
    protected static Uri contentUri(String name, byte[] bytes) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return UriUtils.file2Uri(file);
    }

    /** Taps a tile and answers the picker that it starts with the file; returns the picker's intent. */
    protected Intent pick(View tile, Uri file) {
        MediaUtils.lastClickTime = 0;
        tile.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(file));
        return picker.intent;
    }

    /** Runs the main looper until the condition holds; fails after 30 s. */
    protected static void await(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next started activity of that class, waiting for it. */
    protected static Intent awaitStarted(Class<?> type) {
        return awaitStarted(next -> next.getComponent() != null && next.getComponent().getClassName().equals(type.getName()));
    }

    /** The next started activity that the intent matches, waiting for it. */
    protected static Intent awaitStarted(Predicate<Intent> match) {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (match.test(next)) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The record that a conversion hands to ConvertResultActivity, or null for a failure. */
    protected static ConvertRecord awaitRecord() {
        return (ConvertRecord) awaitStarted(ConvertResultActivity.class).getSerializableExtra("EXTRA_RECORD");
    }

    /** Converts a file from the tool page and opens its result, which saves it to the history. */
    protected ConvertRecord convertAndSave(View tile, String name, byte[] bytes) throws IOException {
        pick(tile, contentUri(name, bytes));
        Intent result = awaitStarted(ConvertResultActivity.class);
        Robolectric.buildActivity(ConvertResultActivity.class, result).setup();
        return (ConvertRecord) result.getSerializableExtra("EXTRA_RECORD");
    }

    /** Shows the history page and returns its list, laid out. */
    protected RecyclerView showHistory() {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return activity.getSupportFragmentManager().findFragmentByTag("f1").requireView().findViewById(R.id.recyclerView);
    }

    protected static byte[] read(Uri uri) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    protected static byte[] fetch(String url) throws IOException {
        try (Response response = HttpClientProvider.getClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().bytes();
        }
    }

    protected static byte[] pdf(String... lines) throws IOException {
        try (PDDocument document = new PDDocument()) {
            for (String line : lines) {
                PDPage page = new PDPage();
                document.addPage(page);
                try (PDPageContentStream stream = new PDPageContentStream(document, page)) {
                    stream.beginText();
                    stream.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                    stream.newLineAtOffset(50, 700);
                    stream.showText(line);
                    stream.endText();
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        }
    }

    protected static String pdfText(byte[] pdf) throws IOException {
        try (PDDocument document = Loader.loadPDF(pdf)) {
            return new PDFTextStripper().getText(document);
        }
    }

    protected static int pdfPages(byte[] pdf) throws IOException {
        try (PDDocument document = Loader.loadPDF(pdf)) {
            return document.getNumberOfPages();
        }
    }

    /** The activity that a dialog's window belongs to. */
    protected static Context ownerOf(Dialog dialog) {
        Context context = dialog.getContext();
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /** The text of the latest toast; utilcode's toasts carry it in a view of their own. */
    protected static String latestToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }
}
