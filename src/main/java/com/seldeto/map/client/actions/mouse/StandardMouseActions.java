/*
 * Connects mouse gestures on a MapWidget to map actions. Each add method builds a Condition from
 * button, modifier-key and click-count tests and creates a gesture recognizer over the widget's
 * mouse event source with that condition. It then registers the matching action with the
 * recognizer and returns the recognizer to the caller. The static addAll installs five gestures
 * together: drag pan, right-click pan, double-click zoom, wheel zoom and shift-drag area
 * selection.
 */
package com.seldeto.map.client.actions.mouse;

import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseEvent;
import com.google.gwt.event.shared.EventHandler;
import com.seldeto.gwtutils.client.Condition;
import com.seldeto.gwtutils.client.ui.mouse.gestures.SyntheticMouseGestureEvent;
import com.seldeto.gwtutils.client.ui.mouse.gestures.click.ClickEvent;
import com.seldeto.gwtutils.client.ui.mouse.gestures.click.ClickRecognizer;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.DragRecognizer;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.DragStartEvent;
import com.seldeto.gwtutils.client.ui.mouse.gestures.wheelscroll.WheelScrollRecognizer;
import com.seldeto.map.client.MapWidget;
import com.seldeto.map.client.actions.StandardActions;

/**
 * Adds the standard mouse actions (drag to pan, right click to pan, wheel scroll to zoom, double click to zoom)
 * to the map widget.
 * 
 * @see StandardActions
 *
 */
public class StandardMouseActions extends StandardActions {
	
	/**
	 * Accepts any even click count, so click events with a count of 2 or 4 pass and counts of 1 or
	 * 3 do not.
	 */
	private static final Condition<ClickEvent> DOUBLE_CLICK = new Condition<ClickEvent>() {
		public boolean eval(ClickEvent event) {
			return (event.getClickCount() % 2) == 0;
		}
	};

	/**
	 * Generic factory, so the same test can be combined with conditions over different gesture
	 * event types. It passes only when none of Alt, Control, Shift or Meta was held on the
	 * underlying mouse event.
	 */
	private static <T1 extends EventHandler, T2 extends MouseEvent<? extends EventHandler>> Condition<SyntheticMouseGestureEvent<T1, T2>> noKeyModifiers() {
		return new Condition<SyntheticMouseGestureEvent<T1,T2>>() {
			public boolean eval(SyntheticMouseGestureEvent<T1,T2> event) {
				MouseEvent<?> sourceEvent = event.getSourceEvent();
				return !sourceEvent.isAltKeyDown() && !sourceEvent.isControlKeyDown() && !sourceEvent.isShiftKeyDown() && !sourceEvent.isMetaKeyDown();
			}
		};
	}
	
	/**
	 * Passes only when the underlying event's native button equals the given button constant
	 * exactly.
	 */
	private static <T1 extends EventHandler, T2 extends MouseEvent<? extends EventHandler>> Condition<SyntheticMouseGestureEvent<T1, T2>> givenButtonOnly(final int button) {
		return new Condition<SyntheticMouseGestureEvent<T1, T2>>() {
			public boolean eval(SyntheticMouseGestureEvent<T1, T2> event) {
				return event.getSourceEvent().getNativeButton() == button;
			}
		};
	}
	
	
	
	public static DragRecognizer addDragPan(MapWidget mapWidget) {
		
		// Left button with no modifiers. Excluding Shift keeps this pan recognizer from reacting
		// to the Shift+left drag that addShiftDragAreaSelection handles.
		Condition condition = Condition.and(noKeyModifiers(), givenButtonOnly(NativeEvent.BUTTON_LEFT));
		
		DragRecognizer dragRecognizer = new DragRecognizer(mapWidget, mapWidget.getMouseEventsSource(), condition);
		new DragPanAction(mapWidget).registerWith(dragRecognizer);
		
		return dragRecognizer;
	}
	
	
	/**
	 * A right-button click with no modifier keys triggers ClickPanAction, and isAnimated is passed
	 * through unchanged.
	 */
	public static ClickRecognizer addRightClickPan(MapWidget mapWidget, boolean isAnimated) {
		
		Condition condition = Condition.and(noKeyModifiers(), givenButtonOnly(NativeEvent.BUTTON_RIGHT));
		
		ClickRecognizer clickRecognizer = new ClickRecognizer(mapWidget, mapWidget.getMouseEventsSource(), condition);
		new ClickPanAction(mapWidget, isAnimated).registerWith(clickRecognizer);
		
		return clickRecognizer;
	}
	
	
	public static ClickRecognizer addDoubleClickZoomIn(MapWidget mapWidget, boolean isAnimated) {
		
		
		// All three tests are combined, so the zoom needs the left button, no modifiers and an
		// even click count.
		Condition condition = Condition.and(noKeyModifiers(), givenButtonOnly(NativeEvent.BUTTON_LEFT), DOUBLE_CLICK);
		
		ClickRecognizer clickRecognizer = new ClickRecognizer(mapWidget, mapWidget.getMouseEventsSource(), condition);
		new ClickZoomInAction(mapWidget, isAnimated).registerWith(clickRecognizer);
		
		return clickRecognizer;
	}
	

	public static WheelScrollRecognizer addWheelZoom(MapWidget mapWidget, boolean isAnimated) {
		
		// Scrolling up and scrolling down get separate condition instances of the same no-modifier
		// test, so a wheel scroll with a modifier key held zooms in neither direction.
		Condition upCondition = Condition.cast(noKeyModifiers());
		Condition downCondition = Condition.cast(noKeyModifiers());		
		
		WheelScrollRecognizer wheelScrollRecognizer = new WheelScrollRecognizer(mapWidget, mapWidget.getMouseEventsSource(), upCondition, downCondition);
		new WheelScrollZoomAction(mapWidget, isAnimated).registerWith(wheelScrollRecognizer);
		
		return wheelScrollRecognizer;
	}
	

	/**
	 * Only Shift is checked here, not the other modifiers, so a left drag with Shift+Control also
	 * starts area selection. keepRatio and isAnimated are handed to AreaSelectionAction.
	 */
	public static DragRecognizer addShiftDragAreaSelection(MapWidget mapWidget, boolean isAnimated, boolean keepRatio) {
		
		Condition condition = Condition.and(new Condition<DragStartEvent>() {
			
			public boolean eval(DragStartEvent event) {
				MouseDownEvent mouseDownEvent = event.getSourceEvent();
				return mouseDownEvent.isShiftKeyDown();
			}}, givenButtonOnly(NativeEvent.BUTTON_LEFT));
		
		DragRecognizer dragRecognizer = new DragRecognizer(mapWidget, mapWidget.getMouseEventsSource(), condition);
		new AreaSelectionAction(mapWidget, keepRatio, isAnimated).registerWith(dragRecognizer);
		
		return dragRecognizer;
	}


	/**
	 * The returned recognizers are discarded here. Drag pan takes no animation flag, and area
	 * selection always keeps its ratio.
	 */
	public static void addAll(MapWidget mapWidget, boolean isAnimated) {
		StandardMouseActions.addDragPan(mapWidget);
		addRightClickPan(mapWidget, isAnimated);
		addDoubleClickZoomIn(mapWidget, isAnimated);
		addWheelZoom(mapWidget, isAnimated);
		addShiftDragAreaSelection(mapWidget, isAnimated, true);
	}
	
	/**
	 * The instance form required by StandardActions installs every mouse action with animation
	 * turned on.
	 */
	@Override
	public void addAll(MapWidget mapWidget) {
		addAll(mapWidget, true);
	}
}
