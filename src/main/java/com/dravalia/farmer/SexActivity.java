package com.dravalia.farmer;

import android.os.Bundle;

public class SexActivity extends IkunBaseActivity {
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout is set only after super.onCreate has run.
        setContentView(R.layout.activity_sex);
    }
}
