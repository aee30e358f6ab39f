/*
 * Shows a TitleType's text in a title row. The root of the inflated tm_discover_item_title layout
 * must itself be a TextView, because the bind casts itemView directly.
 */
package com.pelnelix.ventures.tm_discover.viewbinder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnelix.ventures.tm_discover.R;
import com.pelnelix.ventures.tm_discover.pojo.TitleType;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A plate's title row.
 */
public class TitleViewBinder extends ItemViewBinder<TitleType, ServiceViewBinder.Holder> {

    @NonNull
    @Override
    protected ServiceViewBinder.Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ServiceViewBinder.Holder(inflater.inflate(R.layout.tm_discover_item_title, parent, false));
    }

    /**
     * Only the title text is bound, so title rows and record title rows look the same. A null
     * title shows an empty row.
     */
    @Override
    protected void onBindViewHolder(@NonNull ServiceViewBinder.Holder holder, @NonNull TitleType title) {
        ((TextView) holder.itemView).setText(title.title);
    }
}
