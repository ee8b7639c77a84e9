package com.seldeto.gwtutils.client.ui.touch.gestures.mouse;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.DomEvent;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.UIObject;
import com.seldeto.gwtutils.client.ui.touch.gestures.buttontap.ButtonTapEvent;
import com.seldeto.gwtutils.client.ui.touch.gestures.buttontap.ButtonTapHandler;
import com.seldeto.gwtutils.client.ui.touch.gestures.buttontap.HasButtonTapHandlers;
import com.seldeto.gwtutils.client.ui.touch.gestures.tap.HasTapHandlers;
import com.seldeto.gwtutils.client.ui.touch.gestures.tap.TapEvent;
import com.seldeto.gwtutils.client.ui.touch.gestures.tap.TapHandler;

/**
 * Converts tap and button tap events into mouse click events.  This is useful to simulate mouse clicks on touch
 * devices.
 *
 */
public class TapClickEventsConverter implements HasClickHandlers {


	/**
	 * The target of the click event.
	 */
	private final UIObject target;

	/**
	 * Holds {@link HandlerRegistration}s.
	 */
	private final HandlerManager handlerManager;



	/**
	 * A handler that proxies tap events into click event.
	 */
	private final TapHandler proxyTapHandler = new TapHandler() {
		@Override public void onTap(TapEvent event) {
			TapClickEventsConverter.this.onTap(event);
		}
	};

	/**
	 * A handler that proxies button tap events into click events.
	 */
	private final ButtonTapHandler proxyButtonTapHandler =
			new ButtonTapHandler() {
		@Override public void onButtonTap(ButtonTapEvent event) {
			TapClickEventsConverter.this.onButtonTap(event);
		}
	};

	/**
	 * The {@link HandlerRegistration} associated by the tap/button tap sources.
	 */
	private HandlerRegistration handlerRegistration;



	/**
	 * Constructs a new {@link TapClickEventsConverter}.  To simulate the firing of actual button clicks, the specified
	 * target is set to be the target of the generated click event.
	 *
	 * To use this {@link TapClickEventsConverter}, you don't need to add it to anything.  Just construct it, associate
	 * it with a tap or button-tap source (typically a custom widget that supports touch events), and then just
	 * add click handlers to this.  Both click events and synthetic touch-tap-based click events will be recognized
	 * and reported to those handlers.  Tip: you can only associate one source at a time - to associate a different
	 * source you must first stop the currently-associated one.
	 *
	 * @param target the object to simulate a click of.
	 */
	public TapClickEventsConverter(UIObject target) {
		this.target = target;

		// The target is the handler manager's source, so click handlers see the target, not this
		// converter, as the event source.
		handlerManager = new HandlerManager(target);
	}


	/**
	 * Constructs a new {@link TapClickEventsConverter} and sets the given tap source.
	 * @param target the object to simulate a click of.
	 * @param tapSource the tap source.
	 */
	public <H extends HasTapHandlers> TapClickEventsConverter(UIObject target, H tapSource) {
		this(target);

		setTapEventsSource(tapSource);
	}


	/**
	 * Constructs a new {@link TapClickEventsConverter} and sets the given button-tap source.
	 * @param target the object to simulate a click of.
	 * @param buttonTapSource the button-tap source.
	 */
	public <H extends HasButtonTapHandlers> TapClickEventsConverter(UIObject target, H buttonTapSource) {
		this(target);

		setButtonTapEventsSource(buttonTapSource);
	}



	/**
	 * Configures this object to listen to tap events triggered by the specified source.  If there was a previous
	 * source specified, it'll be disconnected.
	 * @param tapSource the tap source.  Specify null to ignore tap events.
	 */
	public <H extends HasTapHandlers> void setTapEventsSource(H tapSource) {
		// The old registration is removed first. Otherwise both sources would keep feeding clicks.
		if (handlerRegistration != null) {
			handlerRegistration.removeHandler();
			handlerRegistration = null;
		}

		if (tapSource != null)
			handlerRegistration = tapSource.addTapHandler(proxyTapHandler);
	}


	/**
	 * Configures this object to listen to button tap events triggered by the specified source.  If there was a
	 * previous source specified, it'll be disconnected.
	 * @param buttonTapSource the button-tap source.  Specify null to ignore button tap events.
	 */
	public <H extends HasButtonTapHandlers> void setButtonTapEventsSource(H buttonTapSource) {
		if (handlerRegistration != null) {
			handlerRegistration.removeHandler();
			handlerRegistration = null;
		}

		if (buttonTapSource != null)
			handlerRegistration = buttonTapSource.addButtonTapHandler(proxyButtonTapHandler);
	}


	/**
	 * Both synthetic clicks from taps and any ClickEvent passed to fireEvent reach these handlers.
	 */
	public HandlerRegistration addClickHandler(ClickHandler handler) {
		return handlerManager.addHandler(ClickEvent.getType(), handler);
	}


	/**
	 * Fires the given event to any registered handlers.
	 * @param event the event.
	 */
	public void fireEvent(GwtEvent<?> event) {
		handlerManager.fireEvent(event);
	}


	/**
	 * Stops listening to gesture events from the current gestures/button-gesture source.
	 */
	public void stop() {
		// Calling this with no source attached does nothing.
		if (handlerRegistration != null) {
			handlerRegistration.removeHandler();
			handlerRegistration = null;
		}
	}


	protected void onTap(TapEvent event) {
		NativeEvent nativeEvent = event.getSourceEvent().getNativeEvent();
		// The tap count becomes the click's detail, so a double tap yields a click with detail 2.
		int tapCount = event.getTapCount();

		fireClickForEvent(nativeEvent, tapCount);
	}

	protected void onButtonTap(ButtonTapEvent event) {
		NativeEvent nativeEvent = event.getSourceEvent().getNativeEvent();

		// A button tap is always reported as a single click.
		fireClickForEvent(nativeEvent, 1);
	}

	/**
	 * Fires a click event based from the given base event, but targeted to the original {@link #target}.
	 * @param createFromEvent the base event to build the click event on.
	 * @param detail the click count of the click event.
	 */
	private void fireClickForEvent(NativeEvent createFromEvent, int detail) {
		int screenX = createFromEvent.getScreenX();
		int screenY = createFromEvent.getScreenY();
		int clientX = createFromEvent.getClientX();
		int clientY = createFromEvent.getClientY();

		Document document = Document.get();
		Element targetElem = target == null ? null : target.getElement();
		// The click is created with no modifier keys pressed.
		NativeEvent clickEvent = document.createClickEvent(detail, screenX, screenY, clientX, clientY, false, false, false, false);

		// This first delivers the click to this converter's own handlers, then dispatches it
		// natively below so listeners on the target's element also get it. With no target, only
		// this converter's handlers see it.
		DomEvent.fireNativeEvent(clickEvent, this, targetElem);

		if (targetElem != null)
			targetElem.dispatchEvent(clickEvent);
	}

}
