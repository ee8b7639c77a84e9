package com.seldeto.gwtutils.client.ui.touch.gestures.tap;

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

public class TapRecognizer extends TouchGestureRecognizer implements HasTapHandlers{
	
	/**The maximum time (in milliseconds) between touch-start and touch-end for which a tap will still be recognized.*/
	private static final int TAP_TIME_THRESHOLD = 1000;
	
	/**The time threshold (in milliseconds) during which tap succession will be counted as multi-tap.*/
	private static final int MULTI_TAP_TIME_THRESHOLD = 500;
	
	/**The maximum distance (in pixels) from tap origin in which tap succession will be counted as multi-tap.*/
	private static final int MULTI_TAP_DISTANCE_THRESHOLD = 20;
	
	
	
	
	
	

	/**An (optional) condition that limits which TapEvents are fired.*/
	private final Condition<? super TapEvent> tapCondition;
	
	
	
	
	private boolean isTapping = false;
	
	private int tapCount = 0; //the current number of taps in this tap-series.  This is used to detect multi-taps, for example.
	
	private final Point tapLocation = new Point(); //the initial location of the first tap in this tap-series.
	
	
	/**
	 * Both come from System.currentTimeMillis(); the gap from the last finger-up to the next
	 * finger-down decides whether a multi-tap continues.
	 */
	private long fingerDownTime, fingerUpTime;
	
	
	
	

	public TapRecognizer(Object target){
		this(target, (HasAllTouchHandlers)null, null);
	}
	

	
	
	
	public <H extends HasTouchStartHandlers & HasTouchMoveHandlers & HasTouchEndHandlers & HasTouchCancelHandlers> TapRecognizer(Object target, H handlers){
		this(target, handlers, null);
	}

	
	public TapRecognizer(Object target, Condition<? super TapEvent> tapCondition){
		this(target, (HasAllTouchHandlers)null, tapCondition);
	}
	
	
	public <H extends HasTouchStartHandlers & HasTouchMoveHandlers & HasTouchEndHandlers & HasTouchCancelHandlers> TapRecognizer(Object target, H handlers, Condition<? super TapEvent> tapCondition){
		super(target, handlers);
		this.tapCondition = tapCondition;
	}

	
	
	/**
	 * Adds a Tap Handler.
	 * @param tapHandler The Tap Handler.
	 * @return a HandlerRegistration.
	 */
	@Override
	public HandlerRegistration addTapHandler(TapHandler tapHandler){
		return
			handlerManager.addHandler(TapEvent.getType(), tapHandler);
	}
	
	
	
	
	
	/**
	 * Tests the given TapEvent to see whether it should be fired.
	 * @param tapEvent The tap event to test.
	 * @return <code>true</code> if the given tap event should be fired; <code>false</code> otherwise.
	 */
	protected boolean tapCondition(TapEvent tapEvent){
		// With no condition, every recognized tap is fired.
		return tapCondition == null ? true : tapCondition.eval(tapEvent);
	}
	
	
	
	
	@Override
	protected void onTouchStart(TouchStartEvent touchStartEvent){
		
		// A tap starts only with exactly one finger on the target; a second finger clears
		// isTapping, so nothing fires on release.
		isTapping = touchStartEvent.getTargetTouches().length() == 1;
		if (isTapping){
			
			fingerDownTime = System.currentTimeMillis();
			
			PointView tappingCoordinates = UiUtils.getTargetCoordinates(touchStartEvent.getTargetTouches().get(0));
			
			// Squared distances are compared, avoiding a root. Offsets of 12 and 16 give exactly
			// 400, which is not below 20², so a new series starts.
			int tapDeltaX = tappingCoordinates.getX() - tapLocation.getX();
			int tapDeltaY = tappingCoordinates.getY() - tapLocation.getY();
			
			// fingerUpTime starts at 0, so the first tap always begins a new series.
			long timeSinceLastTap = fingerDownTime - fingerUpTime;
			
			//if this tap is in the succession of a multi-tap...
			if (Math.pow(tapDeltaX, 2) + Math.pow(tapDeltaY, 2) < Math.pow(MULTI_TAP_DISTANCE_THRESHOLD, 2) && timeSinceLastTap < MULTI_TAP_TIME_THRESHOLD)
				tapCount++;
			
			else{
				// The series restarts here, anchored at this touch's position.
				tapCount = 1;
				tapLocation.set(tappingCoordinates);
			}
		}
	}
	
	
	
	
	@Override
	protected void onTouchMove(TouchMoveEvent touchMoveEvent){
		// Any movement makes this a drag rather than a tap, so the series is dropped.
		isTapping = false;
		tapCount = 0;
	}
	
	
	@Override
	protected void onTouchEnd(TouchEndEvent touchEndEvent){
		if (isTapping){
			isTapping = false;
			fingerUpTime = System.currentTimeMillis();
			// Holding for 1000 ms or longer is not a tap and ends the series.
			if (fingerUpTime - fingerDownTime < TAP_TIME_THRESHOLD){
				
				// The tap still counts toward the series even when the condition rejects the
				// event.
				// A copy, since the next series moves tapLocation.
				TapEvent tapEvent = new TapEvent(touchEndEvent, tapCount, new Point(tapLocation));
				if (tapCondition(tapEvent))
					fireEvent(tapEvent);
			}
			else
				tapCount = 0;
		}
	}
	
	
	
	
	@Override
	protected void onTouchCancel(TouchCancelEvent touchCancelEvent){
		// The series count is kept, so a following tap may still continue it.
		isTapping = false;
		
	}
	
	
	
	


	
}
