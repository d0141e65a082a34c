package cn.dorredor.lawyer;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import cn.dorredor.lawyer.ui.lawyer.MainLawyerActivity;
import cn.dorredor.lawyer.ui.login.LoginActivity;
import cn.dorredor.lawyer.ui.login.SplashActivity;
import cn.dorredor.lawyer.util2.PreferenceUtil;
import lawpa.server.LawpaServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: starts the app from its launcher intent, runs its main looper
 * while the real background work (HTTP, timers) goes on, and opens each activity the app starts.
 */
public class AppHost {
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /** Activities started for a result: each one's caller and request code, to hand the result back to. */
    private final Map<Activity, Object[]> resultsTo = new HashMap<>();
    private final Set<Activity> stopped = new HashSet<>();

    public static AppHost launch() {
        AppHost host = new AppHost();
        Application app = RuntimeEnvironment.getApplication();
        // The device's gallery folder, where the camera app keeps its pictures.
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        host.open(launcher != null ? launcher : new Intent(app, SplashActivity.class));
        return host;
    }

    /** From the launcher through the privacy terms to the login screen. */
    public static AppHost toLoginScreen() {
        AppHost host = launch();
        host.runUntil("the privacy popup", () -> host.find("同意") != null);
        host.tap("同意");
        host.runUntil("the login screen", () -> host.at(LoginActivity.class));
        return host;
    }

    /** From the launcher through an SMS-code login with this mobile to the lawyer home, past its guide. */
    public static AppHost logIn(LawpaServer server, String mobile) {
        AppHost host = toLoginScreen();
        Activity login = host.current();
        host.type(login.findViewById(R.id.login_et_phone), mobile);
        host.tap("获取验证码");
        host.runUntil("the SMS code", () -> server.sentCode(mobile) != null);
        host.type(login.findViewById(R.id.login_et_code), server.sentCode(mobile));
        host.tap(login.findViewById(R.id.login_cb_rule));
        host.tap("登录");
        host.runUntil("the lawyer home", () -> host.at(MainLawyerActivity.class));
        // The home is ready once it has loaded the lawyer's session (loginByToken).
        host.runUntil("the lawyer's session", () -> server.account(mobile).uid.equals(
                PreferenceUtil.get(RuntimeEnvironment.getApplication(), "uid", "0")));
        // Until it has been seen once, the home's guide comes over it; the user skips it.
        if ((boolean) PreferenceUtil.get(RuntimeEnvironment.getApplication(), "is_show_guide_1", true)) {
            host.runUntil("the guide", () -> host.find("跳过") != null);
            host.tap("跳过");
            host.tap("进入首页");
        }
        return host;
    }

