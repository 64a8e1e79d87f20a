package com.jddmob.convert.main;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.google.android.material.tabs.TabLayoutMediator;
import com.jddmob.convert.R;

import app.convert.core.ui.HomeFragment;
import app.history.ui.HistoryFragment;
import app.history.ui.PdfConvertFragment;
import app.ui.binding.TabPagerBinding;

/**
 * The start: the tool page, the history and the home page under their tabs.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TabPagerBinding binding = TabPagerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                if (position == 0) return PdfConvertFragment.newInstance();
                if (position == 1) return HistoryFragment.newInstance();
                return new HomeFragment();
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        String[] titles = getResources().getStringArray(R.array.main_tabs);
        new TabLayoutMediator(binding.tabLayout, binding.viewPager,
                (tab, position) -> tab.setText(titles[position])).attach();
    }
}
