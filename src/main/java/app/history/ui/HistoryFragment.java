/*
 * Shows the stored conversion records in a list and handles the actions on each row. Records come
 * from ConvertRecordManager and are reloaded through scheduleReload each time the fragment
 * resumes. Tapping a row previews it, and the open and download buttons go to the activity-scoped
 * PreviewViewModel. The more button opens a shared popup: its rename item goes through the view
 * model with a RenameCallback, and its delete item opens a confirm dialog that removes the record,
 * its cached file and the row. onCreateView inflates the binding before initView, which builds the
 * adapter the other methods use.
 */
package app.history.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jddmob.convert.data.ConvertRecord;
import com.jddmob.convert.R;

import app.convert.PreviewViewModel;
import app.media.share.ConvertRecordManager;
import app.ui.binding.ListPageBinding;
import app.ui.binding.ScrollTextBinding;
import app.convert.core.ui.dialog.ConfirmDialog;

import app.base.lib.ui.fragment.BaseFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;

import java.util.List;

public class HistoryFragment extends BaseFragment {
    private ListPageBinding binding;
    private PopupWindow popupWindow;
    private ScrollTextBinding popupBinding;
    private PreviewViewModel viewModel;

    /**
     * RenameCallback also reads this through getAdapter to refresh a renamed row.
     */
    private BaseQuickAdapter<ConvertRecord, BaseViewHolder> adapter;
    private ConfirmDialog dialog;
    /**
     * Kept in a field so that removeCallbacks can find the same instance that was posted earlier.
     */
    private Runnable refreshTask;

    BaseQuickAdapter<ConvertRecord, BaseViewHolder> getAdapter() {
        return adapter;
    }

    private void onItemClick(BaseQuickAdapter parent, View view, final int position) {
        ConvertRecord record = adapter.getItem(position);
        viewModel.previewRecord(getActivity(), record);
    }

    public final void showPopupMenu(View view, final int position) {
        if (view == null) return;

        // The popup and its content binding are created once and reused for every row.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(getContext());
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupBinding = ScrollTextBinding.inflate(getLayoutInflater());
            popupWindow.setContentView(popupBinding.getRoot());
        }

        // The listeners are set again on each show so they carry the position of the row whose
        // more button was tapped.
        View.OnClickListener listener = (v)->onPopupItemClick(position, v);


        popupBinding.renameView.setOnClickListener(listener);
        popupBinding.deleteView.setOnClickListener(listener);

        popupWindow.showAsDropDown(view, 0, 0, Gravity.BOTTOM);
    }

    private void onPopupItemClick(final int position, View view) {
        // Only the rename and delete views get this listener, so any view other than renameView is
        // treated as delete.
        if (view.equals(popupBinding.renameView)) {
            ConvertRecord record = adapter.getItem(position);
            viewModel.showRenameDialog(getActivity(), record, new RenameCallback(this, record, position));
        } else {
            showDeleteDialog(position);
        }

        popupWindow.dismiss();
    }

    private void onItemChildClick(BaseQuickAdapter parent, View view, final int position) {
        // Only the ids registered with addChildClickViewIds in initView arrive here.
        final int viewId = view.getId();

        if (viewId == R.id.open) {
            viewModel.openRecord(getContext(), adapter.getItem(position));
        } else if (viewId == R.id.download) {
            viewModel.downloadRecord(getContext(), adapter.getItem(position));
        } else if (viewId == R.id.more) {
            showPopupMenu(view, position);
        }
    }

    private void loadRecords() {
        List<ConvertRecord> records = ConvertRecordManager.getInstance().getRecords();
        adapter.setList(records);
    }

    public final void initView() {
        // Scoped to the activity, so other fragments of the same activity share this view model.
        viewModel = new ViewModelProvider(getActivity()).get(PreviewViewModel.class);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with no data; rows arrive from loadRecords after the first resume.
        adapter = new BaseQuickAdapter<ConvertRecord, BaseViewHolder>(R.layout.item_history, null) {
            @Override
            public void convert(@NonNull BaseViewHolder baseViewHolder, ConvertRecord convertRecord) {
                baseViewHolder.setText(R.id.tv_name, convertRecord.getName());
                baseViewHolder.setText(R.id.tv_time, TimeUtils.millis2String(convertRecord.getTime()));
                ImageView image = baseViewHolder.getView(R.id.iv_type);
                image.setImageResource(convertRecord.getTypeIcon());
            }
        };
        // 打开、下载、更多
        adapter.addChildClickViewIds(R.id.open, R.id.download, R.id.more);
        adapter.setOnItemChildClickListener((parent, view, position) -> onItemChildClick(parent, view, position));
        adapter.setOnItemClickListener((parent, view, position) -> onItemClick(parent, view, position));
        binding.recyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.view_empty);
    }

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        binding = ListPageBinding.inflate(getLayoutInflater());
        initView();
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        scheduleReload();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The banner goes into the layout's ad container once the view exists.
        getAdHelper().showBanner("ad_banner_function_bottom", binding.layoutAd);
    }

    public final void scheduleReload() {
        if (refreshTask == null) refreshTask = () -> loadRecords();
        // Removing any pending run first turns quick repeated resumes into a single load, 200 ms
        // after the last one.
        binding.titleView.removeCallbacks(refreshTask);
        binding.titleView.postDelayed(refreshTask, 200);
    }

    public final void showDeleteDialog(final int position) {
        // The dialog and its listener are built only once; later calls only change the target
        // position.
        if (dialog == null) {
            dialog = new ConfirmDialog(getActivity());
            dialog.setTitleText("确定删除该文件？");
            ConfirmDialog.ConfirmListener listener = new ConfirmDialog.ConfirmListener() {
                @Override
                public void onCancel() {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    // getPosition returns the value last passed to setPosition in
                    // showDeleteDialog, which is the row chosen when the dialog was opened.
                    ConvertRecord record = adapter.getItem(getPosition());

                    // When no record is found, nothing is deleted and the dialog just closes.
                    if (record != null) {
                        ConvertRecordManager.getInstance().delete(record);
                        FileUtils.delete(record.getCacheFile(getActivity()));
                        adapter.remove(record);
                    }

                    dialog.dismiss();
                }

            };

            dialog.setListener(listener);
        }

        ConfirmDialog.ConfirmListener listener = dialog.getListener();
        if (listener != null) {
            listener.setPosition(position);
        }

        dialog.show();
    }

}
