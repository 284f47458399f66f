/*
 * Serializable holder for weather values, with a setter for every field and no getters. Numeric
 * values are boxed Integers and the rest are Strings, so any field never set stays null.
 */
package com.ixralin.bean;

import java.io.Serializable;

/**
 * 天气信息（queryWeather 的结果，经 Intent 传给插件）
 */
public class WeatherBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps the serialized form readable after compatible changes to the
	 * class, such as adding a field.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The Integer fields below distinguish "not provided" (null) from a real 0.
	 */
	private Integer t;
	private Integer h;
	private Integer dt;
	private Integer nt;
	private Integer isDay;
	private Integer pm25;
	private Integer pm10;
	private Integer co;
	private Integer co2;
	private Integer o3;
	private Integer no2;
	/**
	 * The String fields below are stored as given, with no parsing or validation.
	 */
	private String weather;
	private String wp;
	private String wd;
	private String warnType;
	private String warnLevel;
	private String weatherD;
	private String weatherN;
	private String lunar;
	private String dressLv;
	private String dressDesc;
	private String sportLv;
	private String sportDesc;
	private String uvLv;
	private String uvDesc;
	private String coldLv;
	private String coldDesc;
	private String privce;
	private String city;
	private String district;
	private String ts;

	public void setT(Integer t) {
		this.t = t;
	}

	public void setH(Integer h) {
		this.h = h;
	}

	public void setDt(Integer dt) {
		this.dt = dt;
	}

	public void setNt(Integer nt) {
		this.nt = nt;
	}

	public void setIsDay(Integer isDay) {
		this.isDay = isDay;
	}

	public void setPm25(Integer pm25) {
		this.pm25 = pm25;
	}

	public void setPm10(Integer pm10) {
		this.pm10 = pm10;
	}

	public void setCo(Integer co) {
		this.co = co;
	}

	public void setCo2(Integer co2) {
		this.co2 = co2;
	}

	public void setO3(Integer o3) {
		this.o3 = o3;
	}

	public void setNo2(Integer no2) {
		this.no2 = no2;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public void setWp(String wp) {
		this.wp = wp;
	}

	public void setWd(String wd) {
		this.wd = wd;
	}

	public void setWarnType(String warnType) {
		this.warnType = warnType;
	}

	public void setWarnLevel(String warnLevel) {
		this.warnLevel = warnLevel;
	}

	public void setWeatherD(String weatherD) {
		this.weatherD = weatherD;
	}

	public void setWeatherN(String weatherN) {
		this.weatherN = weatherN;
	}

	public void setLunar(String lunar) {
		this.lunar = lunar;
	}

	public void setDressLv(String dressLv) {
		this.dressLv = dressLv;
	}

	public void setDressDesc(String dressDesc) {
		this.dressDesc = dressDesc;
	}

	public void setSportLv(String sportLv) {
		this.sportLv = sportLv;
	}

	public void setSportDesc(String sportDesc) {
		this.sportDesc = sportDesc;
	}

	public void setUvLv(String uvLv) {
		this.uvLv = uvLv;
	}

	public void setUvDesc(String uvDesc) {
		this.uvDesc = uvDesc;
	}

	public void setColdLv(String coldLv) {
		this.coldLv = coldLv;
	}

	public void setColdDesc(String coldDesc) {
		this.coldDesc = coldDesc;
	}

	public void setPrivce(String privce) {
		this.privce = privce;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}
}
