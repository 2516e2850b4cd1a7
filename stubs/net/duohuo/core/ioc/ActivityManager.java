// Stand-in replacement of the unavailable net.duohuo framework class ActivityManager (stack of live activities).
package net.duohuo.core.ioc;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager {
    private final List<Activity> activities = new ArrayList<>();

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };

    public Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks() {
        return callbacks;
    }

    /** Finishes every activity above the newest live one of the given class (none when there is none). */
    public void popUntil(Class<? extends Activity> cls) {
        int i = activities.size() - 1;
        while (i >= 0 && activities.get(i).getClass() != cls) {
            i--;
        }
        for (Activity a : new ArrayList<>(activities.subList(i < 0 ? activities.size() : i + 1, activities.size()))) {
            a.finish();
        }
    }
}
