/*
 * Dismisses the progress dialog passed at construction each time the engine reports an utterance
 * completed, through the older OnUtteranceCompletedListener callback.
 */
package me.alrino.smarteach.tts;

import android.app.ProgressDialog;
import android.speech.tts.TextToSpeech;

class UtteranceDoneListener implements TextToSpeech.OnUtteranceCompletedListener {
    final ProgressDialog progressDialog;
    UtteranceDoneListener(final ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    @Override
    public void onUtteranceCompleted(String s) {
        progressDialog.dismiss();
    }
}
