/*
 * Holds an ordered list of views tagged with an int type and a title, and lets callers address
 * them by list index. ViewPair owns the list and forwards each index-based query or visibility
 * change to the matching ViewItem, which reads or sets the wrapped View directly. It also
 * remembers the last index that was made VISIBLE through setViewVisibility.
 */
package com.seldenix.android.game.sdk.manager;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LocalViewManager {

    public static class ViewPair {

        /**
         * Starts at 0 even when the list is empty, and changes only when setViewVisibility shows a
         * view at an index inside the list.
         */
        private int mLastVisibilityIndex = 0;
        private List<ViewItem> mViews = new ArrayList<ViewItem>();

        public void addViewItem(ViewItem item) {
            mViews.add(item);
        }

        public int getLastVisibilityIndex() {
            return mLastVisibilityIndex;
        }

        /**
         * The index goes straight to List.get, so an index at or past the list size throws
         * IndexOutOfBoundsException.
         */
        public View getView(int index) {
            return mViews.get(index).getView();
        }

        public String getViewTitle(int index) {
            return mViews.get(index).getTitle();
        }

        public int getViewType(int index) {
            return mViews.get(index).getViewType();
        }

        public int getViewVisibility(int index) {
            return mViews.get(index).getViewVisibility();
        }

        /**
         * Indexes at or beyond the size are silently ignored; with three items, index 3 changes
         * nothing, not even the last-visible index.
         */
        public void setViewVisibility(int index, int visibility) {
            if (index < mViews.size()) {
                if (visibility == View.VISIBLE)
                    mLastVisibilityIndex = index;
                mViews.get(index).setViewVisibility(visibility);
            }
        }

        /**
         * Changes every view but leaves mLastVisibilityIndex as it was, even when the visibility
         * is VISIBLE.
         */
        public void setViewsVisibility(int visibility) {
            for (int i = 0; i < mViews.size(); i++)
                mViews.get(i).setViewVisibility(visibility);
        }

        /**
         * Returns false for an empty list; duplicate types are allowed, and the first match ends
         * the search.
         */
        public boolean viewTypeExists(int viewType) {
            if (mViews.size() > 0) {
                for (ViewItem item : mViews) {
                    if (item.getViewType() == viewType)
                        return true;
                }
            }
            return false;
        }
    }

    /**
     * Its getters are private but remain callable from ViewPair because both are nested in the
     * same outer class; visibility is read live from the View, not cached.
     */
    public static class ViewItem {
        private View mView;
        private int mType;
        private String mTitle;

        public ViewItem(View view, int type, String title) {
            mView = view;
            mType = type;
            mTitle = title;
        }

        private String getTitle() {
            return mTitle;
        }

        private View getView() {
            return mView;
        }

        private int getViewType() {
            return mType;
        }

        private int getViewVisibility() {
            return mView.getVisibility();
        }

        private void setViewVisibility(int visibility) {
            mView.setVisibility(visibility);
        }
    }
}
