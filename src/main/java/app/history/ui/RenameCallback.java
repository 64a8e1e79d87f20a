/*
 * Applies a successful rename to the record in memory and refreshes its row in the history list,
 * using the position captured when the popup menu was opened.
 */
package app.history.ui;

import com.jddmob.convert.data.ConvertRecord;

import app.media.share.ResultCallback;

public class RenameCallback extends ResultCallback<String> {
	private final HistoryFragment historyFragment;
	private final ConvertRecord record;
	private final int position;

	public RenameCallback(HistoryFragment fragment, ConvertRecord record, int position) {
		this.historyFragment = fragment;
		this.record = record;
		this.position = position;
	}

	@Override
	public void onSuccess(String name) {
		record.setName(name);
		historyFragment.getAdapter().notifyItemChanged(position);
	}
}
