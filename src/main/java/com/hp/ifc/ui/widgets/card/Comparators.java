/*
 * Provides null-tolerant comparators for boxed primitives, dates, calendars and strings, and a
 * shared registry that maps a class to its comparator. Every comparator extends one base class.
 * Its compare settles identical and null arguments first and hands only non-null values to a typed
 * doCompare. The static block fills the registry when the class loads, registering each primitive
 * class and its wrapper to the same instance. Callers may add or replace entries later through
 * registerComparator.
 */
package com.hp.ifc.ui.widgets.card;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Comparators
{
	/**
	 * Orders null before any non-null value and returns 0 for the same reference, so compare(null,
	 * null) is 0 and compare(null, 5) is -1; subclasses only ever see two non-null arguments.
	 */
	private static abstract class AbstractComparator implements Comparator<Object>
	{
    	public int compare(Object obj1, Object obj2)
		{
    		if (obj1 == obj2)
    		{
    			return 0;
    		}
    		if (obj1 == null)
    		{
    			return -1;
    		}
    		if (obj2 == null)
    		{
    			return 1;
    		}
    		return doCompare(obj1, obj2);
		}
    	
    	protected abstract int doCompare(Object obj1, Object obj2);
	}
	
	/**
	 * Each typed comparator casts both arguments, so both must be of that type; for example
	 * BYTE_COMPARATOR given an Integer throws ClassCastException.
	 */
	public static final Comparator<Object> BYTE_COMPARATOR = new AbstractComparator()
	{
		public int doCompare(Object obj1, Object obj2)
		{
			return ((Byte)obj1).compareTo((Byte)obj2);
		}
	};

	public static final Comparator<Object> CHAR_COMPARATOR = new AbstractComparator()
	{
		public int doCompare(Object obj1, Object obj2)
		{
			return ((Character)obj1).compareTo((Character)obj2);
		}
	};

	public static final Comparator<Object> SHORT_COMPARATOR = new AbstractComparator()
	{
		public int doCompare(Object obj1, Object obj2)
		{
			return ((Short)obj1).compareTo((Short)obj2);
		}
	};

	public static final Comparator<Object> INTEGER_COMPARATOR = new AbstractComparator()
	{
		public int doCompare(Object obj1, Object obj2)
		{
			return ((Integer)obj1).compareTo((Integer)obj2);
		}
	};

	public static final Comparator<Object> LONG_COMPARATOR = new AbstractComparator()
	{
		public int doCompare(Object obj1, Object obj2)
		{
			return ((Long)obj1).compareTo((Long)obj2);
		}
	};

	public static final Comparator<Object> FLOAT_COMPARATOR = new AbstractComparator()
	{
		public int doCompare(Object obj1, Object obj2)
		{
			return ((Float)obj1).compareTo((Float)obj2);
		}
	};

	public static final Comparator<Object> DOUBLE_COMPARATOR = new AbstractComparator()
	{
		public int doCompare(Object obj1, Object obj2)
		{
			return ((Double)obj1).compareTo((Double)obj2);
		}
	};

	/**
	 * Boolean.compareTo orders false before true.
	 */
	public static final Comparator<Object> BOOLEAN_COMPARATOR = new AbstractComparator()
	{
		public int doCompare(Object obj1, Object obj2)
		{
			return ((Boolean)obj1).compareTo((Boolean)obj2);
		}
	};

	public static final Comparator<Object> DATE_COMPARATOR = new AbstractComparator()
	{
		public int doCompare(Object obj1, Object obj2)
		{
			return ((Date)obj1).compareTo((Date)obj2);
		}
	};

	public static final Comparator<Object> CALENDAR_COMPARATOR = new AbstractComparator()
	{
		public int doCompare(Object obj1, Object obj2)
		{
			return ((Calendar)obj1).compareTo((Calendar)obj2);
		}
	};
	
	/**
	 * Compares toString results by char value, so any object type works and the order is
	 * case-sensitive: "Zed" sorts before "apple" because upper-case letters have lower values.
	 */
	public static final Comparator<Object> STRING_COMPARATOR = new AbstractComparator()
	{
		public int doCompare(Object obj1, Object obj2)
		{
			return obj1.toString().compareTo(obj2.toString());
		}
	};
	
	/**
	 * Not registered for any type in the static block below, so a caller has to use it directly or
	 * register it.
	 */
	public static final Comparator<Object> STRING_CASE_INSENSITIVE_COMPARATOR = new AbstractComparator()
	{
		public int doCompare(Object obj1, Object obj2)
		{
			return obj1.toString().compareToIgnoreCase(obj2.toString());
		}
	};
	
	/**
	 * Looks up by the exact class, so a subclass such as GregorianCalendar finds nothing unless it
	 * is registered itself; unknown types give null.
	 */
	public static Comparator<Object> getRegisteredComparator(Class<?> type)
	{
		return registry.get(type);
	}
	
	public static void registerComparator(Class<?> type, Comparator<Object> comparator)
	{
		registry.put(type, comparator);
	}
	
	/**
	 * Must stay declared before the static block, because static initializers run in text order
	 * and registering into a registry that is still null would fail at class load.
	 */
	private static Map<Class<?>, Comparator<Object>> registry = Collections.synchronizedMap(new HashMap<Class<?>, Comparator<Object>>());
	static {
		registerComparator(boolean.class, BOOLEAN_COMPARATOR);
		registerComparator(Boolean.class, BOOLEAN_COMPARATOR);
		registerComparator(byte.class, BYTE_COMPARATOR);
		registerComparator(Byte.class, BYTE_COMPARATOR);
		registerComparator(char.class, CHAR_COMPARATOR);
		registerComparator(Character.class, CHAR_COMPARATOR);
		registerComparator(short.class, SHORT_COMPARATOR);
		registerComparator(Short.class, SHORT_COMPARATOR);
		registerComparator(int.class, INTEGER_COMPARATOR);
		registerComparator(Integer.class, INTEGER_COMPARATOR);
		registerComparator(long.class, LONG_COMPARATOR);
		registerComparator(Long.class, LONG_COMPARATOR);
		registerComparator(float.class, FLOAT_COMPARATOR);
		registerComparator(Float.class, FLOAT_COMPARATOR);
		registerComparator(double.class, DOUBLE_COMPARATOR);
		registerComparator(Double.class, DOUBLE_COMPARATOR);

		registerComparator(Date.class, DATE_COMPARATOR);
		registerComparator(Calendar.class, CALENDAR_COMPARATOR);
		registerComparator(String.class, STRING_COMPARATOR);
	}
}
