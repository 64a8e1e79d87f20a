package com.jddmob.convert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.jddmob.convert.data.ConvertRecord;

import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.convert.core.ui.dialog.ConfirmDialog;
import app.history.ui.PdfConvertFragment;

/**
 * The five single-file conversions from the tool page, through the conversion server, and their
 * error paths.
 */
public class ConvertFileTest extends AppTestBase {

    @Test
    public void pdfToWord() throws Exception {
        Intent picker = pick(tools().binding.pdfToWordLayout, contentUri("report.pdf", pdf("Quarterly report")));
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertEquals("application/pdf", picker.getType());
        ConvertRecord record = awaitRecord();
        assertEquals("report.docx", record.getName());
        assertEquals(1, record.getType());
        try (XWPFWordExtractor word = new XWPFWordExtractor(new XWPFDocument(new ByteArrayInputStream(fetch(record.getDownloadUrl()))))) {
            assertTrue(word.getText().contains("Quarterly report"));
        }
    }

    @Test
    public void wordToPdf() throws Exception {
        ByteArrayOutputStream docx = new ByteArrayOutputStream();
        try (XWPFDocument document = new XWPFDocument()) {
            document.createParagraph().createRun().setText("Minutes of the meeting");
            document.write(docx);
        }
        Intent picker = pick(tools().binding.wordToPdfLayout, contentUri("minutes.docx", docx.toByteArray()));
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", picker.getType());
        ConvertRecord record = awaitRecord();
        assertEquals("minutes.pdf", record.getName());
        assertEquals(4, record.getType());
        assertTrue(pdfText(fetch(record.getDownloadUrl())).contains("Minutes of the meeting"));
    }

    @Test
    public void pdfToImagesGivesOnePageImageEach() throws Exception {
        pick(tools().binding.labelThree, contentUri("slides.pdf", pdf("one", "two", "three")));
        ConvertRecord record = awaitRecord();
        assertEquals("slides.jpg", record.getName());
        assertEquals(2, record.getType());
        List<String> pages = record.getDownloadList();
        assertEquals(3, pages.size());
        for (String page : pages) {
            byte[] jpeg = fetch(page);
            assertEquals((byte) 0xFF, jpeg[0]);
            assertEquals((byte) 0xD8, jpeg[1]);
        }
    }

    @Test
    public void pdfToText() throws Exception {
        pick(tools().binding.labelFour, contentUri("notes.pdf", pdf("Plain notes")));
        ConvertRecord record = awaitRecord();
        assertEquals("notes.txt", record.getName());
        assertEquals(3, record.getType());
        assertTrue(new String(fetch(record.getDownloadUrl()), StandardCharsets.UTF_8).contains("Plain notes"));
    }

    @Test
    public void textToPdfSplitsLongLinesAtFifty() throws Exception {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < 120; i++) {
            line.append((char) ('a' + i % 26));
        }
        Intent picker = pick(tools().binding.labelEight, contentUri("story.txt", (line + "\nend\n").getBytes(StandardCharsets.UTF_8)));
        assertEquals("text/plain", picker.getType());
        ConvertRecord record = awaitRecord();
        assertEquals("story.pdf", record.getName());
        assertEquals(6, record.getType());
        String[] lines = pdfText(fetch(record.getDownloadUrl())).trim().split("\\r?\\n");
        assertArrayEquals(new String[]{line.substring(0, 50), line.substring(50, 100), line.substring(100), "end"}, lines);
    }

    @Test
    public void fileOverTwoMegabytesShowsTheErrorDialogAndSendsNothing() throws Exception {
        pick(tools().binding.pdfToWordLayout, contentUri("huge.pdf", new byte[2 * 1024 * 1024 + 1]));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog && dialog.isShowing());
        assertEquals(activity.getString(R.string.file_size_error), ((ConfirmDialog) dialog).binding.textView.getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // After the screen is recreated (a rotation), the dialog belongs to the new screen.
        dialog.dismiss();
        activity = controller.recreate().get();
        pick(tools().binding.pdfToWordLayout, contentUri("huge.pdf", new byte[2 * 1024 * 1024 + 1]));
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertSame(activity, ownerOf(dialog));
    }

    @Test
    public void anEditedFileOfTheSameNameIsSentAnew() throws Exception {
        pick(tools().binding.labelFour, contentUri("notes.pdf", pdf("First draft")));
        awaitRecord();
        pick(tools().binding.labelFour, contentUri("notes.pdf", pdf("Second draft")));
        assertTrue(new String(fetch(awaitRecord().getDownloadUrl()), StandardCharsets.UTF_8).contains("Second draft"));
    }

    @Test
    public void textToPdfKeepsBlankLines() throws Exception {
        pick(tools().binding.labelEight, contentUri("gaps.txt", ("top" + "\n".repeat(60) + "bottom\n").getBytes(StandardCharsets.UTF_8)));
        // 61 lines of 14 points do not fit on one A4 page.
        assertEquals(2, pdfPages(fetch(awaitRecord().getDownloadUrl())));
    }

    @Test
    public void fileOfAnotherTypeIsRefused() throws Exception {
        pick(tools().binding.pdfToWordLayout, contentUri("letter.txt", "hello".getBytes(StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("选择文件不合法", latestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void fileTheServerCannotConvertStartsTheResultWithoutRecord() throws IOException {
        pick(tools().binding.labelFour, contentUri("broken.pdf", "not a pdf".getBytes(StandardCharsets.UTF_8)));
        assertNull(awaitRecord());
        PdfConvertFragment fragment = tools();
        await(() -> !fragment.progressModel.loadingDialog.isShowing());
    }
}
