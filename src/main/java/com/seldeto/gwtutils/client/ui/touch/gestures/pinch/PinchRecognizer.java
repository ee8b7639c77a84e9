package com.seldeto.gwtutils.client.ui.touch.gestures.pinch;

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
import com.seldeto.gwtutils.client.geom.PointView;
import com.seldeto.gwtutils.client.ui.UiUtils;
import com.seldeto.gwtutils.client.ui.touch.gestures.TouchGestureRecognizer;

/**
 * A recognizer for the pinch gesture, where a user places two fingers on the screen
 * and moves them so that the distance between them increases or decreases.
 * Placing a third finger on the screen cancels the pinch.
 *
 * @see TouchGestureRecognizer
 * 
 */
public class PinchRecognizer extends TouchGestureRecognizer implements HasAllPinchHandlers {

	/**
	 * Optional condition for the recognition of a pinch.
	 */
	private final Condition<? super PinchStartEvent> pinchCondition;

	/**
	 * A flag indicating whether this recognizer is in the pinching stage.
	 * It starts out 'false' and switches to 'true' when a touch start event containing
	 * exactly two touches is observed.
	 * It stays 'true' until a touch start with more than two touches, a touch end
	 * or a touch cancel is observed.
	 */
	private boolean isPinching = false;

	/**
	 * A flag indicating if the current running sequence is a real pinch.
	 * It starts as 'false' and switches to 'true' once the fingers move
	 * during the pinching stage.
	 */
	private boolean isRealPinch = false;

	/**
	 * The initial distance between the two pinching finger locations.
	 * Starts with 0 and is set when the start of a pinch is detected.
	 */
	private double initialDistance;


	/** The current distance between the two pinching finger locations. */
	private double currentDistance;

	/**
	 * A flag indicating whether the pinch should be recognized.
	 * It is initialized to {@code false}, and set to the result
	 * of the {@link #pinchCondition} when a pinch is detected.
	 */
	private boolean recognizeThisPinch = false;


	/**
	 * Creates a new, unregistered, {@code PinchRecognizer}.
	 * 
	 * @param recognizedObject The object to guard with the recognizer.
	 * 
	 * @see TouchGestureRecognizer#TouchGestureRecognizer(Object)
	 */
	public PinchRecognizer(Object recognizedObject) {
		// The cast gives the generic type H a concrete type that satisfies all four touch-handler
		// bounds. A null handler source leaves the recognizer unregistered.
		this(recognizedObject, (HasAllTouchHandlers)null, null);
	}

	/**
	 * Creates a new {@code PinchRecognizer} and adds itself to the provided
	 * {@link HasAllTouchHandlers}.
	 * 
	 * @param recognizedObject The object to guard with the recognizer.
	 * @param handlers The {@link HasAllTouchHandlers} to add touch handlers to.
	 * 
	 * @see TouchGestureRecognizer#TouchGestureRecognizer(Object, HasAllTouchHandlers)
	 */
	public <H extends HasTouchStartHandlers & HasTouchMoveHandlers & HasTouchEndHandlers & HasTouchCancelHandlers>
			PinchRecognizer(Object recognizedObject, H handlers) {

		this(recognizedObject, handlers, null);
	}

	/**
	 * Creates a new, unregistered, {@code PinchRecognizer} guarded by the provided
	 * {@code pinchCondition}.
	 * <br><br>
	 * A {@code null} {@code pinchCondition} is interpreted as always true - all pinches
	 * will be recognized.
	 * 
	 * @param recognizedObject The object to guard with the recognizer.
	 * @param pinchCondition The optional condition for a pinch to be recognized.
	 * 
	 * @see TouchGestureRecognizer#TouchGestureRecognizer(Object)
	 */
	public PinchRecognizer(Object recognizedObject, Condition<? super PinchStartEvent> pinchCondition) {
		this(recognizedObject, (HasAllTouchHandlers)null, pinchCondition);
	}

	/**
	 * Creates a new {@code PinchRecognizer}, guarded by the provided
	 * {@code pinchCondition} and adds itself to the provided {@link HasAllTouchHandlers}.
	 * <br><br>
	 * A {@code null} {@code pinchCondition} is interpreted as always true - all pinches
	 * will be recognized.
	 * 
	 * @param recognizedObject The object to guard with the recognizer.
	 * @param handlers The {@link HasAllTouchHandlers} to add touch handlers to.
	 * @param pinchCondition The optional condition for a pinch to be recognized.
	 * 
	 * @see TouchGestureRecognizer#TouchGestureRecognizer(Object, HasAllTouchHandlers)
	 */
	public <H extends HasTouchStartHandlers & HasTouchMoveHandlers & HasTouchEndHandlers & HasTouchCancelHandlers>
			PinchRecognizer(Object recognizedObject, H handlers, Condition<? super PinchStartEvent> pinchCondition) {

		super(recognizedObject, handlers);

		this.pinchCondition = pinchCondition;

	}

