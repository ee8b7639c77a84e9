package com.seldeto.gwtutils.client.ui.touch.gestures.mftap;

import com.google.gwt.core.client.JsArray;
import com.google.gwt.dom.client.Touch;
import com.google.gwt.event.dom.client.HasAllTouchHandlers;
import com.google.gwt.event.dom.client.HasTouchCancelHandlers;
import com.google.gwt.event.dom.client.HasTouchEndHandlers;
import com.google.gwt.event.dom.client.HasTouchMoveHandlers;
import com.google.gwt.event.dom.client.HasTouchStartHandlers;
import com.google.gwt.event.dom.client.TouchCancelEvent;
import com.google.gwt.event.dom.client.TouchEndEvent;
import com.google.gwt.event.dom.client.TouchMoveEvent;
import com.google.gwt.event.dom.client.TouchStartEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.seldeto.gwtutils.client.Condition;
import com.seldeto.gwtutils.client.geom.Point;
import com.seldeto.gwtutils.client.geom.PointView;
import com.seldeto.gwtutils.client.ui.UiUtils;
import com.seldeto.gwtutils.client.ui.touch.gestures.TouchGestureRecognizer;

import java.util.ArrayList;
import java.util.List;

/**
 * Recognizes touch multi-finger tap gestures (based on low-level touch events).
 *
 */
public class MultiFingerTapRecognizer extends TouchGestureRecognizer implements HasMultiFingerTapHandlers {

	/**
	 * The maximum number of milliseconds between the user pressing a finger on the screen and taking it off it to
	 * classify it as a tap gesture.
	 */
	private static final int TAP_TIME_THRESHOLD = 1000;


	/**
	 * A {@link Condition} that should be satisfied by the {@link MultiFingerTapEvent} associated with a gesture,
	 * for the gesture to be recognized as a multi-finger tap/touch gesture.
	 */
	private final Condition<? super MultiFingerTapEvent> multiFingerTapCondition;


	/**
	 * Indicates whether we're currently in the pressing phase (either the first finger pressed or the last one wasn't
	 * released yet), or we just received all the new finger-down events and are now expecting any number of the
	 * fingers to be taken off the screen.
	 */
	private boolean isPressingPhase = true;

	/**
	 * Indicates whether we're in the releasing phase of things (at least one finger was taken off the screen, and
	 * the first finger wasn't pressed on the screen again yet).
	 */
	private boolean isReleasingPhase = false;

	/**
	 * The initial locations of all the fingers on the screen when they first touched it, in arbitrary order.  We keep
	 * accumulating them until the first finger that is pressed, is not released.
	 */
	private final List<Point> tapLocations = new ArrayList<Point>();

	/**
	 * The number of milliseconds when the last finger pressed the screen.
	 */
	private long fingerDownTime;

	/**
	 * The number of spurious (imprecise) touch-move events we've received while waiting for touch-end events.  Once
	 * this number exceeds 4x (number of taps - 1) we abort the tap recognition, so that we don't have to take any
	 * finger off the screen for a long time just for it to be recognized as a multi-finger tap.
	 */
	private int spuriousMoveEventCount = 0;


	/**
	 * Constructs a new {@link MultiFingerTapRecognizer} with no touch source.
	 * @param source the value to use as the source for the {@link MultiFingerTapEvent}s recognized.  Since this
	 * recognizer is usually constructed by a custom view, it'll pass itself as the source (and will be the source
	 * that is visible to outside listeners), whereas under the hood this recognizer will fire this source object as the
	 * source object.
	 */
	public MultiFingerTapRecognizer(Object source) {
		// The cast gives the type parameter H a concrete type that meets all four touch-handler
		// bounds, since a bare null supplies none.
		this(source, (HasAllTouchHandlers)null, null);
	}

	/**
	 * Constructs a new {@link MultiFingerTapRecognizer} over the given {@link HasTouchStartHandlers},
	 * {@link HasTouchCancelHandlers}, {@link HasTouchMoveHandlers} and {@link HasTouchEndHandlers} object.
	 * @param source the value to use as the source for the {@link MultiFingerTapEvent}s recognized.  Since this
	 * recognizer is usually constructed by a custom view, it'll pass itself as the source (and will be the source
	 * that is visible to outside listeners), whereas under the hood this recognizer will fire this source object as the
	 * source object.
	 * @param touchesSource the {@link HasTouchStartHandlers}, {@link HasTouchCancelHandlers}, {@link HasTouchMoveHandlers}
	 * and {@link HasTouchEndHandlers} object that we're recognizing low-level touch/gestures over.
	 */
	public <H extends HasTouchStartHandlers & HasTouchMoveHandlers & HasTouchEndHandlers & HasTouchCancelHandlers>
			MultiFingerTapRecognizer(Object source, H touchesSource) {
		this(source, touchesSource, null);
	}

	/**
	 * Constructs a new {@link MultiFingerTapRecognizer} with no touch source and the given condition.
	 * @param source the value to use as the source for the {@link MultiFingerTapEvent}s recognized.  Since this
	 * recognizer is usually constructed by a custom view, it'll pass itself as the source (and will be the source
	 * that is visible to outside listeners), whereas under the hood this recognizer will fire this source object as the
	 * source object.
	 * @param multiFingerTapCondition the {@link Condition} that {@link MultiFingerTapEvent}s should satisfy, for
	 * the corresponding gesture to be recognized as a multi-finger tap.
	 */
	public MultiFingerTapRecognizer(Object source, Condition<? super MultiFingerTapEvent> multiFingerTapCondition) {
		// Same cast as above, here so that a condition can be given without a touch source.
		this(source, (HasAllTouchHandlers)null, multiFingerTapCondition);
	}

