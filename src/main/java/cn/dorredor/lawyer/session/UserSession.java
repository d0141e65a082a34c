/*
 * Holds the current User in one process-wide instance. Being logged in simply means a User is set,
 * and logout clears it. Nothing here is saved to storage.
 */
package cn.dorredor.lawyer.session;

import cn.dorredor.lawyer.abarrange.model.user.User;

public class UserSession {

    private static UserSession instance;
    private User user = null;

    public static UserSession getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    public User getUser() {
        return user;
    }

    public boolean isLoggedIn() {
        return user != null;
    }

    public void logout() {
        user = null;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