	@Override
	public HandlerRegistration addPinchStartHandler(PinchStartHandler handler) {
		return handlerManager.addHandler(PinchStartEvent.getType(), handler);
	}
	
	@Override
	public HandlerRegistration addPinchChangeHandler(PinchChangeHandler handler) {
		return handlerManager.addHandler(PinchChangeEvent.getType(), handler);
	}
	
	@Override
	public HandlerRegistration addPinchEndHandler(PinchEndHandler handler) {
		return handlerManager.addHandler(PinchEndEvent.getType(), handler);
	}
	
	@Override
	public HandlerRegistration addPinchCancelHandler(PinchCancelHandler handler) {
		return handlerManager.addHandler(PinchCancelEvent.getType(), handler);
	}
	
	
	/**
	 * Returns a flag indicating whether the given {@link PinchStartEvent} satisfies
	 * the {@link #pinchCondition}.
	 * <br><br>
	 * Will always return {@code true} if the {@link #pinchCondition} is {@code null}.
	 */
	protected boolean pinchCondition(PinchStartEvent evt) {
		// A null condition accepts every pinch, so the start event is always fired.
		return pinchCondition == null? true : pinchCondition.eval(evt);
	}
	
	@Override
	protected void onTouchStart(TouchStartEvent evt) {
		// getTouches lists every finger currently on the surface, not only the new one, so the
		// second finger landing gives 2.
		int touchLength = evt.getTouches().length();
		
		if (touchLength == 2) {		//there are exactly two fingers on the screen
			isPinching = true;
			// A new two-finger start clears any earlier movement, so this pair must move before a
			// touch end counts as a completed pinch.
			isRealPinch = false;
			
			PointView firstFingerPos = UiUtils.getTargetCoordinates(evt.getTouches().get(0));
			PointView secondFingerPos = UiUtils.getTargetCoordinates(evt.getTouches().get(1));
			
			//the initial distance between the two fingers
			initialDistance = firstFingerPos.getDistanceFrom(secondFingerPos);
			// initialDistance is the divisor for every later scale. For example, fingers at (0,0)
			// and (30,40) give 50.
			PinchStartEvent pinchStartEvt = new PinchStartEvent(evt, firstFingerPos, secondFingerPos);
			
			// The condition is evaluated once per pinch, and its result gates every change, end
			// and cancel that follows. Handlers therefore never see those events without first
			// seeing the start.
			recognizeThisPinch = pinchCondition(pinchStartEvt);
			
			if (recognizeThisPinch) {
				fireEvent(pinchStartEvt);
			}
		} else if (touchLength > 2) {	//third or more finger on the surface
			// A cancel is fired only for a pinch still in progress whose start was fired.
			if (isPinching && recognizeThisPinch) {
				fireEvent(new PinchCancelEvent(evt));
			}
			
			// After a third finger, moves and touch ends are ignored until a new start with
			// exactly two touches.
			isPinching = false;
			isRealPinch = false;
		}
	}

	@Override
	protected void onTouchMove(TouchMoveEvent evt) {
		// Moves outside the pinching stage are ignored.
		if (isPinching) {
			// Any move at all, however small, marks the pinch as real.
			isRealPinch = true;

			//calculate the current distance between the two fingers.
			PointView firstFingerPos = UiUtils.getTargetCoordinates(evt.getTouches().get(0));
			PointView secondFingerPos = UiUtils.getTargetCoordinates(evt.getTouches().get(1));
			currentDistance = firstFingerPos.getDistanceFrom(secondFingerPos);

			if (recognizeThisPinch) {
				// The scale is relative to the start distance, not to the previous move. For
				// example, 100 at start and 120 now gives 1.2, even if the previous move gave 1.1.
				fireEvent(new PinchChangeEvent(evt, currentDistance / initialDistance));
			}
		}
	}
	
	@Override
	protected void onTouchEnd(TouchEndEvent evt) {
		// Lifting the first finger ends the pinch, and later moves of the remaining finger are
		// ignored.
		if (isPinching) {
			// A pinch with no move between start and end is reported as cancelled rather than
			// ended with a scale.
			if (isRealPinch) {
				if (recognizeThisPinch) {
					// currentDistance from the last move is used because the lifted finger is no
					// longer among this event's touches.
					fireEvent(new PinchEndEvent(evt, currentDistance / initialDistance));
				}
			} else {
				if (recognizeThisPinch) {
					fireEvent(new PinchCancelEvent(evt));
				}
			}
		
			isRealPinch = false;
			// Both flags are cleared so the next touch start begins a fresh pinch.
			isPinching = false;
		}

	}
	
	@Override
	protected void onTouchCancel(TouchCancelEvent evt) {
		if (isPinching) {
			if (recognizeThisPinch) {
				fireEvent(new PinchCancelEvent(evt));
			}
			
			isPinching = false;
			isRealPinch = false;
		}
	}

}
