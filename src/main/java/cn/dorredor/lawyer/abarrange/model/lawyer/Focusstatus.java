package cn.dorredor.lawyer.abarrange.model.lawyer;

/**
 * Follow state after a follow or unfollow request.
 */
public class Focusstatus {
    private boolean focusstatus;

    public boolean isFocusstatus() {
        return focusstatus;
    }
}
