/*
 * Converts a document, saves the record and taps its history row, then checks where the tap leads.
 * A record of page images opens the preview screen, which must list every page and cache each one
 * with the same bytes as the server's URL for it. A Word record leads to an ACTION_VIEW intent
 * whose data, like the record's cache file, holds exactly the downloaded bytes.
 */
package com.jddmob.convert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jddmob.convert.data.ConvertRecord;
import com.jddmob.convert.main.PreviewImagesActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

/**
 * A tap on a history row previews the record: its page images, or the document reader.
 */
public class PreviewTest extends AppTestBase {

    @After
    public void resetGlide() {
        // Glide is torn down so that the next test starts with a fresh instance.
        Glide.tearDown();
    }

    @Test
    public void imagesRecordShowsOneRowAPageWithTheServersPages() throws Exception {
        ConvertRecord record = convertAndSave(tools().binding.labelThree, "deck.pdf", pdf("first", "second"));
        showHistory().findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = awaitStarted(PreviewImagesActivity.class);
        // The preview is built from the captured intent, since the test starts it by hand.
        PreviewImagesActivity preview = Robolectric.buildActivity(PreviewImagesActivity.class, intent).setup().get();

        assertEquals("deck.jpg", ((TextView) preview.findViewById(R.id.tv_file_name)).getText().toString());
        RecyclerView pages = preview.findViewById(R.id.rv_pages);
        // Pages arrive without blocking the test. Once the adapter holds 2, the cache holds
        // 1_deck.jpg and 2_deck.jpg, numbered from 1 before the name, and each file must equal the
        // bytes of the matching entry in getDownloadList.
        await(() -> pages.getAdapter().getItemCount() == 2);
        for (int i = 0; i < 2; i++) {
            File page = new File(preview.getCacheDir(), (i + 1) + "_deck.jpg");
            assertArrayEquals(fetch(record.getDownloadList().get(i)), Files.readAllBytes(page.toPath()));
        }
        ImageView image = pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_page);
        // Waits until the first row's drawable is no longer the one made from ic_type_image,
        // meaning the page image itself has loaded.
        await(() -> image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.ic_type_image);
    }

    @Test
    public void wordRecordReachesTheReaderWithTheDownloadedFile() throws Exception {
        ConvertRecord record = convertAndSave(tools().binding.pdfToWordLayout, "memo.pdf", pdf("memo"));
        showHistory().findViewHolderForAdapterPosition(0).itemView.performClick();

        // The reader is reached through an ACTION_VIEW intent with a non-null data URI.
        Intent view = awaitStarted(intent -> Intent.ACTION_VIEW.equals(intent.getAction()));
        assertNotEquals(null, view.getData());
        // The bytes read from that URI, and the record's cache file, must both equal what the
        // download URL serves.
        assertArrayEquals(fetch(record.getDownloadUrl()), read(view.getData()));
        assertArrayEquals(fetch(record.getDownloadUrl()), Files.readAllBytes(record.getCacheFile(activity).toPath()));
    }
}
