package com.jddmob.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jddmob.convert.data.ConvertRecord;
import com.jddmob.convert.main.ConvertResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

import app.media.share.ConvertRecordManager;

/**
 * The result screen after a conversion: a success names the output and stores the record, a
 * failure stores nothing.
 */
public class ConvertResultActivityTest extends AppTestBase {

    @Test
    public void resultIsSavedToTheHistoryWithTheServersUrl() throws Exception {
        pick(tools().binding.labelFour, contentUri("saved.pdf", pdf("Saved words")));
        Intent intent = awaitStarted(ConvertResultActivity.class);
        ConvertResultActivity result = Robolectric.buildActivity(ConvertResultActivity.class, intent).setup().get();

        List<ConvertRecord> records = ConvertRecordManager.getInstance().getRecords();
        assertEquals(1, records.size());
        assertEquals(intent.getSerializableExtra("EXTRA_RECORD"), records.get(0));
        assertTrue(new String(fetch(records.get(0).getDownloadUrl()), StandardCharsets.UTF_8).contains("Saved words"));
        // labelFour converts a PDF to text, so the title shows saved.txt for the picked saved.pdf.
        assertEquals("saved.txt", ((TextView) result.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, result.findViewById(R.id.group_success).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.group_failure).getVisibility());
    }

    @Test
    public void failureShowsItsStateAndSavesNothing() {
        // This intent carries no EXTRA_RECORD, and that is what puts the screen in its failure
        // state.
        ConvertResultActivity result = Robolectric.buildActivity(ConvertResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConvertResultActivity.class)).setup().get();
        assertTrue(ConvertRecordManager.getInstance().getRecords().isEmpty());
        assertEquals(View.VISIBLE, result.findViewById(R.id.group_failure).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.tv_title).getVisibility());
    }
}
