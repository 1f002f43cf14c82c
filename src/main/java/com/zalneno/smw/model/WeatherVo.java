/*
 * Holds one day's weather as text, with getters only: date, conditions, high and low temperature,
 * wind direction and scale, and air index. WeatherInfoRESModel carries one for today and a list
 * for the forecast.
 */
package com.zalneno.smw.model;

/**
 * One day's weather.
 */
public class WeatherVo {
	private String date;
	private String weather;
	private String temperatureHigh;
	private String temperatureLow;
	private String windDerection;
	private String windScale;
	private String airIndex;

	public String getDate() {
		return date;
	}

	public String getWeather() {
		return weather;
	}

	public String getTemperatureHigh() {
		return temperatureHigh;
	}

	public String getTemperatureLow() {
		return temperatureLow;
	}

	public String getWindDerection() {
		return windDerection;
	}

	public String getWindScale() {
		return windScale;
	}

	public String getAirIndex() {
		return airIndex;
	}
}
