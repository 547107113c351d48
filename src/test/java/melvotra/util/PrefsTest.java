/*
 * Round-trips every value kind Prefs supports: each Prop first reads as its second constructor
 * argument, then as the value passed to set. The test also checks that a SafeModeProp is listed
 * among the safe mode props.
 */
package melvotra.util;

import melvotra.gui.Application;
import melvotra.util.IPropertySet.Prop;

import junit.framework.TestCase;

/**
 * Tests for Prefs
 */
public class PrefsTest extends TestCase {
    public void testGetSetEachKind() {
        final Prop<Double> d = new Prop<>("t.d", 1.5);
        final Prop<Float> f = new Prop<>("t.f", 2.5f);
        final Prop<String> s = new Prop<>("t.s", "a");
        final Prop<Integer> i = new Prop<>("t.i", 3);
        final Prop<Boolean> b = new Prop<>("t.b", true);
        assertEquals(1.5, Prefs.getDouble(d));
        assertEquals(2.5f, Prefs.getFloat(f));
        assertEquals("a", Prefs.getString(s));
        assertEquals(3, Prefs.getInt(i));
        assertTrue(Prefs.getBoolean(b));
        Prefs.set(d, 4.5);
        Prefs.set(f, 5.5f);
        Prefs.set(s, "b");
        Prefs.set(i, 6);
        Prefs.set(b, false);
        assertEquals(4.5, Prefs.getDouble(d));
        assertEquals(5.5f, Prefs.getFloat(f));
        assertEquals("b", Prefs.getString(s));
        assertEquals(6, Prefs.getInt(i));
        assertFalse(Prefs.getBoolean(b));
        // Values written by Prefs.set are visible through the application's own prefs store.
        assertEquals(6, (int)Application.getApp().getPrefs().get(i));
    }

    public void testSafeModePropsListed() {
        // Constructing the prop is enough to list it. Its int value reads as the second
        // constructor argument, 1.
        final Prefs.SafeModeProp<Integer> p = new Prefs.SafeModeProp<>("t.safe", 1, 0);
        assertTrue(Prefs.getSafeModeProps().contains(p));
        assertEquals(1, Prefs.getInt(p));
    }
}
