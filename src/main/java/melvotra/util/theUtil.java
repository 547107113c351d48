package melvotra.util;

import java.lang.reflect.Field;
import java.util.Collection;

/**
 * Small numeric, collection and reflection helpers.
 */
public class theUtil {
	
	/**
	 * Inclusive: eq0(0.1, 0.1) is true.
	 */
	public static boolean eq0(double v, double eps) {
		return Math.abs(v) <= eps;
	}
	
	/**
	 * Holds only if a is below b by more than eps: lt(1, 1.05, 0.1) is false.
	 */
	public static boolean lt(double a, double b, double eps) {
		return a < b - eps;
	}
	
	public static boolean ge0(double v, double eps) {
		// ge0(-0.05, 0.1) is true: values within eps below zero count.
		return v >= -eps;
	}
	
	public static int[] toIntArray(Collection<Integer> values) {
		final int[] result = new int[values.size()];
		int i = 0;
		// Unboxes, so a null element throws NullPointerException. The order is the collection's
		// iteration order.
		for (Integer v : values)
			result[i++] = v;
		return result;
	}
	
	public static double[] toDoubleArray(Collection<Double> values) {
		final double[] result = new double[values.size()];
		int i = 0;
		for (Double v : values)
			result[i++] = v;
		return result;
	}
	
	public static boolean equal(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
	
	/**
	 * Sets a final field by reflection.
	 * @param target The object whose field is set.
	 * @param owner The class that declares the field.
	 * @param field The field's name.
	 * @param value The new value.
	 */
	public static void assignFinalField(Object target, Class<?> owner, String field, Object value) {
		// Only ReflectiveOperationException is wrapped; runtime exceptions from setAccessible or
		// set pass through.
		try {
			final Field f = owner.getDeclaredField(field);
			f.setAccessible(true);
			f.set(target, value);
		} catch (ReflectiveOperationException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
