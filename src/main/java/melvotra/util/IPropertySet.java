package melvotra.util;

/**
 * A set of typed properties.
 */
public interface IPropertySet {
	
	/**
	 * @return The value of the property, or its default if it was never set.
	 */
	<T> T get(Prop<T> prop);
	
	/**
	 * A property: its key and its default value.
	 */
	public static class Prop<T> {
		/**
		 * In TeciProps, Props with equal keys share one stored value.
		 */
		public final String key;
		public final T value;
		
		public Prop(String key, T value) {
			this.key = key;
			this.value = value;
		}
	}
}
