/*
 * A ClickableSpan for link text. It draws the spanned text without an underline, in the given
 * color or a fixed default. When tapped, it opens CommonWebActivity with the span's url passed as
 * the "url" extra.
 */
package com.dravalia.farmer.common.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dravalia.farmer.web.CommonWebActivity;

public class TextClickableSpan extends ClickableSpan {

    private Context context;
    private String url;
    private String color;

    public TextClickableSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public TextClickableSpan(Context context, String url, String color) {
        this.context = context;
        this.url = url;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // A null or empty color falls back to the fixed default. A non-empty string that
        // Color.parseColor rejects throws here, during drawing.
        ds.setColor(Color.parseColor(TextUtils.isEmpty(color) ? "#20966B" : color));
        //去掉下划线
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
