/*
 * Lookup tables, filled once by the static block when the class is first used.
 */
package com.dalvolor.course.config;

import com.dalvolor.course.R;

import java.util.HashMap;
import java.util.Map;

public class NumberConfig {
	/**
	 * Maps 1 to 10 to Chinese numerals; any other key returns null.
	 */
	public static Map<Integer, String> numberMap = null;
	/**
	 * Maps keys 0 to 6 to the seven drawables; the dialog adapters clamp their indexes to this
	 * range.
	 */
	public static Map<Integer,Integer> biaoqianMap = null; 
	
	static{
		numberMap = new HashMap<Integer,String>();
		numberMap.put(1, "一");
		numberMap.put(2, "二");
		numberMap.put(3, "三");
		numberMap.put(4, "四");
		numberMap.put(5, "五");
		numberMap.put(6, "六");
		numberMap.put(7, "七");
		numberMap.put(8, "八");
		numberMap.put(9, "九");
		numberMap.put(10, "十");
		
		biaoqianMap = new HashMap<Integer,Integer>();
		biaoqianMap.put(0, R.drawable.biaoqian01);
		biaoqianMap.put(1, R.drawable.biaoqian02);
		biaoqianMap.put(2, R.drawable.biaoqian03);
		biaoqianMap.put(3, R.drawable.biaoqian04);
		biaoqianMap.put(4, R.drawable.biaoqian05);
		biaoqianMap.put(5, R.drawable.biaoqian06);
		biaoqianMap.put(6, R.drawable.biaoqian07);
	}
}
