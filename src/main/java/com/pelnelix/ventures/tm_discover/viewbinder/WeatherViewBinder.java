/*
 * Binds a WeatherPlate to the weather row by looking up its area and text views. The binder reads
 * the item only at bind time, so the row must be bound again after weather is filled in.
 */
package com.pelnelix.ventures.tm_discover.viewbinder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnelix.ventures.tm_discover.R;
import com.pelnelix.ventures.tm_discover.pojo.WeatherPlate;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The weather row: the plate's name until the weather has come, then the area and its weather.
 */
public class WeatherViewBinder extends ItemViewBinder<WeatherPlate, ServiceViewBinder.Holder> {

    @NonNull
    @Override
    protected ServiceViewBinder.Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ServiceViewBinder.Holder(inflater.inflate(R.layout.tm_discover_item_weather, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ServiceViewBinder.Holder holder, @NonNull WeatherPlate item) {
        TextView area = holder.itemView.findViewById(R.id.tm_discover_weather_area);
        TextView text = holder.itemView.findViewById(R.id.tm_discover_weather_text);
        // A null weather means it has not come yet. The text is cleared so that a recycled row
        // drops any old weather.
        if (item.weather == null) {
            area.setText(item.plate.plateName);
            text.setText("");
        } else {
            area.setText(item.weather.area);
            // For example, weather "Sunny" and temperature "25" give "Sunny 25". A null part
            // prints as "null".
            text.setText(item.weather.weather + " " + item.weather.temperature);
        }
    }
}
