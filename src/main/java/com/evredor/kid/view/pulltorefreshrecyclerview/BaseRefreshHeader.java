/*
 * Declares four header state codes and the drag, release and refresh-complete calls a header must
 * handle.
 */
package com.evredor.kid.view.pulltorefreshrecyclerview;

interface BaseRefreshHeader {
    int STATE_NORMAL = 0;
    int STATE_RELEASE_TO_REFRESH = 1;
    int STATE_REFRESHING = 2;
    int STATE_DONE = 3;

    void onMove(float delta);
    boolean releaseAction();
    void refreshComplete();
}
