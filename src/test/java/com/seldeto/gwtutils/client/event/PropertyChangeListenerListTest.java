/*
 * Checks that PropertyChangeListenerList fires only for a listened property whose value really
 * changes. It also checks that the list rejects property names it wasn't created with.
 */
package com.seldeto.gwtutils.client.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PropertyChangeListenerListTest {

	@Test
	public void firesAnEventForAChangedValueAndNoneForAnEqualOne() {
		final List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
		PropertyChangeListenerList list = new PropertyChangeListenerList("map", "size");
		list.add("size", new PropertyChangeListener() {
			public void propertyChanged(PropertyChangeEvent event) {
				events.add(event);
			}
		});
		Object source = new Object();

		list.firePropertyChanged(source, "size", "1x1", "2x2");
		// The strings are equal but not identical, so the list compares with equals; this change
		// and the null-to-null one fire nothing.
		list.firePropertyChanged(source, "size", "2x2", new String("2x2"));
		list.firePropertyChanged(source, "size", null, null);
		// "map" is a known property with no listener added, so no event reaches events.
		list.firePropertyChanged(source, "map", "a", "b");

		assertEquals(1, events.size());
		assertSame(source, events.get(0).getSource());
		assertEquals("1x1", events.get(0).getOldValue());
		assertEquals("2x2", events.get(0).getNewValue());
	}

	@Test(expected = IllegalArgumentException.class)
	public void rejectsAnUnknownProperty() {
		new PropertyChangeListenerList("map").firePropertyChanged(this, "zoom", 1, 2);
	}
}
