/*
 * Runs a typing quiz: each round shows a word's picture, and the user types the word, which is
 * checked without regard to hyphens, spaces or case and spoken through TTSmodule. onCreate reads
 * the learning-language word file and, for a different language, a translation file with matching
 * lines, then groups the words by their first column. Update then draws each round in one of two
 * modes. When the intent names a group, that group's words come in file order with a progress bar,
 * and the session is saved once the group is done. With groupId -2 a random group and word are
 * drawn each time, and every answer is saved. finishing then shows the result dialog or closes.
 */
package me.alrino.smarteach.tts;

import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import android.window.OnBackInvokedDispatcher;

import androidx.core.content.ContextCompat;
import androidx.core.os.BuildCompat;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class Words extends MyActivity {
    /**
     * Copy of the stored settings: entry 0 is the learning-language code and word-file suffix,
     * entry 1 the translation language.
     */
    String sett_list[] = null;
    /**
     * groupId -2 selects endless mode; any larger value is an index into grname. In fixed mode
     * score also serves as the position of the current word.
     */
    int score, errorCount, currentIndex, level = 1, level_old=0, groupIndex, groupId = -2;
    int answerError = 0;
    /**
     * Space-separated positions of wrong answers, for example "0 3 " after misses on the first and
     * fourth word; saved with the session at the end of a fixed group.
     */
    String err_list = "";
    /**
     * Results read before the session starts; finishing compares their entry 2 with the results
     * read afterwards.
     */
    String oldRes[] = {null, null, null};
    Locale lang = new Locale ( "en", "US" );
    /**
     * One row per line of the word file: column 0 group name, 1 drawable name, 2 the expected
     * answer. Rows past the last line keep their nulls.
     */
    String[][] words = new String[2000][4];
    /**
     * Filled line by line like words, so row k translates row k of words; column 2 is the shown
     * translation.
     */
    String[][] translations = new String[2000][4];
    /**
     * translationList, imageNames and answerList run in parallel, one entry per word of the
     * current group, indexed by currentIndex.
     */
    ArrayList<String> translationList = new ArrayList<>();
    ArrayList<String> imageNames = new ArrayList<>();
    ArrayList<String> answerList  = new ArrayList<>();
    /**
     * Group names in first-appearance order, with grcount holding the matching word count at the
     * same index.
     */
    ArrayList<String> grname = new ArrayList<>();
    ArrayList<Integer> grcount = new ArrayList<>();
    /**
     * Group indices allowed in endless mode, from the intent; an empty list allows every group.
     */
    ArrayList<Integer> grlearn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.word);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        if (BuildCompat.isAtLeastT()) {
            OnBackInvokedDispatcher onBackInvokedDispatcher = getOnBackInvokedDispatcher();
            // From Android 13 on, system back is routed to onBackPressed too, so it always ends in
            // finishing("stop").
            onBackInvokedDispatcher.registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                    this::onBackPressed
            );
        }
        try {
            if (!Choice.isAdsDisabled) {
                // A failure while loading ads is only printed and does not stop the quiz from
                // starting.
                Choice.adsLoad(Choice.adId, this);
            }
        }catch (Exception e) {e.printStackTrace();}

        try { //Portrait Landscape
            // Sets the landscape or portrait split at start; the method reads the orientation from
            // resources, so the null argument is never used for that.
            onConfigurationChanged(null);
        } catch (Exception e) {}
        final ImageView Next = (ImageView) findViewById(R.id.wNext);
        final int mcolor = ContextCompat.getColor(this,R.color.yescolor);
        final int ycolor = ContextCompat.getColor(this,R.color.myb_states);
        final ImageSwitcher mSwitcher = (ImageSwitcher) findViewById(R.id.switcherw);
        Animation in = AnimationUtils.loadAnimation(this,R.anim.right_to_center);
        Animation out = AnimationUtils.loadAnimation(this,R.anim.center_to_left);
        level = getIntent().getIntExtra("level", 1);
        level_old = getIntent().getIntExtra("level_old", 0);
        // Without a "groups" extra the quiz runs in endless mode.
        groupId = getIntent().getIntExtra("groups", -2);
        grlearn = getIntent().getIntegerArrayListExtra("grlearn");
        SettModel settModel = new SettModel(this);
        sett_list = settModel.getSettings().clone();
        settModel.close();
        ScoreModel scoreModel = new ScoreModel(this, sett_list[0]);
        if(sett_list.length>0){
            lang = sett_list[0].length() > 2 ? new Locale(sett_list[0].substring(0, 2), sett_list[0].substring(2, sett_list[0].length())) : new Locale(sett_list[0].substring(0, 2));
            try {
                String line;
                Map<String, Integer> map = new LinkedHashMap<>();
                Integer cnt = 0;
                // The word file is the raw resource "a_" plus the language code, for example
                // "a_enus".
                InputStream inputStream = getResources().openRawResource(getResources().getIdentifier("raw/a_" + sett_list[0], null, getPackageName()));
                InputStreamReader inputreader = new InputStreamReader(inputStream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                int k = 0;
                while ((line = buffreader.readLine()) != null) {
                    // Only the first 2000 lines are stored; further lines are read and skipped.
                    if (k < words.length) {
                        words[k] = line.split(",");
                        // Counts words per group: "animals,cat,cat", "animals,dog,dog" and then
                        // "food,..." give animals=2 and food=1.
                        if (map.get(words[k][0]) == null) cnt = 1; else cnt = map.get(words[k][0]) + 1;
                        map.put(words[k][0], cnt);
                    }
                    k++;
                }
                buffreader.close();
                //Calc unique groups and adding their stats
                for (Map.Entry<String, Integer> entry : map.entrySet()) {
                    grname.add(entry.getKey()); grcount.add(entry.getValue());
                }
                //translator
                if ( getResources().getIdentifier("raw/a_" + sett_list[1], null, getPackageName()) > 0  &&
                        ! sett_list[0].substring(0, 2).equals(sett_list[1].substring(0, 2)) ){
                    inputStream = getResources().openRawResource(getResources().getIdentifier("raw/a_"+sett_list[1], null, getPackageName()));
                    inputreader = new InputStreamReader(inputStream);
                    buffreader = new BufferedReader(inputreader);
                    k = 0;
                    while (( line = buffreader.readLine()) != null) {
                        if (k < translations.length) {
                            translations[k] = line.split(",");
                        }
                        k++;
                    }
                    buffreader.close();
                }
            } catch (Exception e) {
                Log.i("MyError:", "can't read file. "+e.getMessage());
            }
        }else{
            Log.i("ExamplesError:", "Learning lang is NULL");
        }
        // Read before any answer is saved, so it holds the state from before this session.
        oldRes = scoreModel.getResults(groupId);
        if (groupId > -2){ //need fill preinstal
            groupIndex = groupId;
            // Unfilled rows have a null group name and never match, so only real lines of the
            // chosen group are collected.
            for (int k = 0; k < words.length; ++k) {
                if ( grname.get(groupIndex).equals(words[k][0])) {
                    imageNames.add(words[k][1]);
                    answerList.add(words[k][2]);
                    // Without a translation file the rows still hold nulls, so an empty string
                    // keeps the three lists the same length.
                    if(translations[k][2] != null) translationList.add(translations[k][2]); else translationList.add("");
                }
            }
        }
        mSwitcher.setVisibility(View.VISIBLE);
        mSwitcher.setInAnimation(in);
        mSwitcher.setOutAnimation(out);
        mSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView myView = new ImageView(Words.this);
                myView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                myView.setLayoutParams(new ImageSwitcher.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                return myView;
            }
        });
        scoreModel.close();
        // Shows the first word; in endless mode it also draws the first group.
        Update();

        Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText b = (EditText) findViewById(R.id.editText);
                // Both sides lose hyphens and spaces and are lowercased in the learning locale, so
                // "Ice-cream" matches "ice cream".
                if (b.getText().toString().replace("-","").replace(" ","").toLowerCase(lang).equals(answerList.get(currentIndex).replace("-","").replace(" ","").toLowerCase(lang))) {
                    PlaySound(answerList.get(currentIndex)); b.setText("");
                    score++;
                    answerError = 0;
                    SaveRes();
                    Update();
                } else { //No
                    answerError = 1;
                    err_list = err_list + currentIndex+" ";
                    PlaySound("no");
                    // The correct answer stays on screen in the highlight color for one second,
                    // and Next is disabled so the word can't be skipped.
                    b.setTextColor(mcolor); b.setText(answerList.get(currentIndex));
                    Next.setEnabled(false);
                    Handler handler = new Handler();
                    final Runnable r = new Runnable() {
                        @Override
                        public void run() {b.setTextColor(ycolor); b.setText(""); errorCount++; score++;
                            SaveRes();
                            Update();
                            // After the last word of a fixed group Update has already called
                            // finishing, so Next stays disabled there.
                            if ((score < answerList.size() && groupId > -2) || groupId == -2) {
                                Next.setEnabled(true);
                            }
                        }
                    }; handler.postDelayed(r, 1000);
                }
            }
        });
    }

    /**
     * Results are stored per answer only in endless mode. answerError is 0 for a correct answer and
     * 1 for a wrong one.
     */
    public void SaveRes() {
        if (groupId == -2){
            try {
                ScoreModel sm = new ScoreModel(this, sett_list[0]);
                sm.addAnswer(groupIndex, groupIndex, 1, answerError);
                sm.close();
            } catch (Exception e) {
                Log.d("SQL!", "Error: " + e.getMessage());
            }
        }

    }

    /**
     * Draws the next round. In fixed mode it shows the word at position score, and once score
     * reaches the group size it saves the session and calls finishing. In endless mode it draws a
     * new group and word each time and never ends on its own.
     */
    public void Update() {
        final LinearLayout progress = (LinearLayout) findViewById(R.id.progress);
        if (groupId > -2) {
            LinearLayout sr1 = (LinearLayout) findViewById(R.id.sr1);
            LinearLayout sr2 = (LinearLayout) findViewById(R.id.sr2);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, 100);//width, height
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, 100);//width, height
            // Integer division sets the bar: with 10 words and score 3, sr2 (remaining) gets
            // weight 100 - 30 = 70 and sr1 (done) gets 30.
            params1.weight = (100 - (score * 100) / (imageNames.size()));
            params2.weight = (100f - params1.weight);
            sr2.setLayoutParams(params1);
            sr1.setLayoutParams(params2);
        } else {
            progress.setVisibility(View.GONE);
        }
        // Fixed mode takes words in file order; endless mode overwrites this with a random index
        // below.
        currentIndex = score;
        if (groupId == -2){
            Random rand = new Random(new Date().getTime());
            int glast = groupIndex;
            // Redraws until the group has at least 4 words, differs from the last group whenever
            // more than one group is allowed, and is in grlearn when grlearn is non-empty. fit
            // counts the allowed groups of 4 or more words: with none the size rule is dropped,
            // with one that group may come again.
            int fit = 0;
            for (int g = 0; g < grname.size(); g++) {
                if (grcount.get(g) >= 4 && (grlearn.contains(g) || grlearn.size() == 0)) fit++;
            }
            do {
                groupIndex = rand.nextInt(grname.size());
            } while ((grcount.get(groupIndex) < 4 && fit > 0) ||
                    (glast == groupIndex && grlearn.size() > 1 && fit != 1) ||
                    (!grlearn.contains(groupIndex) && grlearn.size() > 0)
            );
            // The lists are rebuilt for the drawn group, using the same matching as in onCreate.
            answerList.clear(); imageNames.clear(); translationList.clear();
            for (int k = 0; k < words.length; ++k) {
                if ( grname.get(groupIndex).equals(words[k][0])) {
                    imageNames.add(words[k][1]);
                    answerList.add(words[k][2]);
                    if(translations[k][2] != null) translationList.add(translations[k][2]); else translationList.add("");
                }
            }
            currentIndex = rand.nextInt(answerList.size());
        }
        // This check comes before the display branch, so the display never indexes with
        // currentIndex equal to the list size in fixed mode.
        if (score == answerList.size() && groupId > -2) {
            try {
                ScoreModel sm = new ScoreModel(this, sett_list[0]);
                sm.addSession(groupId, 3, level, score, errorCount, level_old);
                sm.saveErrors(groupId, err_list);
                sm.close();
            } catch (Exception e) {
                Log.d("SQL!", "Error: " + e.getMessage());
            }
            finishing("end");
        }
        else {
            TextView Scr = (TextView) findViewById(R.id.Scrw); Scr.setText("" + score);
            TextView Err = (TextView) findViewById(R.id.Errw); Err.setText("" + errorCount);
            TextView trans = (TextView) findViewById(R.id.trans_word); trans.setText( translationList.get(currentIndex) );
            ImageSwitcher mSwitcher = (ImageSwitcher) findViewById(R.id.switcherw);
            // The image is looked up by its drawable name from column 1 of the word file.
            mSwitcher.setImageResource(getResources().getIdentifier(imageNames.get(currentIndex), "drawable", getPackageName()));
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    public void PlaySound(String l)  {
        try {
            // A new instance still speaks through the shared static engine, so only the first call
            // builds it; exceptions are printed and the quiz goes on.
            TTSmodule tts = new TTSmodule();
            tts.say(l, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finishing("stop");
    }

    public void finishing(String res) {
        // With no answer given, the activity closes without a dialog. Otherwise the dialog reports
        // score, errors and entry 2 of the results after and before the session.
        if (score > 0){
            ScoreModel scoreModel = new ScoreModel(this, sett_list[0]);
            String results[] = scoreModel.getResults(groupId);
            int resultBefore = 0, resultNow =0;
            try {
                // A missing or non-numeric value, null included, leaves the comparison value at 0.
                resultBefore = Integer.parseInt(oldRes[2]);
            } catch (NumberFormatException nfe) {}
            try {
                resultNow = Integer.parseInt(results[2]);
            } catch (NumberFormatException nfe) {}
            ResDialog cdd = new ResDialog(this, res, score, errorCount, resultNow,resultBefore, groupId);
            // Not cancelable, so the dialog can only be left through its own controls.
            cdd.setCancelable(false);
            scoreModel.close();
            cdd.show();
        }else{
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LinearLayout ml = (LinearLayout) findViewById(R.id.main);
        TableLayout main_l1 = (TableLayout) findViewById(R.id.main_l1);
        LinearLayout main_l2 = (LinearLayout) findViewById(R.id.main_l2);
        TableLayout.LayoutParams params21 = new TableLayout.LayoutParams(0, TableLayout.LayoutParams.MATCH_PARENT, 0.3f);
        TableLayout.LayoutParams params22 = new TableLayout.LayoutParams(0, TableLayout.LayoutParams.MATCH_PARENT, 0.5f);
        TableLayout.LayoutParams params23 = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, 0, 0.5f);
        TableLayout.LayoutParams params24 = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, 0, 0.3f);
        // Landscape puts the two panes side by side with width weights 0.3 and 0.5; portrait
        // stacks them with height weights 0.5 and 0.3.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ml.setOrientation(LinearLayout.HORIZONTAL);
            main_l1.setLayoutParams(params21);
            main_l2.setLayoutParams(params22);
        }
        else {
            ml.setOrientation(LinearLayout.VERTICAL);
            main_l1.setLayoutParams(params23);
            main_l2.setLayoutParams(params24);
        }
    }
}
