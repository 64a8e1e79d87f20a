package com.jddmob.convert.main;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.jddmob.convert.data.ConvertRecord;

import app.base.lib.ui.ad.banner.AdBannerHelper;
import app.convert.PreviewViewModel;
import app.media.share.ConvertRecordManager;
import app.media.share.ResultCallback;
import app.ui.binding.SearchFormBinding;

/**
 * Shows a conversion's result and saves it to the history; without EXTRA_RECORD the conversion
 * failed.
 */
public class ConvertResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SearchFormBinding binding = SearchFormBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        getSupportFragmentManager().beginTransaction()
                .replace(binding.frameLayout.getId(), AdBannerHelper.newInstance())
                .commit();
        binding.imageOne.setOnClickListener(v -> finish());

        ConvertRecord record = (ConvertRecord) getIntent().getSerializableExtra("EXTRA_RECORD");
        binding.groupOne.setVisibility(record == null ? View.GONE : View.VISIBLE);
        binding.groupTwo.setVisibility(record == null ? View.VISIBLE : View.GONE);
        if (record == null) {
            return;
        }
        if (savedInstanceState == null) {
            ConvertRecordManager manager = ConvertRecordManager.getInstance();
            manager.addRecord(manager.getRecords(), record);
        }
        binding.titleView.setText(record.getName());
        binding.imageThree.setImageResource(record.getTypeIcon());

        PreviewViewModel viewModel = new ViewModelProvider(this).get(PreviewViewModel.class);
        binding.firstButton.setOnClickListener(v -> viewModel.previewRecord(this, record));
        binding.secondButton.setOnClickListener(v -> viewModel.openRecord(this, record));
        binding.thirdButton.setOnClickListener(v -> viewModel.downloadRecord(this, record));
        binding.fourthButton.setOnClickListener(v -> viewModel.showRenameDialog(this, record,
                new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String name) {
                        record.setName(name);
                        binding.titleView.setText(name);
                    }
                }));
    }
}
