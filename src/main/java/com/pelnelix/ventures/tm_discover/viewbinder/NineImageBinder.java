package com.pelnelix.ventures.tm_discover.viewbinder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pelnelix.ventures.tm_discover.R;

/**
 * A service of a nine-grid ("jgg") plate: a large image cell.
 */
public class NineImageBinder extends ServiceViewBinder {

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Only the layout differs; binding and the tap come from ServiceViewBinder.
        return new Holder(inflater.inflate(R.layout.tm_discover_item_nine, parent, false));
    }
}
