package com.seldeto.gwtutils.client.ui.animations;

import com.google.gwt.dom.client.Element;
import com.seldeto.gwtutils.client.ui.Animation;

/**
 * An {@link Animation} that fades an element to a particular opacity.
 *
 * @see Animation
 *
 */
public class FadeAnimation extends Animation {


	/** The element to fade */
	private final Element element;


	/** The opacity at the beginning of the animation */
	private final double startOpacity;


	/** The opacity at the end of the animation */
	private final double endOpacity;


	/**
	 * Create a fade animation with the given properties.
	 *
	 * @param durationMillis the number of milliseconds this animation will take,
	 *                       assuming the browser keeps up.
	 * @param fps the number of frames per second, assuming the browser keeps up.
	 * @param element the element to fade.
	 * @param startOpacity the opacity to start the fade from.
	 * @param endOpacity the opacity to end the fade at.
	 */
	public FadeAnimation(int durationMillis, int fps, Element element,
	                     double startOpacity, double endOpacity){
		// Java requires the super call first, so the duration and frame rate reach Animation
		// before the arguments below are checked.
		super(durationMillis, fps);

		if (element == null)
			throw new IllegalArgumentException("element may not be null");

		// Both bounds are inclusive: 0 and 1 are accepted, and anything outside them throws.
		if ((startOpacity < 0) || (startOpacity > 1))
			throw new IllegalArgumentException("startOpacity must be between 0 and 1");

		if ((endOpacity < 0) || (endOpacity > 1))
			throw new IllegalArgumentException("endOpacity must be between 0 and 1");

		this.element = element;
		this.startOpacity = startOpacity;
		this.endOpacity = endOpacity;
	}


	/**
	 * Equivalent to <code>{@link #FadeAnimation(int, int, com.google.gwt.dom.client.Element, double, double)
	 * FadeAnimation(durationMillis, Animation.DEFAULT_FPS, element, startOpacity, endOpacity)}</code>
	 *
	 * @param durationMillis the number of milliseconds this animation will take,
	 *                       assuming the browser keeps up.
	 * @param element the element to fade.
	 * @param startOpacity the opacity to start the fade from.
	 * @param endOpacity the opacity to end the fade at.
	 */
	public FadeAnimation(int durationMillis, Element element, double startOpacity, double endOpacity){
		// Uses the default frame rate.
		this(durationMillis, DEFAULT_FPS, element, startOpacity, endOpacity);
	}


	/** {@inheritDoc} */
	@Override
	protected void animationStart(){
		// Applies the start value right away, so the element never shows its previous opacity
		// while the animation runs.
		element.getStyle().setOpacity(startOpacity);
	}


	/** {@inheritDoc} */
	@Override
	protected void nextFrame(){
		// Linear interpolation: start 0.2, end 0.8 and a progress of 0.5 give 0.2 + 0.5 * 0.6 =
		// 0.5. A fade-out works the same way because the difference is negative.
		double opacity = startOpacity + (getLinearProgress() * (endOpacity - startOpacity));
		element.getStyle().setOpacity(opacity);
	}


	/** {@inheritDoc} */
	@Override
	protected void animationEnd(){
		// Sets the exact end value, so the final opacity does not depend on the progress reached
		// in the last frame.
		element.getStyle().setOpacity(endOpacity);
	}

}