    private void open(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        String name;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                return;
            }
            name = info.activityInfo.name;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : controllers) {
                if (!c.get().isDestroyed()) {
                    c.get().finish();
                }
            }
        }
        try {
            Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
            Activity below = current();
            if (below != null) {
                // The screen below stops, and resumes when the new one is closed.
                controllerOf(below).pause().stop();
                stopped.add(below);
            }
            controllers.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts an activity as the host would (an activity that nothing in the app opens). */
    public void start(Intent intent) {
        open(intent);
        step();
    }

    /** The home key: every screen of the app stops, and the app is in the background. */
    public void home() {
        for (ActivityController<? extends Activity> c : controllers) {
            if (!c.get().isFinishing() && !c.get().isDestroyed()) {
                c.pause().stop();
            }
        }
        step();
    }

    /** The system back key on the screen on top. */
    public void back() {
        Activity activity = current();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        step();
    }

    /** Runs the app (main looper, started activities) until the condition holds, or fails after a while. */
    public void runUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; screen: " + screenTexts());
            }
            step();
        }
    }

    /** Runs the app for a while. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    private void step() {
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Application app = RuntimeEnvironment.getApplication();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            Activity caller = current();
            // Robolectric logs each start in both lists, so the request taken here is this start's.
            ShadowActivity.IntentForResult request = caller == null ? null : shadowOf(caller).getNextStartedActivityForResult();
            open(next);
            if (request != null && request.requestCode >= 0 && current() != caller) {
                resultsTo.put(current(), new Object[]{caller, request.requestCode});
            }
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(controllers)) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                if (!stopped.remove(c.get())) {
                    c.pause().stop();
                }
                c.destroy();
                Object[] to = resultsTo.remove(c.get());
                if (to != null && !((Activity) to[0]).isDestroyed()) {
                    shadowOf((Activity) to[0]).callOnActivityResult((Integer) to[1],
                            shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                }
            }
        }
        Activity top = current();
        if (top != null && stopped.remove(top)) {
            controllerOf(top).restart().start().resume();
        }
        // Robolectric draws no frames, and with them goes the scrolling under way (a pager turning its page).
        for (View root : new View[]{popup(), dialog(), top == null ? null : top.getWindow().getDecorView()}) {
            computeScroll(root);
        }
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void computeScroll(View view) {
        if (view != null) {
            view.computeScroll();
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                computeScroll(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> c : controllers) {
            if (c.get() == activity) {
                return c;
            }
        }
        throw new IllegalStateException(String.valueOf(activity));
    }

    /** The activity on top: the last one opened that isn't finishing. */
    public Activity current() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity activity = controllers.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    public boolean at(Class<? extends Activity> cls) {
        Activity activity = current();
        return activity != null && activity.getClass() == cls;
    }

    /** The content of the popup window on show, or null. */
    public View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? onCurrent(popup.getContentView()) : null;
    }

    /** The window of the dialog on show, or null. */
    public View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? onCurrent(dialog.getWindow().getDecorView()) : null;
    }

    /** The view, if it belongs to the activity on top. */
    private View onCurrent(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == current() ? view : null;
    }

    /** The view with this text on the screen (popup, dialog, then activity). */
    public View find(String text) {
        for (View root : new View[]{popup(), dialog(), current() == null ? null : current().getWindow().getDecorView()}) {
            View found = find(root, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view with this text. */
    public void tap(String text) {
        View view = find(text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on screen: " + screenTexts());
        }
        tap(view);
    }

    /** Taps the view. */
    public void tap(View view) {
        reach(view);
        // A touch on a view that takes no clicks goes to the nearest parent that does; on a list
        // row, to the list's item click.
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                step();
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
        step();
    }

    /** Types the text into the field. */
    public void type(View field, String text) {
        reach(field);
        ((TextView) field).setText(text);
        step();
    }

    /**
     * Brings the view into sight as a user scrolls its scrolling parents, then refuses it if it still lies
     * outside its window or if the middle of what shows of it is under another view drawn over it.
     */
    private void reach(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        step();
        Rect seen = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(seen)) {
            throw new AssertionError(name(view) + " lies outside the screen: " + screenTexts());
        }
        View over = over(view.getRootView(), view, seen.centerX(), seen.centerY(), new boolean[1]);
        if (over != null) {
            throw new AssertionError(name(view) + " is under " + name(over) + ": " + screenTexts());
        }
    }

    /**
     * The first view drawn after the target (neither inside it nor around it) that covers the point and takes
     * the touch or hides what is below; passed tells whether the target has been drawn.
     */
    private static View over(View view, View target, int x, int y, boolean[] passed) {
        if (view == target) {
            passed[0] = true;
            return null;
        }
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        Rect bounds = new Rect();
        if (passed[0] && (view.isClickable() || view.getBackground() != null
                && view.getBackground().getOpacity() != PixelFormat.TRANSPARENT)
                && view.getGlobalVisibleRect(bounds) && bounds.contains(x, y)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = over(((ViewGroup) view).getChildAt(i), target, x, y, passed);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view's text, else its id's name. */
    private static String name(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return "\"" + ((TextView) view).getText() + "\"";
        }
        try {
            return "#" + view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return view.getClass().getSimpleName();
        }
    }

    /** The visible texts and hints of what the user sees: the activity, then a dialog and a popup over it. */
    public List<String> screenTexts() {
        List<String> texts = new ArrayList<>();
        if (current() != null) {
            collect(current().getWindow().getDecorView(), texts);
        }
        collect(dialog(), texts);
        collect(popup(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
