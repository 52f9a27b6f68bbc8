package com.garnelor.mds.appbrvm;

import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Slides the bottom bar out of sight while the content scrolls down, and back while it scrolls
 * up, by the distance scrolled.
 */
public class BottomNavigationViewBehavior extends CoordinatorLayout.Behavior<View> {

    public BottomNavigationViewBehavior() {
        super();
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                  @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // dy > 0 is a scroll down. The bar moves by dy, between fully shown (0) and fully hidden
        // (its height).
        float translation = child.getTranslationY() + dy;
        child.setTranslationY(Math.max(0f, Math.min(child.getHeight(), translation)));
    }
}
