/*
 * Non-cancelable dialog that shows a fixed tip, a progress bar and a percentage label, all
 * refreshed through update.
 */
package com.dravalia.farmer.common.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravalia.farmer.R;

public class UpdateProgressDialog extends Dialog {

    TextView progressText;
    ProgressBar progressBar;
    TextView tipsV;

    public UpdateProgressDialog(Context context, String tips) {
        super(context, R.style.UpdateDialog);
        setContentView(R.layout.update_progress_dialog_view);
        setCancelable(false);
        progressText = findViewById(R.id.down_text);
        progressBar = findViewById(R.id.down_progress);
        tipsV = findViewById(R.id.tips);
        tipsV.setText(tips);
    }

    /**
     * The value goes to the bar and the label unchanged; for example, 42 sets the bar to 42 and
     * shows "42%".
     */
    public void update(int progress) {
        progressBar.setProgress(progress);
        progressText.setText(progress + "%");
    }

}
