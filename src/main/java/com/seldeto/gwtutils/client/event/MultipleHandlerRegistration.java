package com.seldeto.gwtutils.client.event;

import com.google.gwt.event.shared.HandlerRegistration;

/**
 * A {@link HandlerRegistration} that can represent multiple handlers.
 * 
 */
public class MultipleHandlerRegistration implements HandlerRegistration {


	/** The registrations */
	private HandlerRegistration[] registrations;



	/**
	 * Creates a new {@link MultipleHandlerRegistration} with the specified
	 * registrations.
	 * 
	 * @throws IllegalArgumentException if <code>registrations</code> is
	 *             <code>null</code>.
	 */
	public MultipleHandlerRegistration(HandlerRegistration... registrations) {
		if (registrations == null)
			throw new IllegalArgumentException("registrations may not be null");

		// The array is kept as given, not copied, so later changes the caller makes to it affect
		// removeHandler.
		this.registrations = registrations;
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeHandler() {

		// Removes in array order. A null element throws NullPointerException and skips the
		// remaining removals. A second call does nothing.
		if (registrations == null)
			return;
		for (HandlerRegistration registration : registrations)
			registration.removeHandler();

		registrations = null;
	}

}
