package com.seldeto.gwtutils.client.ui;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.AbstractImagePrototype;

/**
 * An image button that toggles its state each time it is clicked while enabled. The toggled state is
 * reflected by the "toggled" dependent style name.
 */
public class ToggleImageButton extends ImageButton {
	

	/**
	 * true if toggled; false otherwise.
	 */
	private boolean isToggled;
	
	
	/**
	 * Creates an image button with all the same image.
	 * @param imagePrototype The image prototype.
	 */
	public ToggleImageButton(AbstractImagePrototype imagePrototype) {
		this(imagePrototype, imagePrototype, imagePrototype, imagePrototype);
	}
	
	
	/**
	 * Creates an image button with all the same image.
	 * @param imageUrl The image URL.
	 */
	public ToggleImageButton(String imageUrl) {
 		this(new UrlImagePrototype(imageUrl));
	}
	
	
	/**
	 * Creates an image button.
	 * @param normalUrl The image URL for the 'normal' state.
	 * @param rolloverUrl The image URL for the 'rollover' state, or null to use the image
	 * for the 'normal' state.
	 * @param selectedUrl The image URL for the 'selected' state, or null to use the image
	 * for the 'rollover' state.
	 * @param disabledUrl The image URL for the 'disabled' state, or null to use the image
	 * for the 'normal' state.
	 */
	public ToggleImageButton(String normalUrl, String rolloverUrl, String selectedUrl, String disabledUrl) {
		this(new UrlImagePrototype(normalUrl),
			 rolloverUrl == null ? null : new UrlImagePrototype(rolloverUrl),
			 selectedUrl == null ? null : new UrlImagePrototype(selectedUrl),
			 disabledUrl == null ? null : new UrlImagePrototype(disabledUrl));
	}
	
	
	/**
	 * Creates an image button.
	 * @param normalImagePrototype The image prototype for the 'normal' state.
	 * @param rolloverImagePrototype The image prototype for the 'rollover' state, or null to use the image
	 * for the 'normal' state.
	 * @param selectedImagePrototype The image prototype for the 'selected' state, or null to use the image
	 * for the 'rollover' state.
	 * @param disabledImagePrototype The image prototype for the 'disabled' state, or null to use the image
	 * for the 'normal' state.
	 */
	public ToggleImageButton(AbstractImagePrototype normalImagePrototype, AbstractImagePrototype rolloverImagePrototype, AbstractImagePrototype selectedImagePrototype, AbstractImagePrototype disabledImagePrototype) {
		// The superclass sets the "gwtutils-ImageButton" primary name, which is replaced here. Its
		// dependent names then take this new prefix.
		super(normalImagePrototype, rolloverImagePrototype, selectedImagePrototype, disabledImagePrototype);
		
		setStylePrimaryName("gwtutils-ToggleImageButton");
		
		addClickHandler(new ClickHandler() {

			
			public void onClick(ClickEvent event) {
				// ImageButton.onBrowserEvent already drops clicks while disabled. This check also
				// covers clicks that arrive by any other path.
				if (isEnabled())
					setToggled(!isToggled());
			}
		});
	}

	
	/**
	 * Allows toggle the button manually
	 * 
	 * @param toggled
	 *            If set, <b>toggled</b> state is enabled, otherwise set to a
	 *            <b>normal</b> state
	 */
	public void setToggled(boolean toggled) {
		// Only the "toggled" dependent style changes. The image is left as is, and no event is
		// fired, so calling this from code does not notify click handlers.
		this.isToggled = toggled;
		if (toggled)
			addStyleDependentName("toggled");
		else
			removeStyleDependentName("toggled");
	}

	
	/**
	 * @return True if the button is toggled
	 */
	public boolean isToggled() {
		return isToggled;
	}
}
