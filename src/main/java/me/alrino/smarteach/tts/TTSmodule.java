/*
 * Speaks text through one Android TextToSpeech engine kept in a static field, so every TTSmodule
 * instance talks through the same engine. say builds that engine lazily with firstTTS from the
 * stored language and speech-rate settings, then flushes the queue with the new text. stopTTS
 * shuts the engine down so that the next say rebuilds it. testTTS swaps in a fresh engine only to
 * report whether a language is available, and then alternativeApp may turn a second label into a
 * link to a separate per-language app.
 */
package me.alrino.smarteach.tts;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

public class TTSmodule implements TextToSpeech.OnInitListener{
    /**
     * Static, so it outlives any single instance; null means not built yet or shut down, and both
     * say and stopTTS branch on that.
     */
    private static TextToSpeech tts;
    /**
     * Created eagerly and returned by getInstance; instances made with new still share the static
     * engine above.
     */
    private static final TTSmodule helper = new TTSmodule();

    /**
     * Last text given to say; the init callback in firstTTS reads it later, once the engine is
     * ready, to queue it behind the warm-up.
     */
    private String text;
    /**
     * Default language, replaced in firstTTS by the stored code and applied with setLanguage only
     * after the engine reports success.
     */
    Locale lang = new Locale ( "en", "US" );
    public static TTSmodule getInstance() {
        return helper;
    }

    /**
     * Creates the engine when there is none: on the first call and after stopTTS. QUEUE_FLUSH
     * drops whatever is still queued or being spoken, so the newest text always wins. With no
     * stored settings there is no engine and nothing is spoken.
     */
    public void say(String text0, Context context) {
        if (tts == null){
            firstTTS(context);
        }
        // The init callback runs later through a Handler post, so this assignment is already in
        // place when that callback reads text.
        this.text = text0;
        if (tts != null) tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
    }

    @Override
    public void onInit(int i) {
    }

