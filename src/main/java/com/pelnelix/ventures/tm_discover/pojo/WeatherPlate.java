package com.pelnelix.ventures.tm_discover.pojo;

/**
 * The weather row: its plate, and the weather once it has come.
 */
public class WeatherPlate {
    public Plates.Plate plate;
    /**
     * Null until the weather reply comes; WeatherViewBinder shows the plate name meanwhile.
     */
    public TMWeather.Weather weather;
}
