/*
 * Holds a resultcode, rather than the code field of the other beans, and a Result that wraps a
 * list of Future entries. Each Future entry has date, weather, wind, temperature, week and a
 * Weatherid pair.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class WeatherBean {
    public String resultcode;
    public Result result;

    public class Result{
        public List<Future> future;
    }

    public class Future{
        public String date;
        public String weather;
        public String wind;
        public String temperature;
        public Weatherid weather_id;
        public String week;
    }

    public class Weatherid{
        public String fa;
        public String fb;
    }
}