    /**
     * Builds the shared engine from the stored settings: entry 0 is the language code, entry 4 the
     * signed speech-rate step. A spinner dialog stays up until the warm-up utterance finishes. A new
     * engine cannot speak before it is ready, so the text given to say follows the warm-up.
     */
    void firstTTS(final Context context){
        SettModel settModel;
        settModel = new SettModel(context);
        String sett_list[] = settModel.getSettings().clone();
        settModel.close();
        if(sett_list.length>0 && sett_list[0] != null){
            // The code splits after two characters: "enus" gives language "en" with country "us",
            // while "fr" gives language "fr" alone.
            lang = sett_list[0].length() > 2 ? new Locale(sett_list[0].substring(0, 2), sett_list[0].substring(2, sett_list[0].length())) : new Locale(sett_list[0].substring(0, 2));
            final ProgressDialog mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage(context.getString(R.string.tts_init));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The user can close the spinner by hand, which matters whenever the warm-up never
            // reaches onDone, such as after a failed initialization.
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
            tts=new TextToSpeech(context, new TextToSpeech.OnInitListener(){
                @Override
                public void onInit(final int status)  {
                    Handler h = new Handler();
                    // The setup is posted with a 10 ms delay instead of running inside onInit; by
                    // then the static field holds the new engine that the code below uses.
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (status== TextToSpeech.SUCCESS) {
                                int result = tts.setLanguage(lang);
                                // A missing or unsupported language is only logged; the listener,
                                // warm-up and speech rate are still set up afterwards.
                                if (result==TextToSpeech.LANG_MISSING_DATA || result==TextToSpeech.LANG_NOT_SUPPORTED) {
                                    Log.i("TTS", "TTS for this language is not supported");
                                }
                                else {
                                    Log.i("TTS", "TTS for this language is SUPPORTED");
                                }

                                tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                                    @Override
                                    public void onStart(String s) {}
                                    @Override
                                    public void onDone(String s){
                                        // Only the warm-up "ok" is queued here with an utterance
                                        // id, so its completion is what closes the spinner.
                                        mProgressDialog.dismiss();
                                    }
                                    @Override
                                    public void onError(String s){
                                        Log.e("TTS", "TTS error on " + s);
                                        // After an error onDone does not close the dialog, so it
                                        // stays up showing the message below and has to remain
                                        // closable.
                                        mProgressDialog.setCancelable(true);
                                        // The engine calls back on its own thread; the dialog is
                                        // changed on the main thread through h.
                                        h.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                mProgressDialog.setMessage("Error: Internet connection required or TTS generic operation failure.");
                                            }
                                        });
                                    }
                                });
                                String myUtteranceID = "utteranceId";
                                // QUEUE_FLUSH makes "ok" the first utterance, and its id lets the
                                // progress listener react to it.
                                tts.speak("ok", TextToSpeech.QUEUE_FLUSH, null, myUtteranceID);

                                // Entry 4 is a signed step, with "+" stripped before parsing: "+5"
                                // gives (5+10)/10 = 1.5, "-3" gives 0.7, and "-10" gives 0, which
                                // is raised to the 0.1 floor.
                                float pr = (Integer.parseInt(sett_list[4].replace("+",""))+10)/10f;
                                if (pr < 0.1 ) pr = 0.1f;
                                tts.setSpeechRate(pr);
                                // QUEUE_ADD places the text from say after the warm-up instead of
                                // cutting it off.
                                tts.speak(text, TextToSpeech.QUEUE_ADD, null, null);

                            }
                            else {
                                Log.i("TTS", "TTS initilization Failed");
                                // On failure the spinner stays up with the error text, and tts is
                                // still non-null, so later say calls reuse this engine and don't
                                // rebuild it.
                                mProgressDialog.setMessage(context.getString(R.string.tts_init_err));
                            }
                        }
                    }, 10);
                }
            });
        }
    }

    /**
     * Replaces the shared static engine, shut down first, with a new one, used to check whether
     * langs is available. The result is shown in txtLang, and txtLang2 may become a tappable hint.
     */
    public void testTTS(final String langs, final Context context, final TextView txtLang, final TextView txtLang2)  {
        // Shutting down first means only one engine is ever held; later say calls reuse this one
        // as is, since tts is no longer null.
        stopTTS();
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // Same two-character split as in firstTTS, applied to the code being tested
                    // instead of the stored one.
                    Locale lang = langs.length() > 2 ? new Locale(langs.substring(0, 2), langs.substring(2, langs.length())) : new Locale(langs.substring(0, 2));
                    int locRes = tts.isLanguageAvailable(lang);
                    // Both labels are reset so that text, colors and hints from an earlier check
                    // don't carry over before the result is filled in.
                    txtLang.setText(context.getString(R.string.tts_init));
                    txtLang.setTextColor(context.getResources().getColor(R.color.textcolor));
                    txtLang2.setTextColor(context.getResources().getColor(R.color.textcolor));
                    txtLang2.setText("");
                    // The three available results differ only in how much of tts_m0 and tts_m1 is
                    // shown; the two failure results also fill txtLang2 with a hint.
                    switch (locRes) {
                        case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
                            txtLang.setText(context.getString(R.string.tts_m0) + " " + context.getString(R.string.tts_m1) + ".");
                            break;
                        case TextToSpeech.LANG_COUNTRY_AVAILABLE:
                            txtLang.setText(context.getString(R.string.tts_m0) + " " + context.getString(R.string.tts_m1));
                            break;
                        case TextToSpeech.LANG_AVAILABLE:
                            txtLang.setText(context.getString(R.string.tts_m0));
                            break;
                        case TextToSpeech.LANG_MISSING_DATA:
                            txtLang.setText(context.getString(R.string.tts_m_0));
                            txtLang2.setText(context.getString(R.string.tts_m_1));
                            // For missing voice data, tapping txtLang2 asks the platform to
                            // install text-to-speech data.
                            txtLang2.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    Intent checkIntent = new Intent();
                                    checkIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                                    context.startActivity(checkIntent);
                                }
                            });
                            break;
                        case TextToSpeech.LANG_NOT_SUPPORTED:
                            txtLang.setText(context.getString(R.string.tts_m_0));
                            txtLang2.setText(context.getString(R.string.tts_m_2));
                            txtLang.setTextColor(context.getResources().getColor(R.color.nocolor));
                            txtLang2.setTextColor(context.getResources().getColor(R.color.nocolor));
                            txtLang2.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    // Opens the system text-to-speech settings by action name; if
                                    // starting that activity fails, the exception is swallowed and
                                    // the tap does nothing.
                                    intent.setAction("com.android.settings.TTS_SETTINGS");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    try {
                                        context.startActivity(intent);
                                    } catch (Exception e) {}
                                }
                            });
                            break;
                    }
                }
                else{
                    // A failed initialization only marks txtLang in the error color; txtLang2
                    // keeps the reset state unless alternativeApp changes it.
                    txtLang.setTextColor(context.getResources().getColor(R.color.nocolor));
                    txtLang.setText(context.getString(R.string.tts_init_err));
                }
                // Runs for every status after the switch, so a matching alternative app replaces
                // whatever hint txtLang2 got above.
                alternativeApp(langs, context, txtLang2);
            }
        });
    }

    /**
     * Codes with a country part ("ptpt", "enus", "engb") are matched whole, so "enus" and "engb"
     * lead to different packages, and an unlisted code leaves txtLangA untouched. For a match, the
     * store link is chosen from the package that installed this app, and the label becomes a
     * tappable hint.
     */
    public void alternativeApp(final String langs, final Context context, final TextView txtLangA){
        String link = "";
        final String flink;
        String app_name = "";
        switch (langs) {
            case "ar": app_name = "me.alrino.smarteach.ar"; break;
            case "cs": app_name = "me.alrino.smarteach.cs"; break;
            case "de": app_name = "me.alrino.smarteach.de"; break;
            case "es": app_name = "me.alrino.smarteach.es"; break;
            case "fi": app_name = "me.alrino.smarteach.fi"; break;
            case "fr": app_name = "me.alrino.smarteach.fr"; break;
            case "el": app_name = "me.alrino.smarteach.el"; break;
            case "it": app_name = "me.alrino.smarteach.it"; break;
            case "nl": app_name = "me.alrino.smarteach.nl"; break;
            case "pl": app_name = "me.alrino.smarteach.pl"; break;
            case "ro": app_name = "me.alrino.smarteach.ro"; break;
            case "ru": app_name = "me.alrino.smarteach.ru"; break;
            case "tr": app_name = "me.alrino.smarteach.tr"; break;
            case "zh": app_name = "me.alrino.smarteach.zh"; break;
            case "bn": app_name = "me.alrino.smarteach.bn"; break;
            case "ptpt": app_name = "me.alrino.smarteach.pt"; break;
            case "uk": app_name = "me.alrino.smarteach.ua"; break;
            case "enus": app_name = "me.alrino.smarteach.us"; break;
            case "engb": app_name = "me.alrino.smarteach.en"; break;
        }
        if (app_name.length() > 0) {
            link = "market://details?id=" + app_name;
            String installer = "";
            try {
                // If this lookup throws, installer stays empty, which is non-null and falls
                // through to the default market link.
                installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            } catch (Exception e) {
            }
            // The hint appears only for a non-null installer; with null, txtLangA keeps whatever
            // testTTS put there.
            if (installer != null) {
                // The default market link stands unless one of the two other stores installed the
                // app, in which case that store's own link format replaces it.
                if ("com.android.vending".equals(installer)) {
                    link = "market://details?id=" + app_name;
                } else {
                    if (installer.startsWith("com.amazon")) {
                        link = "http://www.amazon.com/gp/mas/dl/android?p=" + app_name;
                    } else {
                        if ("com.sec.android.app.samsungapps".equals(installer)) {
                            link = "samsungapps://ProductDetail/" + app_name;
                        }
                    }
                }
                txtLangA.setText(context.getString(R.string.alt_text));
                txtLangA.setTextColor(context.getResources().getColor(R.color.yescolor));
                // link is reassigned above, so the click listener captures this final copy
                // instead.
                flink = link;
                txtLangA.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(flink));
                            context.startActivity(viewIntent);
                        } catch (Exception e) {
                            // If no activity can open the store link, the tap opens a fixed web
                            // address instead.
                            Log.d("ALT", "Error: " + e.getMessage());
                            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://vendor.example"));
                            context.startActivity(viewIntent);
                        }
                    }
                });
            }
        }
    }

    /**
     * stop halts current speech and shutdown releases the engine. Clearing the field makes the
     * next say build a new engine through firstTTS with the current settings.
     */
    public void stopTTS(){
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
    }

}
