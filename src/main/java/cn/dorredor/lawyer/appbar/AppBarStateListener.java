/*
 * Turns AppBarLayout offset callbacks into three states and calls onStateChanged only when the
 * state actually changes. An offset of 0 is EXPANDED, an absolute offset of at least the total
 * scroll range is COLLAPSED, and anything else is IDLE. Because the state starts as IDLE, the
 * first callback reports only EXPANDED or COLLAPSED.
 */
package cn.dorredor.lawyer.appbar;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener{

    private State state = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        if (i == 0){
            if(state != State.EXPANDED){
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            state = State.EXPANDED;
        }else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()){
            if(state != State.COLLAPSED){
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            state = State.COLLAPSED;
        }else{
            if(state != State.IDLE){
                onStateChanged(appBarLayout, State.IDLE);
            }
            state = State.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE;
    }
}
