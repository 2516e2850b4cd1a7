// Stands in for the QR scanner screen: there is no camera here, so it only shows the layout and can be left.
package com.zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dravalia.farmer.R;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera);
        findViewById(R.id.navi_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
