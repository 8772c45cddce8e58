package me.alrino.smarteach.tts;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The end of an exercise: whether it ended or was stopped, the score, the errors and the stored
 * result now beside the one before play. Its button closes it and finishes the exercise.
 */
public class ResDialog extends Dialog {
    final Activity activity;
    final String res;
    final int score, errors, resultNow, resultBefore;

    public ResDialog(Activity activity, String res, int score, int errors, int resultNow, int resultBefore, int groupId) {
        super(activity);
        this.activity = activity;
        this.res = res;
        this.score = score;
        this.errors = errors;
        this.resultNow = resultNow;
        this.resultBefore = resultBefore;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resdialog);
        ((TextView) findViewById(R.id.res_state)).setText(res.equals("end") ? R.string.res_end : R.string.res_stop);
        ((TextView) findViewById(R.id.res_score)).setText(activity.getString(R.string.res_score, score));
        ((TextView) findViewById(R.id.res_errors)).setText(activity.getString(R.string.res_errors, errors));
        ((TextView) findViewById(R.id.res_result)).setText(activity.getString(R.string.res_result, resultNow, resultBefore));
        findViewById(R.id.res_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                activity.finish();
            }
        });
    }
}
