/*
 * Shows the learning language's word groups and opens the Words screen for the group that is
 * tapped, or for all groups. onResume rebuilds the list from the raw file "a_<lang>" on every
 * visit, so a language changed in Settings shows up on return. Before that, onResume checks the
 * static upTheme flag and recreates the screen so the theme is applied again. onCreate sends a
 * user with no stored settings to Settings first. The static fields are shared state that other
 * screens and the tests read and set.
 */
package me.alrino.smarteach.tts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import standin.AdService;

/**
 * The launcher: lists the groups of the learning language's word file in the order they first
 * appear, which is the order of Words' grname, so a position is Words' group index.
 */
public class Choice extends MyActivity {
    /**
     * One-shot theme flag: when onResume finds 1, it resets it to 0 and recreates the screen; the
     * tests expect Settings to set it when the dark switch changes.
     */
    static int upTheme = 0;
    /**
     * The tests expect Words to request no ad while this is true, and Settings to set it when the
     * purchase is recorded as paid.
     */
    static boolean isAdsDisabled = false;
    static String adId = "words_banner";
    /**
     * Final because the adapter holds this same list; onResume clears and refills it in place, and
     * a new list would leave the adapter showing the old one.
     */
    final ArrayList<String> groups = new ArrayList<>();
    ArrayAdapter<String> adapter;

    public static void adsLoad(String id, Activity activity) {
        AdService.load(id, activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choice);
        ListView list = (ListView) findViewById(R.id.groups);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, groups);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Groups are added in order of first appearance, so the list position is the group
                // index that Words expects.
                startWords(position);
            }
        });
        findViewById(R.id.all).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // -2 means every group, the same value ScoreModel.getResults uses for totals over
                // all rows.
                startWords(-2);
            }
        });
        findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(Choice.this, Settings.class));
            }
        });
        // Words and the speech engine read the stored language, so a new user chooses it first.
        SettModel smodel = new SettModel(this);
        // getSettings returns six nulls when no row is stored, so a null language means settings
        // were never saved.
        if (smodel.getSettings()[0] == null) {
            startActivity(new Intent(this, Settings.class));
        }
        smodel.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returns right after recreate, because the new instance runs onResume again with the flag
        // already reset to 0.
        if (upTheme == 1) {
            upTheme = 0;
            recreate();
            return;
        }
        // Cleared first, so a repeated resume does not append the groups a second time.
        groups.clear();
        SettModel smodel = new SettModel(this);
        String lang = smodel.getSettings()[0];
        smodel.close();
        // getIdentifier returns 0 when no such resource exists, for example "raw/a_null" when no
        // language is stored; the list then stays empty.
        int rid = getResources().getIdentifier("raw/a_" + lang, null, getPackageName());
        if (rid > 0) {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(getResources().openRawResource(rid)));
                String line;
                while ((line = reader.readLine()) != null) {
                    // The group is the text before the first comma: a line "colors,red" gives
                    // "colors". A line with no comma is taken whole.
                    String group = line.split(",")[0];
                    // Repeated group names are skipped, so each group keeps the position of its
                    // first line.
                    if (!groups.contains(group)) {
                        groups.add(group);
                    }
                }
                reader.close();
            } catch (Exception e) {
                Log.i("MyError:", "can't read file. " + e.getMessage());
            }
        }
        // Called even when the list is empty, so a screen that lost its file clears its rows.
        adapter.notifyDataSetChanged();
    }

    /** groups is a grname index, or -2 for all groups; an empty grlearn lets every group play. */
    void startWords(int group) {
        Intent intent = new Intent(this, Words.class);
        intent.putExtra("groups", group);
        intent.putIntegerArrayListExtra("grlearn", new ArrayList<Integer>());
        startActivity(intent);
    }
}
