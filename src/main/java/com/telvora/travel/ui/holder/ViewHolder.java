package com.telvora.travel.ui.holder;

import android.content.Context;
import android.view.View;

/**
 * ViewHolder Interface
 *
 * Define the basic method to create the view and update the value
 */
public interface ViewHolder<T> {

    /**
     * Builds the holder's view.
     */
    View createView(Context context);

    /**
     * Binds data for the given position to the view.
     */
    void update(Context context, int position, T data);
}
