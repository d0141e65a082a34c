package cn.dorredor.lawyer.application;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The stack of open screens, oldest first. Screens add themselves when created and remove
 * themselves when destroyed; others are closed from here by class or all at once.
 */
public class AppManager {

    private static AppManager instance;

    /** The application this stack belongs to: a new one means a new process. */
    private final Context app;
    private final List<Activity> activities = new ArrayList<>();

    private AppManager(Context app) {
        this.app = app;
    }

    public static synchronized AppManager getInstance() {
        Context app = LawpaApplication.getAppContext();
        if (instance == null || instance.app != app) {
            instance = new AppManager(app);
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    /** Removes the screen from the stack and finishes it unless it is already closing. */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        synchronized (this) {
            activities.remove(activity);
        }
        close(activity);
    }

    /** Finishes every open screen of that class. */
    public void finishActivitiesOf(Class<? extends Activity> type) {
        List<Activity> matched = new ArrayList<>();
        synchronized (this) {
            for (Iterator<Activity> it = activities.iterator(); it.hasNext(); ) {
                Activity activity = it.next();
                if (activity.getClass() == type) {
                    matched.add(activity);
                    it.remove();
                }
            }
        }
        for (Activity activity : matched) {
            close(activity);
        }
    }

    public void finishAllActivities() {
        List<Activity> all;
        synchronized (this) {
            all = new ArrayList<>(activities);
            activities.clear();
        }
        for (Activity activity : all) {
            close(activity);
        }
    }

    /** The newest screen that is still open, or null when there is none. */
    public synchronized Activity getCurrentActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    private static void close(Activity activity) {
        // isDestroyed is already true inside onDestroy, where screens call finishActivity(this).
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }
}
