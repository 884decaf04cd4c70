/*
 * Decides keyboard visibility from layout passes. On each global layout it compares the visible
 * window frame with the root view height, and it notifies listeners only when the open state
 * flips.
 */
package com.fensatia.game.demo.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches a view's layouts and tells when the soft keyboard covers part of the window (more than
 * a quarter of the root view) and when it goes away again.
 */
public class SoftKeyBroadManager implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View mView;
    private final List<SoftKeyboardStateListener> mListeners = new ArrayList<>();
    /**
     * Starts false, so a first layout with no keyboard sends nothing.
     */
    private boolean mOpened;

    public SoftKeyBroadManager(View view) {
        mView = view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        mView.getWindowVisibleDisplayFrame(visible);
        int rootHeight = mView.getRootView().getHeight();
        // Example: a root height of 1920 and a visible bottom of 1100 give covered = 820, which is
        // above 1920/4 = 480, so listeners get onSoftKeyboardOpened(820).
        int covered = rootHeight - visible.bottom;
        boolean opened = covered > rootHeight / 4;
        if (opened == mOpened) {
            return;
        }
        mOpened = opened;
        // Iterates over a copy, so a listener can add or remove listeners from its callback
        // without a ConcurrentModificationException.
        for (SoftKeyboardStateListener listener : new ArrayList<>(mListeners)) {
            if (opened) {
                listener.onSoftKeyboardOpened(covered);
            } else {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        mListeners.add(listener);
    }

    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        mListeners.remove(listener);
    }

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeight);

        void onSoftKeyboardClosed();
    }
}
