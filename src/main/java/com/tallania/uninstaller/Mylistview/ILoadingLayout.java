package com.tallania.uninstaller.Mylistview;

/**
 * 上拉加载更多的接口
 */
public interface ILoadingLayout {

    enum State {
        NONE,

        RESET,

        PULL_TO_REFRESH,

        RELEASE_TO_REFRESH,

        REFRESHING,

        @Deprecated
        LOADING,

        NO_MORE_DATA
    }

    /**
     * Get header layout height , get the distance for dragging
     * 拖动的距离
     *
     * @return The height of header layout.
     */
    int getContentSize();

    void onPull(float scaleOfLayout);

    /**
     * Set new state and refresh UI while state changed
     *
     * @param state - refresh state
     */
    void setState(State state);

    /**
     * @return - Fetch state
     */
    State getState();
}
