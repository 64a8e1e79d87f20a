package com.jddmob.convert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jddmob.convert.data.ConvertRecord;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.convert.PreviewViewModel;
import app.convert.core.ui.dialog.ConfirmDialog;
import app.media.share.ConvertRecordManager;

/**
 * The history page of MainActivity on records that real conversions made.
 */
public class HistoryTest extends AppTestBase {

    /**
     * Idles the main looper first so the rows are bound; findViewHolderForAdapterPosition gives
     * null for an unbound row, and reading itemView then throws.
     */
    private View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private PreviewViewModel viewModel() {
        return new ViewModelProvider(activity).get(PreviewViewModel.class);
    }

    /**
     * The share sheet is a chooser, and the ACTION_SEND intent it offers sits in its EXTRA_INTENT.
     */
    private static Intent awaitShare() {
        return awaitStarted(intent -> Intent.ACTION_CHOOSER.equals(intent.getAction()))
                .getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * The more button of the first row opens a popup window, and the menu item is tapped inside
     * that popup.
     */
    private void tapMore(RecyclerView list, int menuItem) {
        row(list, 0).findViewById(R.id.more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(menuItem).performClick();
    }

    @Test
    public void listShowsRecordsNewestFirstReloadsOnResumeAndShowsTheEmptyView() throws Exception {
        RecyclerView list = showHistory();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertTrue(adapter.getData().isEmpty());
        assertEquals("暂无转换记录", ((TextView) adapter.getEmptyLayout().getChildAt(0)).getText().toString());

        ConvertRecord older = convertAndSave(tools().binding.labelFour, "older.pdf", pdf("older"));
        ConvertRecord newer = convertAndSave(tools().binding.pdfToWordLayout, "newer.pdf", pdf("newer"));
        // Pausing and resuming reloads the page with the records saved since it was shown; the
        // looper clock then moves on 300 ms so anything posted within that delay has run.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));

        assertEquals(2, adapter.getData().size());
        View first = row(list, 0);
        // Newest first: the record saved last is row 0. pdfToWordLayout gives a .docx, labelFour a
        // .txt.
        assertEquals("newer.docx", text(first, R.id.tv_name));
        assertEquals(TimeUtils.millis2String(newer.getTime()), text(first, R.id.tv_time));
        assertEquals(R.drawable.ic_type_word, shadowOf(((ImageView) first.findViewById(R.id.iv_type)).getDrawable()).getCreatedFromResId());
        View second = row(list, 1);
        assertEquals("older.txt", text(second, R.id.tv_name));
        assertEquals(TimeUtils.millis2String(older.getTime()), text(second, R.id.tv_time));
        assertEquals(R.drawable.ic_type_text, shadowOf(((ImageView) second.findViewById(R.id.iv_type)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void openDownloadsTheResultAndSharesIt() throws Exception {
        ConvertRecord record = convertAndSave(tools().binding.pdfToWordLayout, "shared.pdf", pdf("shared"));
        row(showHistory(), 0).findViewById(R.id.open).performClick();

        Intent send = awaitShare();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Other apps get a content URI of the utilcode FileProvider, not a file path.
        assertEquals("com.jddmob.convert.utilcode.fileprovider", uri.getAuthority());
        // The shared bytes must equal what the server serves for the record, so the whole
        // downloaded file is passed on.
        assertArrayEquals(fetch(record.getDownloadUrl()), read(uri));
    }

    @Test
    public void openSharesEveryPageOfAnImagesRecord() throws Exception {
        // labelThree converts a PDF to images, one per page, so a two-page PDF gives two URLs in
        // getDownloadList.
        ConvertRecord record = convertAndSave(tools().binding.labelThree, "pages.pdf", pdf("one", "two"));
        row(showHistory(), 0).findViewById(R.id.open).performClick();

        Intent send = awaitShare();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/png", send.getType());
        List<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // The shared URIs keep the page order of the record.
        for (int i = 0; i < 2; i++) {
            assertArrayEquals(fetch(record.getDownloadList().get(i)), read(uris.get(i)));
        }
    }

    @Test
    public void downloadCopiesToDownloadsWhileTheLoadingDialogShows() throws Exception {
        ConvertRecord record = convertAndSave(tools().binding.labelEight, "saved.txt", "keep me".getBytes());
        row(showHistory(), 0).findViewById(R.id.download).performClick();
        // Checked before anything is awaited, so the dialog must already show while the download
        // runs.
        assertTrue(viewModel().loadingDialog.isShowing());

        // The toast marks the end of the download; only then must the dialog be gone.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.app_downloaded_success, Environment.DIRECTORY_DOWNLOADS), latestToast());
        assertFalse(viewModel().loadingDialog.isShowing());
        // Id 1 expects this copy to be the first row inserted into Downloads during the test.
        assertArrayEquals(fetch(record.getDownloadUrl()),
                read(ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, 1)));
    }

    @Test
    public void downloadOfAnUnknownUrlToastsItsError() {
        // Conversion folders are numbered from 1, so nothing is ever served under /files/0/ and
        // the server answers 404.
        ConvertRecordManager.getInstance().addRecord(new ArrayList<>(),
                new ConvertRecord("gone.pdf", 4, "http://converter.example/files/0/gone.pdf", null));
        row(showHistory(), 0).findViewById(R.id.download).performClick();

        await(() -> ShadowToast.getLatestToast() != null);
        // An error answer from the server toasts 文件错误, while a download that breaks off toasts
        // 下载错误, as below.
        assertEquals("文件错误", latestToast());
        assertFalse(viewModel().loadingDialog.isShowing());
    }

    /** Converts a PDF to text and opens it from the history, which puts the result in the cache. */
    private RecyclerView cachedTextRecord(String name) throws Exception {
        convertAndSave(tools().binding.labelFour, name + ".pdf", pdf(name));
        RecyclerView list = showHistory();
        row(list, 0).findViewById(R.id.open).performClick();
        awaitShare();
        // Opening from the history leaves the result in the cache under the record's name; rename
        // and delete check that file.
        assertTrue(new File(activity.getCacheDir(), name + ".txt").exists());
        return list;
    }

    @Test
    public void renameRenamesRecordCachedFileAndRowButNotOutsideTheCache() throws Exception {
        RecyclerView list = cachedTextRecord("draft");
        File cache = activity.getCacheDir();

        tapMore(list, R.id.tv_rename);
        PreviewViewModel viewModel = viewModel();
        // The dialog edits only the base name; the suffix is shown apart and kept.
        assertEquals("draft", viewModel.binding.editText.getText().toString());
        assertEquals(".txt", viewModel.binding.suffixView.getText().toString());

        // A name with a path part is refused: the dialog stays open and the record keeps its name,
        // so no rename moves a file out of the cache.
        viewModel.binding.editText.setText("../draft");
        viewModel.binding.secondButton.performClick();
        assertTrue(viewModel.renameDialog.isShowing());
        assertEquals("draft.txt", ConvertRecordManager.getInstance().getRecords().get(0).getName());

        viewModel.binding.editText.setText("final");
        viewModel.binding.secondButton.performClick();
        assertFalse(viewModel.renameDialog.isShowing());
        assertEquals("final.txt", ConvertRecordManager.getInstance().getRecords().get(0).getName());
        // The cached file moves with the record, and no copy stays under the old name.
        assertTrue(new File(cache, "final.txt").exists());
        assertFalse(new File(cache, "draft.txt").exists());
        assertEquals("final.txt", text(row(list, 0), R.id.tv_name));
    }

    @Test
    public void dialogsAfterTheScreenIsRecreatedBelongToTheNewScreen() throws Exception {
        // The view model outlives recreate, so dialogs kept from the old screen must not be
        // reused; both must belong to the new activity.
        tapMore(cachedTextRecord("kept"), R.id.tv_rename);
        viewModel().renameDialog.dismiss();
        activity = controller.recreate().get();

        RecyclerView list = showHistory();
        row(list, 0).findViewById(R.id.open).performClick();
        awaitShare();
        assertSame(activity, ownerOf(viewModel().loadingDialog));
        tapMore(list, R.id.tv_rename);
        assertTrue(viewModel().renameDialog.isShowing());
        assertSame(activity, ownerOf(viewModel().renameDialog));
    }

    /** A URL on this machine whose answer breaks off before the length that it announces. */
    private static String brokenUrl(String name) throws IOException {
        // Port 0 takes any free port; a backlog of 1 suffices for the single connection served.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // Only one connection is accepted; closing it, with the server socket, ends the answer
            // early.
            try (ServerSocket listening = server; Socket socket = listening.accept()) {
                // Reads the request once so the client has sent it before the answer; its content
                // is not checked.
                socket.getInputStream().read(new byte[8192]);
                // Announces 1000 bytes but sends only the 4 of "part" before closing, so the
                // client meets the end of the stream early.
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\npart".getBytes());
            } catch (IOException ignored) {
            }
        }).start();
        return "http://localhost:" + server.getLocalPort() + "/" + name;
    }

    @Test
    public void downloadThatBreaksOffToastsItsErrorAndKeepsNoPartOfTheFile() throws Exception {
        ConvertRecordManager manager = ConvertRecordManager.getInstance();
        manager.addRecord(new ArrayList<>(), new ConvertRecord("cut.pdf", 4, brokenUrl("cut.pdf"), null));
        RecyclerView list = showHistory();
        row(list, 0).findViewById(R.id.download).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("下载错误", latestToast());
        assertFalse(viewModel().loadingDialog.isShowing());
        // No partial file may stay in the cache after the failure.
        assertFalse(new File(activity.getCacheDir(), "cut.pdf").exists());

        // A page of a PDF-to-images record.
        ShadowToast.reset();
        manager.addRecord(manager.getRecords(), new ConvertRecord("cut.jpg", 2, null, Collections.singletonList(brokenUrl("cut.jpg"))));
        // Reloads the page so the page record just added shows as row 0.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        row(list, 0).findViewById(R.id.download).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("下载错误", latestToast());
        // A page of an images record is cached as its 1-based page number, an underscore and the
        // record name: page 1 of cut.jpg is 1_cut.jpg.
        assertFalse(new File(activity.getCacheDir(), "1_cut.jpg").exists());
    }

    @Test
    public void deleteRemovesRecordCachedFileAndRow() throws Exception {
        RecyclerView list = cachedTextRecord("old");

        // The first button of the confirm dialog confirms the delete.
        tapMore(list, R.id.tv_delete);
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).binding.firstButton.performClick();
        assertTrue(ConvertRecordManager.getInstance().getRecords().isEmpty());
        assertFalse(new File(activity.getCacheDir(), "old.txt").exists());
        assertTrue(((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
    }
}
