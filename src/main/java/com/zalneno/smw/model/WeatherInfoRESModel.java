package com.zalneno.smw.model;

import java.util.List;

/**
 * The five-day forecast: today and the days after it.
 */
public class WeatherInfoRESModel {
	private WeatherVo today;
	private List<WeatherVo> forecast;

	public WeatherVo getToday() {
		return today;
	}

	public List<WeatherVo> getForecast() {
		return forecast;
	}
}
