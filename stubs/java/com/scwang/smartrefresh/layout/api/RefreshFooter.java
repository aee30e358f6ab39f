package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.x's footer (shown while loading more).
 */
public interface RefreshFooter {
}
