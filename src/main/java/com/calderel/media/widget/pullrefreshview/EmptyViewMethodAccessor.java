/*
 * Declares two ways to attach a view that shows when content is empty.
 */
package com.calderel.media.widget.pullrefreshview;

import android.view.View;

public interface EmptyViewMethodAccessor {

    public void setEmptyView(View emptyView);

    public void setEmptyViewInternal(View emptyView);

}