	/**
	 * Constructs a new {@link MultiFingerTapRecognizer} over the given {@link HasTouchStartHandlers},
	 * {@link HasTouchCancelHandlers}, {@link HasTouchMoveHandlers} and {@link HasTouchEndHandlers} object.
	 * @param source the value to use as the source for the {@link MultiFingerTapEvent}s recognized.  Since this
	 * recognizer is usually constructed by a custom view, it'll pass itself as the source (and will be the source
	 * that is visible to outside listeners), whereas under the hood this recognizer will fire this source object as the
	 * source object.
	 * @param touchesSource the {@link HasTouchStartHandlers}, {@link HasTouchCancelHandlers}, {@link HasTouchMoveHandlers}
	 * and {@link HasTouchEndHandlers} object that we're recognizing low-level touch/gestures over.
	 * @param multiFingerTapCondition the {@link Condition} that {@link MultiFingerTapEvent}s should satisfy, for
	 * the corresponding gesture to be recognized as a multi-finger tap.
	 */
	public <H extends HasTouchStartHandlers & HasTouchMoveHandlers & HasTouchEndHandlers & HasTouchCancelHandlers>
			MultiFingerTapRecognizer(Object source, H touchesSource,
			Condition<? super MultiFingerTapEvent> multiFingerTapCondition) {
		super(source, touchesSource);

		this.multiFingerTapCondition = multiFingerTapCondition;
	}


	@Override
	public HandlerRegistration addMultiFingerTapHandler(MultiFingerTapHandler handler) {
		return handlerManager.addHandler(MultiFingerTapEvent.getType(), handler);
	}


	/**
	 * Returns true if the given multi-finger tap event satisfies the tap condition (or there's no condition), false
	 * otherwise.
	 * @param event the multi-finger tap event.
	 * @return true if the given event satisfies the tap condition (or there's no condition), false otherwise.
	 */
	protected boolean multiFingerTapCondition(MultiFingerTapEvent event) {
		// A null condition accepts every tap that passes the timing and move checks.
		return multiFingerTapCondition == null ? true : multiFingerTapCondition.eval(event);
	}


	@Override
	protected void onTouchStart(TouchStartEvent event) {
		// Only touches on the target element count, so fingers elsewhere on the screen don't add
		// tap locations.
		JsArray<Touch> touches = event.getTargetTouches();

		long now = System.currentTimeMillis();

		// Pressing a finger again after one was lifted clears both flags. The current gesture then
		// can't fire, and the flags return to the pressing phase only once every finger is up.
		if (isReleasingPhase) {
			isReleasingPhase = false;
			isPressingPhase = false;
		}

		for (int i=0; i<touches.length(); i++) {
			Touch touch = touches.get(i);
			PointView location = UiUtils.getTargetCoordinates(touch);

			// Entries are overwritten by index and the list only grows. This way the tap keeps the
			// most fingers seen since the last clear, e.g. a start with 3 touches followed by one
			// with 2 still leaves 3 locations.
			if (i >= tapLocations.size())
				tapLocations.add(new Point(location));
			else
				tapLocations.get(i).set(location);
		}


		// The time limit runs from the latest finger-down to the final finger-up, not from the
		// first press.
		fingerDownTime = now;

		spuriousMoveEventCount = 0;
	}

	@Override
	protected void onTouchMove(TouchMoveEvent event) {
		// Each touch start and touch end resets this count, so the limit applies per interval
		// between them.
		spuriousMoveEventCount++;

		// The allowance scales with the number of fingers. 1 finger allows 0 moves, 3 fingers
		// allow 8. After a clear the size is 0, so the limit is -4 and every further move aborts
		// again.
		if (spuriousMoveEventCount > 4*(tapLocations.size() - 1)) {
			isPressingPhase = false;
			isReleasingPhase = false;
			tapLocations.clear();
		}
	}

	@Override
	protected void onTouchEnd(TouchEndEvent event) {
		// The first finger lifted ends the pressing phase. From then on only releases are
		// expected.
		if (isPressingPhase) {
			isPressingPhase = false;
			isReleasingPhase = true;
		}

		JsArray<Touch> touches = event.getTargetTouches();

		// The tap can fire only when the last finger leaves the target and no new press has
		// interrupted the releasing phase.
		if (isReleasingPhase && touches.length() == 0) {
			long now = System.currentTimeMillis();
			// The comparison is strict, so a tap lasting exactly 1000 ms is rejected.
			if (now - fingerDownTime < TAP_TIME_THRESHOLD) {
				// A copy is passed because tapLocations is cleared just below.
				MultiFingerTapEvent multiFingerTapEvent = new MultiFingerTapEvent(event, new ArrayList<PointView>(tapLocations));

				if (multiFingerTapCondition(multiFingerTapEvent))
					fireEvent(multiFingerTapEvent);
			}
		}

		// With every finger up, the recognizer is ready for a new gesture, even after an aborted
		// or interrupted one. Locations are dropped whether or not the event fired, so the next
		// gesture starts empty.
		if (touches.length() == 0) {
			tapLocations.clear();
			isReleasingPhase = false;
			isPressingPhase = true;
		}

		spuriousMoveEventCount = 0;
	}

	@Override
	protected void onTouchCancel(TouchCancelEvent event) {
		// A cancel discards the gesture in progress and resets to the pressing phase without
		// firing anything.
		tapLocations.clear();
		isPressingPhase = true;
		isReleasingPhase = false;
	}

}
