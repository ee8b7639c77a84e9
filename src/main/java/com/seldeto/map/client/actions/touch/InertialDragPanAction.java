/*
 * Pans the map during a drag like DragPanAction, then keeps it moving after release with linearly
 * falling speed. Move events keep the two most recent offsets and times. On release these give a
 * speed in pixels per second, capped at 1000, and an angle. A speed below the threshold commits at
 * once; otherwise a DecelerationAnimation extends the motion and commits when it finishes. A new
 * drag start ends any running animation.
 */
package com.seldeto.map.client.actions.touch;

import com.google.gwt.event.shared.HandlerRegistration;
import com.seldeto.gwtutils.client.MathUtils;
import com.seldeto.gwtutils.client.event.MultipleHandlerRegistration;
import com.seldeto.gwtutils.client.geom.Point;
import com.seldeto.gwtutils.client.ui.Animation;
import com.seldeto.gwtutils.client.ui.UiUtils;
import com.seldeto.gwtutils.client.ui.touch.gestures.drag.DragCancelEvent;
import com.seldeto.gwtutils.client.ui.touch.gestures.drag.DragCancelHandler;
import com.seldeto.gwtutils.client.ui.touch.gestures.drag.DragEndEvent;
import com.seldeto.gwtutils.client.ui.touch.gestures.drag.DragEndHandler;
import com.seldeto.gwtutils.client.ui.touch.gestures.drag.DragMoveEvent;
import com.seldeto.gwtutils.client.ui.touch.gestures.drag.DragMoveHandler;
import com.seldeto.gwtutils.client.ui.touch.gestures.drag.DragStartEvent;
import com.seldeto.gwtutils.client.ui.touch.gestures.drag.DragStartHandler;
import com.seldeto.gwtutils.client.ui.touch.gestures.drag.HasAllDragHandlers;
import com.seldeto.map.client.MapWidget;
import com.seldeto.map.client.actions.MapAction;

/**
 * Scrolls the map as the user drags across the map, and decelerates afterwards with a simple linear deceleration.
 * 
 *
 */
public class InertialDragPanAction extends MapAction<HasAllDragHandlers> implements DragStartHandler, DragMoveHandler, DragEndHandler, DragCancelHandler {

	/**
	 * Release speeds below 50 pixels per second commit the offset without any inertia.
	 */
	private static final int ANIMATION_SPEED_THRESHOLD = 50;
	
	
	/**
	 * The animation length in milliseconds, since nextFrame divides it by 1000 to get seconds. The
	 * constructor enforces that it is non-negative.
	 */
	private final int decelerationDuration;
	
	
	/**
	 * Stays null until the first release that is fast enough, and is replaced on each later one.
	 */
	private DecelerationAnimation decelerationAnimation = null;
	/**
	 * The offset and time of the latest move event; the oneBeforeLast fields hold the move before
	 * it. All times come from System.currentTimeMillis.
	 */
	private Point lastOffset = new Point(0, 0);
	private long lastTime = 0L;
	private Point oneBeforeLastOffset = new Point(0, 0);
	private long oneBeforeLastTime = 0L;


	public InertialDragPanAction(MapWidget mapWidget, int decelerationDuration) {
		super(mapWidget);
		if (decelerationDuration < 0)
			throw new IllegalArgumentException("decelerationDuration must be non-negative");
		
		this.decelerationDuration = decelerationDuration;
	}
	
	
	public HandlerRegistration registerWith(HasAllDragHandlers eventsSource) {
		return new MultipleHandlerRegistration(
				eventsSource.addDragStartHandler(this),
				eventsSource.addDragMoveHandler(this),
				eventsSource.addDragEndHandler(this),
				eventsSource.addDragCancelHandler(this));
	}
	
	
	@Override
	public void onDragStart(DragStartEvent event) {
		// Stops the previous inertia animation so that it no longer moves the map once this drag
		// takes over.
		if ((decelerationAnimation != null) && decelerationAnimation.isRunning())
			decelerationAnimation.end();
		
		// Both samples start at zero with equal times, so a drag released with no move events
		// gives zero deltas and takes the no-speed path.
		lastOffset.set(0, 0);
		oneBeforeLastOffset.set(0, 0);
		lastTime = System.currentTimeMillis();
		oneBeforeLastTime = lastTime;
	}
	
	
	@Override
	public void onDragMove(DragMoveEvent event) {
		if (UiUtils.getVisibility(mapWidget.getOverlayPanel())) // Hide the overlay panel as the user drags the image
			UiUtils.setVisibility(mapWidget.getOverlayPanel(), false); 
		
		// Shifts the latest sample into the previous slot before recording the new one.
		oneBeforeLastOffset.set(lastOffset);
		lastOffset.set(event.getOffset());
		oneBeforeLastTime = lastTime;
		lastTime = System.currentTimeMillis();
		
		mapWidget.setTemporaryOffset(event.getOffset().getOpposite());
	}


