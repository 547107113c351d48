/*
 * Static shortcuts to the application's preference store, looked up through Application on every
 * call, plus a registry of properties that also carry a safe-mode value.
 */
package melvotra.util;

import java.util.ArrayList;
import java.util.List;

import melvotra.gui.Application;

public class Prefs {

    /**
     * Filled by SafeModeProp constructors, in construction order.
     */
    private static final List<SafeModeProp> s_safeModeProps = new ArrayList<>();
    
    public static TeciProps instance(){
        return Application.getApp().getPrefs();
    }
    
    public static double getDouble(IPropertySet.Prop<Double> prop){
        return instance().getDouble(prop);
    }
    
    public static float getFloat(IPropertySet.Prop<Float> prop){
        return instance().getFloat(prop);
    }
    
    public static String getString(IPropertySet.Prop<String> prop){
        return instance().getString(prop);
    }
    
    public static int getInt(IPropertySet.Prop<Integer> prop){
        return instance().getInt(prop);
    }
    
    public static boolean getBoolean(IPropertySet.Prop<Boolean> prop){
        return instance().getBoolean(prop);
    }
    
    public static <T> void set(IPropertySet.Prop<T> prop, T value){
        instance().set(prop, value);
    }
    
    /**
     * Returns the live list rather than a copy, so it also reflects props constructed later.
     */
    public static List<SafeModeProp> getSafeModeProps(){
        return s_safeModeProps; 
    }

    public static final class SafeModeProp<T> extends IPropertySet.Prop<T>{
        public final T safeVal;

        /**
         * Every construction appends itself to the static registry, so building two props with the
         * same key registers both.
         */
        public SafeModeProp(String key, T value, T safeValue) {
            super(key, value);
            this.safeVal = safeValue;
            Prefs.s_safeModeProps.add(this);
        }
    }
}
