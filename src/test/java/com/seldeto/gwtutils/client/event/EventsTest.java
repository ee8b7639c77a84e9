/*
 * JUnit checks of the listener helpers. Each listener records what it is told as strings in calls.
 * That list starts empty for every test, since JUnit makes a fresh instance per test method.
 */
package com.seldeto.gwtutils.client.event;

import static org.junit.Assert.assertEquals;

import com.google.gwt.event.shared.HandlerRegistration;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventsTest {

	private final List<String> calls = new ArrayList<String>();

	private ReadyListener<String> recorder(final String name) {
		return new ReadyListener<String>() {
			public void becameReady(String item) {
				calls.add(name + " ready " + item);
			}

			public void becameUnready(String item) {
				calls.add(name + " unready " + item);
			}
		};
	}

	@Test
	public void changeListenersAreToldOfEachChangeAndMayRemoveThemselves() {
		final ChangeListenerList list = new ChangeListenerList();
		final Object source = new Object();
		list.add(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				calls.add("once " + (event.getSource() == source));
				// This listener removes itself while the event is being fired. That must not stop
				// the second listener from hearing the same event, as the expected list shows.
				list.remove(this);
			}
		});
		list.add(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				calls.add("always");
			}
		});
		list.fireStateChanged(source);
		list.fireStateChanged(source);
		assertEquals("[once true, always, always]", calls.toString());
	}

	@Test
	public void groupIsReadyWhenAllItsMembersAreReady() {
		// The first unready member makes the group unready. It becomes ready again only when
		// tile2, the last pending member, is ready. "other", the duplicate ready call and the
		// quiet mark send nothing, and tile3's later ready sends ready again.
		GroupReadyListener<String, String> group = new GroupReadyListener<String, String>(recorder("l"), "layer");
		group.becameUnready("tile1");
		group.becameUnready("tile2");
		group.becameReady("tile1");
		group.becameReady("other");
		group.becameReady("tile2");
		group.becameReady("tile2");
		group.quietlyMarkUnready("tile3");
		group.becameReady("tile3");
		assertEquals("[l unready layer, l ready layer, l ready layer]", calls.toString());
	}

	@Test
	public void delegatingCollectionForwardsToEachListenerInOrder() {
		DelegatingReadyListenerCollection<String> listeners = new DelegatingReadyListenerCollection<String>(recorder("a"));
		ReadyListener<String> b = recorder("b");
		listeners.add(b);
		listeners.becameUnready("map");
		// Once removed, b no longer hears. The unready calls follow the order in which the
		// listeners were added.
		listeners.remove(b);
		listeners.becameReady("map");
		assertEquals("[a unready map, b unready map, a ready map]", calls.toString());
	}

	@Test
	public void multipleRegistrationRemovesAll() {
		HandlerRegistration one = new HandlerRegistration() {
			public void removeHandler() {
				calls.add("one");
			}
		};
		HandlerRegistration two = new HandlerRegistration() {
			public void removeHandler() {
				calls.add("two");
			}
		};
		MultipleHandlerRegistration both = new MultipleHandlerRegistration(one, two);
		both.removeHandler();
		// Each contained registration is removed, in the order given.
		assertEquals("[one, two]", calls.toString());
	}
}
