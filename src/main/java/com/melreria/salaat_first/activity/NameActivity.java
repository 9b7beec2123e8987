/*
 * Reads every entry from DatabaseHelper and copies each name and tafsir into a map. It then closes
 * the database and binds the maps to the list with a SimpleAdapter. Rows appear in the order
 * getNamesAllah returns them.
 */
package com.melreria.salaat_first.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.melreria.salaat_first.R;
import com.melreria.salaat_first.model.NamesAllah;
import com.melreria.salaat_first.utils.LocaleHelper;
import com.melreria.salaat_first.utils.helper.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The names of Allah, each with its meaning.
 */
public class NameActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        // One map per row; its keys must match the from array given to the adapter.
        List<Map<String, String>> rows = new ArrayList<>();
        for (NamesAllah name : databaseHelper.getNamesAllah()) {
            Map<String, String> row = new HashMap<>();
            row.put("name", name.getName());
            row.put("tafsir", name.getTafsir());
            rows.add(row);
        }
        // The texts are already copied into the maps, so the database is closed before the list is
        // shown.
        databaseHelper.closeDb();
        ListView listView = findViewById(R.id.list_view_names);
        // from[i] fills to[i]: "name" goes to tv_name and "tafsir" to tv_tafsir.
        listView.setAdapter(new SimpleAdapter(this, rows, R.layout.list_item_name,
                new String[]{"name", "tafsir"}, new int[]{R.id.tv_name, R.id.tv_tafsir}));
    }
}
