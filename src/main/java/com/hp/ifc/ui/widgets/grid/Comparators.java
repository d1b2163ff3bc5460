/*
 * Holds shared comparators for wrapper types, Date, Calendar and strings, plus a class-keyed
 * registry that AbstractColumn queries when a column's value type is set. Each comparator inherits
 * a null check that runs before its typed comparison, so the typed code only sees non-null values.
 * The registry is a synchronized map filled at class load for each primitive class and its
 * wrapper, and registerComparator can add or override entries at any time. A change affects only
 * columns that look the type up afterwards, since AbstractColumn keeps the comparator it received
 * in its own field.
 */
package com.hp.ifc.ui.widgets.grid;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Comparators
{
    /**
     * Equal references give 0 before any null test, so two nulls are equal. A single null sorts
     * first: compare(null, "a") is -1 and compare("a", null) is 1.
     */
    private static abstract class AbstractComparator implements Comparator<Object>
    {
        @Override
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
     * Both arguments are cast to Byte, so mixed types raise ClassCastException; the same holds for
     * every typed comparator below.
     */
    public static final Comparator<Object> BYTE_COMPARATOR = new AbstractComparator()
            {
        @Override
        public int doCompare(Object obj1, Object obj2){
            return ((Byte) obj1).compareTo((Byte) obj2);
        }
            };

            public static final Comparator<Object> CHAR_COMPARATOR = new AbstractComparator()
            {
                @Override
                public int doCompare(Object obj1, Object obj2){
                    return ((Character) obj1).compareTo((Character) obj2);
                }
            };

            public static final Comparator<Object> SHORT_COMPARATOR = new AbstractComparator()
            {
                @Override
                public int doCompare(Object obj1, Object obj2){
                    return ((Short) obj1).compareTo((Short) obj2);
                }
            };

            public static final Comparator<Object> INTEGER_COMPARATOR = new AbstractComparator()
            {
                @Override
                public int doCompare(Object obj1, Object obj2){
                    return ((Integer) obj1).compareTo((Integer) obj2);
                }
            };

            public static final Comparator<Object> LONG_COMPARATOR = new AbstractComparator()
            {
                @Override
                public int doCompare(Object obj1, Object obj2){
                    return ((Long) obj1).compareTo((Long) obj2);
                }
            };

            /**
             * Uses Float.compareTo, so NaN orders after every other value and -0.0 before 0.0,
             * unlike the < operator.
             */
            public static final Comparator<Object> FLOAT_COMPARATOR = new AbstractComparator()
            {
                @Override
                public int doCompare(Object obj1, Object obj2){
                    return ((Float) obj1).compareTo((Float) obj2);
                }
            };

            public static final Comparator<Object> DOUBLE_COMPARATOR = new AbstractComparator()
            {
                @Override
                public int doCompare(Object obj1, Object obj2){
                    return ((Double) obj1).compareTo((Double) obj2);
                }
            };

            public static final Comparator<Object> BOOLEAN_COMPARATOR = new AbstractComparator()
            {
                @Override
                public int doCompare(Object obj1, Object obj2){
                    return ((Boolean) obj1).compareTo((Boolean) obj2);
                }
            };

            public static final Comparator<Object> DATE_COMPARATOR = new AbstractComparator()
            {
                @Override
                public int doCompare(Object obj1, Object obj2){
                    return ((Date) obj1).compareTo((Date) obj2);
                }
            };

            /**
             * Calendar.compareTo orders by the millisecond instant, so two calendars in different
             * time zones for the same moment compare as 0.
             */
            public static final Comparator<Object> CALENDAR_COMPARATOR = new AbstractComparator()
            {
                @Override
                public int doCompare(Object obj1, Object obj2){
                    return ((Calendar) obj1).compareTo((Calendar) obj2);
                }
            };

            /**
             * Works on any object through toString and orders by char values, so "B" sorts before
             * "a".
             */
            public static final Comparator<Object> STRING_COMPARATOR = new AbstractComparator()
            {
                @Override
                public int doCompare(Object obj1, Object obj2){
                    return obj1.toString().compareTo(obj2.toString());
                }
            };

            /**
             * Ignores case, so "apple" sorts before "Banana"; no type is registered to this
             * comparator here.
             */
            public static final Comparator<Object> STRING_CASE_INSENSITIVE_COMPARATOR = new AbstractComparator()
            {
                @Override
                public int doCompare(Object obj1, Object obj2){
                    return obj1.toString().compareToIgnoreCase(obj2.toString());
                }
            };

            /**
             * Matches the exact Class key only, so a subclass such as java.sql.Date gets null
             * unless it is registered itself; a null result makes AbstractColumn fall back to
             * label comparison.
             */
            public static Comparator<Object> getRegisteredComparator(Class<?> type)
            {
                return registry.get(type);
            }

            /**
             * Replaces any comparator already registered for the type; each put goes through the
             * synchronized map wrapper.
             */
            public static void registerComparator(Class<?> type, Comparator<Object> comparator)
            {
                registry.put(type, comparator);
            }

            /**
             * Initialised before the static block below runs, because static initializers execute
             * in text order; placing it after that block would leave it null during registration.
             */
            private static Map<Class<?>, Comparator<Object>> registry = Collections
                    .synchronizedMap(new HashMap<Class<?>, Comparator<Object>>());

            static {
                // Each primitive class and its wrapper share one instance, so a column typed
                // int.class or Integer.class sorts the same way.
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
