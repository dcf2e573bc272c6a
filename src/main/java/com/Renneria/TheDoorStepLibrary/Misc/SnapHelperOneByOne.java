package com.Renneria.TheDoorStepLibrary.Misc;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a fling to the first or last visible item instead of a velocity-projected position.
 */
public class SnapHelperOneByOne extends LinearSnapHelper {

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {

        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return RecyclerView.NO_POSITION;
        }

        final View currentView = findSnapView(layoutManager);

        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }

        // The cast assumes the RecyclerView uses a LinearLayoutManager.
        LinearLayoutManager myLayoutManager = (LinearLayoutManager) layoutManager;
        int firstVisiblePosition = myLayoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = myLayoutManager.findLastVisibleItemPosition();

        int currentPosition = layoutManager.getPosition(currentView);
        int targetPos = currentPosition;

        // Only velocityX (pixels per second) is read, so this suits horizontal lists. Above 400
        // the target is the last visible item, below -400 the first, and a slower fling stays on
        // the current item.
        if (velocityX > 400) {
            targetPos = lastVisiblePosition;
        } else if (velocityX < -400) {
            targetPos = firstVisiblePosition;
        }
        if (targetPos == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }

        return targetPos;
    }
}