	@Override
	public void onDragEnd(DragEndEvent event) {
		mapWidget.setTemporaryOffset(event.getOffset().getOpposite());
		
		// Compute speed and angle and start the deceleration animation
		int deltaTime = (int) (System.currentTimeMillis() - oneBeforeLastTime);
		// The time runs from the previous sample up to now, not up to lastTime, so a pause before
		// release lowers the speed. Example: deltas (30, 40) over 100 ms give sqrt(2500) = 50 px,
		// and 1000 * 50 / 100 = 500 pixels per second.
		int deltaX = lastOffset.getX() - oneBeforeLastOffset.getX();
		int deltaY = lastOffset.getY() - oneBeforeLastOffset.getY();		
		int speed;
		double angle;


		boolean noSpeed = false;

		// A zero time span would divide by zero, so the maximum speed is used instead.
		if (deltaTime == 0)
			speed = 1000;
		else
			speed = (int) (1000.0 * Math.sqrt(deltaX * deltaX + deltaY * deltaY) / deltaTime);

		if (speed > 1000)
			speed = 1000; // Cap the speed

		// Zero deltas force the no-speed path even when a zero time span has set the speed to
		// 1000.
		if ((deltaX == 0) && (deltaY == 0)) {
			angle = 0;
			noSpeed = true;
		} else
			angle = MathUtils.atan2(-deltaY, -deltaX);

		if (noSpeed || (speed < ANIMATION_SPEED_THRESHOLD)) { // End animation immediately if velocity is too low.
			UiUtils.setVisibility(mapWidget.getOverlayPanel(), true); // Show the overlay panel again
			mapWidget.applyTemporaryOffset(); // Commit the current temporary offset to the current offset permanently.
		} else { // Start the inertia animation
			// Each fast release creates a new animation, which takes over the map's temporary
			// offset until it ends.
			decelerationAnimation = new DecelerationAnimation(decelerationDuration, speed, angle);
			decelerationAnimation.start();
		}
	}
	
	
	@Override
	public void onDragCancel(DragCancelEvent event) {
		// Resets the temporary offset to zero without committing it, which discards the drag.
		UiUtils.setVisibility(mapWidget.getOverlayPanel(), true); // Show the overlay panel again
		mapWidget.setTemporaryOffset(new Point(0, 0));
	}
	
	
	
	/**
	 * Moves the map by speed * t - a * t² / 2 along the angle, where a = speed / duration in
	 * seconds, so the speed reaches zero exactly at the end. Example: speed 500 with duration 250
	 * gives a = 2000 pixels per second², and at t = 0.25 s the displacement is 125 - 62.5 = 62.5
	 * px.
	 */
	private class DecelerationAnimation extends Animation {
		
		private final int speed;
		private double angle;
		
		public DecelerationAnimation(int duration, int speed, double angle) {
			super(duration);
			this.speed = speed;
			this.angle = angle;
		}
		
		@Override
		protected void animationStart() {
		}
		
		@Override
		protected void nextFrame() {
			final int duration = getDuration();
			// Integer division, because speed and duration are both ints; the result is in pixels
			// per second squared.
			double deceleration = (1000 * speed) / duration;
			double time = getLinearProgress() * duration / 1000.0;
			int x = (int)((speed * time - deceleration * time * time / 2) * Math.cos(angle));
			int y = (int)((speed * time - deceleration * time * time / 2) * Math.sin(angle));
			// The displacement is added to the negated last sampled move offset, so the inertia
			// continues from where the drag left the map.
			mapWidget.setTemporaryOffset(new Point(x, y).moveBy(lastOffset.getOpposite()));
		}
		
		@Override
		protected void animationEnd() {
			// The offset is committed only when the animation ends, and the overlay panel stays
			// hidden until then.
			UiUtils.setVisibility(mapWidget.getOverlayPanel(), true); // Show the overlay panel again
			mapWidget.applyTemporaryOffset(); // Commit the current temporary offset to the current offset permanently.
		}


	}
}
