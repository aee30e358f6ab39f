/*
 * Binds a plate's service to a cell. The static bind fills any inflated service cell: it is used
 * here for list items and by PagerGridViewBinder for grid cells. Holder is the plain view holder
 * that the other binders in the package reuse, so they can share its type.
 */
package com.pelnelix.ventures.tm_discover.viewbinder;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.tm_discover.R;
import com.pelnelix.ventures.tm_discover.pojo.Plates;
import com.pelnelix.ventures.tm_discover.ui.CommonH5Activity;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A service cell of a plate's list.
 */
public class ServiceViewBinder extends ItemViewBinder<Plates.Service, ServiceViewBinder.Holder> {

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.tm_discover_item_service, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull Plates.Service service) {
        bind(holder.itemView, service);
    }

    /**
     * Shows the service's name and icon in a cell; a tap opens the service in CommonH5Activity.
     */
    static void bind(View cell, Plates.Service service) {
        ((TextView) cell.findViewById(R.id.tm_discover_service_name)).setText(service.name);
        ImageView icon = cell.findViewById(R.id.tm_discover_service_icon);
        // The placeholder shows while loading and also on failure, so a null or broken icon URL
        // leaves the placeholder in place.
        GlideApp.with(icon).load(service.icon).placeholder(R.drawable.tm_discover_icon_placeholder)
                .error(R.drawable.tm_discover_icon_placeholder).into(icon);
        // The listener captures this service, so rebinding a recycled cell replaces it with the
        // new service's listener.
        cell.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), CommonH5Activity.class);
            intent.putExtra("load_url", service.url);
            intent.putExtra("title", service.name);
            intent.putExtra("thumbnail", service.icon);
            // Starts the activity from the cell's own context, with the service's URL, name and
            // icon as extras.
            v.getContext().startActivity(intent);
        });
    }

    /**
     * Keeps no child view references; each bind looks its views up again with findViewById.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
