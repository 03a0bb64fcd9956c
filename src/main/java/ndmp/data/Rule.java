/*
 * Serializable schedule rule made of a name, a type constant, a period constant, a count and three
 * time values, plus shared date formats and weekday names. Equality compares every field.
 */
package ndmp.data;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public class Rule implements Serializable{
	public final static int TYPE_ONCE = 0;
	public final static int TYPE_INTERVAL = 1;
	public final static int TYPE_REPEAT = 2;
	public final static int TYPE_COUNT=3;
	public final static int TYPE_EXPIRE=4;
	
	public final static int PERIOD_MINUTELY=0;
	public final static int PERIOD_HOURLY=1;
	public final static int PERIOD_DAILY=2;
	public final static int PERIOD_WEEKLY=3;
	public final static int PERIOD_MONTHLY=4;

	/**
	 * Shared static formats built with the default locale, so month and weekday text follow that
	 * locale.
	 */
	public static final SimpleDateFormat FORMAT_TIME = new SimpleDateFormat(
			"yyyy MMM dd");
	public static final SimpleDateFormat FORMAT_TIME2 = new SimpleDateFormat(
			"yyyy MMM dd a hh:mm");
	public static final SimpleDateFormat FORMAT_MONTH = new SimpleDateFormat(
			"MMM");
	public static final SimpleDateFormat FORMAT_DAY = new SimpleDateFormat("dd");
	public static final SimpleDateFormat FORMAT_WEEK = new SimpleDateFormat(
			"EEE");
	public static final SimpleDateFormat FORMAT_HOUR = new SimpleDateFormat(
			"a hh:mm");
	
	/**
	 * Index 0 is Sunday and index 6 is Saturday.
	 */
	public static final String[] WEEK_DAY = new String[]{"Sunday",
			"Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};
	
	public String name;
	public int type;
	public int period;
	public int every_time;
	public long interval_from_time;
	public long interval_to_time;
	public long on_time;
	
	public Rule(String name,int type,int period,int every_time,long interval_from_time,long interval_to_time,long on_time){
		this.name = name;
		this.type = type;
		this.period = period;
		this.every_time=every_time;
		this.interval_from_time=interval_from_time;
		this.interval_to_time=interval_to_time;
		this.on_time=on_time;
	}
	
	/**
	 * Returns only the name, so two rules with the same name print alike.
	 */
	public String toString(){
		return this.name;
	}
	
	/**
	 * Two rules are equal only when all seven fields match; a null name throws
	 * NullPointerException here.
	 */
	public boolean equals(Object obj){
		if(obj instanceof Rule){
			Rule o=(Rule)obj;
			return this.name.equals(o.name)
					&&this.type==o.type
					&&this.period==o.period
					&&this.every_time==o.every_time
					&&this.interval_from_time==o.interval_from_time
					&&this.interval_to_time==o.interval_to_time
					&&this.on_time==o.on_time;
		}
		return false;
	}
}
