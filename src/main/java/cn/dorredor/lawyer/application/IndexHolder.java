package cn.dorredor.lawyer.application;

import android.content.Context;

/**
 * Where the process stands: -1 (the default) means the process was started somewhere other than
 * the launch screen (for example restored after being killed), so screens go back to
 * SplashActivity; SplashActivity sets 2, the normal state.
 */
public class IndexHolder {

    private static IndexHolder instance;

    /** The application this state belongs to: a new one means a new process. */
    private final Context app;
    private int index = -1;

    private IndexHolder(Context app) {
        this.app = app;
    }

    public static synchronized IndexHolder getInstance() {
        Context app = LawpaApplication.getAppContext();
        if (instance == null || instance.app != app) {
            instance = new IndexHolder(app);
        }
        return instance;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
