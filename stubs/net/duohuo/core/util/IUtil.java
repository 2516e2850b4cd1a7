// Stand-in replacement of the unavailable net.duohuo framework class IUtil (screen sizes and view helpers).
package net.duohuo.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;

import net.duohuo.core.ioc.Ioc;

public class IUtil {
    private static Context context;

    /** Remembers the app context whose display the getters measure (the application's until then). */
    public static void init(Activity activity) {
        context = activity.getApplicationContext();
    }

    private static Resources res() {
        return (context != null ? context : Ioc.getApplicationContext()).getResources();
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDisplayWidth() {
        return res().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return res().getDisplayMetrics().heightPixels;
    }

    /** The status bar height in pixels (0 when the system names none). */
    public static int getStatusHeight() {
        Resources r = res();
        int id = r.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? r.getDimensionPixelSize(id) : 0;
    }

    /** Dims the view while it is pressed; its clicks still work. */
    public static void touchAlpha(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(0.6f);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    v.setAlpha(1f);
                }
                return false;
            }
        });
    }
}
