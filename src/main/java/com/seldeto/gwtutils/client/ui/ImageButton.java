package com.seldeto.gwtutils.client.ui;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.seldeto.gwtutils.client.BrowserUtils;
import com.seldeto.gwtutils.client.ui.touch.gestures.buttontap.ButtonTapRecognizer;
import com.seldeto.gwtutils.client.ui.touch.gestures.mouse.TapClickEventsConverter;
import com.seldeto.gwtutils.client.ui.touch.gestures.mouse.TouchMouseEventsConverter;

/**
 * A button that displays different images for its normal, rollover, selected (pressed) and disabled states,
 * with an optional text label below the image.
 * @see ToggleImageButton
 */
public class ImageButton extends Composite implements HasClickHandlers {

	/**
	 * The image prototype for the 'normal' state.
	 */
	private final AbstractImagePrototype normal;

	/**
	 * The image prototype for the rollover state.
	 */
	private final AbstractImagePrototype rollover;

	/**
	 * The image prototype for the selected (clicked) state.
	 */
	private final AbstractImagePrototype selected;

	/**
	 * The image prototype for the disabled state.
	 */
	private final AbstractImagePrototype disabled;

	/**
	 * The image and label widgets.
	 */
	private final Image image;
	private final Label label;

	/**
	 * true if enabled; false otherwise.
	 */
	private boolean isEnabled = true;


	/**
	 * Creates an image button with all the same image.
	 * @param imageUrl The image URL.
	 */
	public ImageButton(String imageUrl) {
 		this(new UrlImagePrototype(imageUrl));
	}

	/**
	 * Creates an image button with all the same image.
	 * @param imageResource The image resource.
	 */
	public ImageButton(ImageResource imageResource) {
		this(imageResource, imageResource, imageResource, imageResource);
	}

	/**
	 * Creates an image button with all the same image.
	 * @param imagePrototype The image prototype.
	 */
	public ImageButton(AbstractImagePrototype imagePrototype) {
		this(imagePrototype, imagePrototype, imagePrototype, imagePrototype);
	}

	/**
	 * Creates an image button.
	 * @param normalUrl The image URL for the 'normal' state.
	 * @param rolloverUrl The image URL for the 'rollover' state, or null to use the image
	 * for the 'normal' state.
	 * @param selectedUrl The image URL for the 'selected' (clicked) state, or null to use the image
	 * for the 'rollover' state.
	 * @param disabledUrl The image URL for the 'disabled' state, or null to use the image
	 * for the 'normal' state.
	 */
	public ImageButton(String normalUrl, String rolloverUrl, String selectedUrl, String disabledUrl) {
		this(new UrlImagePrototype(normalUrl),
			 rolloverUrl == null ? null : new UrlImagePrototype(rolloverUrl),
			 selectedUrl == null ? null : new UrlImagePrototype(selectedUrl),
			 disabledUrl == null ? null : new UrlImagePrototype(disabledUrl));
	}

	/**
	 * Creates an image button.
	 * @param normalImageResource The image resource for the 'normal' state.
	 * @param rolloverImageResource The image resource for the 'rollover' state, or null to use the image
	 * for the 'normal' state.
	 * @param selectedImageResource The image resource for the 'selected' state, or null to use the image
	 * for the 'rollover' state.
	 * @param disabledImageResource The image resource for the 'disabled' state, or null to use the image
	 * for the 'normal' state.
	 */
	public ImageButton(ImageResource normalImageResource, ImageResource rolloverImageResource, ImageResource selectedImageResource, ImageResource disabledImageResource) {
		this(AbstractImagePrototype.create(normalImageResource),
			 rolloverImageResource == null ? null : AbstractImagePrototype.create(rolloverImageResource),
			 selectedImageResource == null ? null : AbstractImagePrototype.create(selectedImageResource),
			 disabledImageResource == null ? null : AbstractImagePrototype.create(disabledImageResource));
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
	public ImageButton(AbstractImagePrototype normalImagePrototype, AbstractImagePrototype rolloverImagePrototype, AbstractImagePrototype selectedImagePrototype, AbstractImagePrototype disabledImagePrototype) {
		if (normalImagePrototype == null)
			throw new IllegalArgumentException("normal may not be null");

		this.normal = normalImagePrototype;
		this.rollover = rolloverImagePrototype == null ? normalImagePrototype : rolloverImagePrototype;
		// The selected image falls back to the already resolved rollover image, so rollover must
		// be assigned first. If both are null, the selected image ends up being the normal one.
		this.selected = selectedImagePrototype == null ? this.rollover : selectedImagePrototype;
		// The disabled image falls back to the normal image, not the rollover one.
		this.disabled = disabledImagePrototype == null ? this.normal : disabledImagePrototype;

		// The button always starts out showing the normal image, whichever other prototypes were
		// given.
		this.image = normalImagePrototype.createImage();
		this.label = new Label("", false);

		image.setStyleName("gwtutils-ImageButtonImage");
		label.setStyleName("gwtutils-ImageButtonLabel");

		final VerticalPanel panel = new VerticalPanel();
		panel.setHorizontalAlignment(VerticalPanel.ALIGN_CENTER);
		panel.add(image);
		panel.add(label);

		// Keeps the cell around the image from being taller than the image itself
		UiUtils.extraImageCellHeightWorkaround(DOM.getParent(image.getElement()));

		final FocusPanel focusPanel = new FocusPanel(panel);
		initWidget(focusPanel);

		// Pressing shows the selected image and the "selected" dependent style, but only while the
		// button is enabled.
		focusPanel.addMouseDownHandler(new MouseDownHandler() {

			public void onMouseDown(MouseDownEvent event) {
				if (isEnabled() == false)
					return;
				selected.applyTo(image);
				addStyleDependentName("selected");
			}
		});

		focusPanel.addMouseUpHandler(new MouseUpHandler() {

			public void onMouseUp(MouseUpEvent event) {
				// Releasing goes back to the rollover image, because the pointer is still over the
				// button when it is released. A disabled button keeps its disabled image.
				if (isEnabled())
					rollover.applyTo(image);
				removeStyleDependentName("selected");
			}
		});

		focusPanel.addMouseOverHandler(new MouseOverHandler() {

			public void onMouseOver(MouseOverEvent event) {
				if (isEnabled() == false)
					return;
				// For mouseover, the related target is the element the pointer came from. It is
				// null when the pointer enters from outside the document.
				Element relatedTarget = event.getRelatedTarget().cast();
				// The pointer only moved between child elements of this button, so the rollover
				// state is left as is.
				if (relatedTarget != null && getElement().isOrHasChild(relatedTarget))
					return;

				rollover.applyTo(image);
				addStyleDependentName("rollover");
			}
		});

		focusPanel.addMouseOutHandler(new MouseOutHandler() {

			public void onMouseOut(MouseOutEvent event) {
				// For mouseout, the related target is the element the pointer moved to. Moving
				// onto a child of this button does not count as leaving.
				Element relatedTarget = event.getRelatedTarget().cast();
				if (relatedTarget != null && getElement().isOrHasChild(relatedTarget))
					return;

				if (isEnabled())
					normal.applyTo(image);
				removeStyleDependentName("rollover");
			}
		});

		// On touch devices, touches on the focus panel are turned into the mouse events handled
		// above, and taps are turned into click events on this button.
		if (BrowserUtils.hasTouchEventsSupport()) {
			TouchMouseEventsConverter touchConverter = new TouchMouseEventsConverter(focusPanel, focusPanel);
			touchConverter.setTouchEventsSource(focusPanel);

			TapClickEventsConverter clickConverter = new TapClickEventsConverter(this);
			clickConverter.setButtonTapEventsSource(new ButtonTapRecognizer(focusPanel, focusPanel));
		}

		// Dependent names such as "selected", "rollover" and "disabled" are appended to this
		// primary name, e.g. "gwtutils-ImageButton-selected".
		setStylePrimaryName("gwtutils-ImageButton");
	}


	/**
	 * Sets the text of the button.  If the text is null or empty, the label is hidden.
	 */
	public void setText(String text) {
		// Null and "" both hide the label. The text is still passed on, so getText reflects what
		// the label holds.
		boolean hide = text == null || text.length() == 0;
		label.setText(text);
		label.setVisible(!hide);
	}

	/**
	 * Returns the text of the button.
	 */
	public String getText() {
		return label.getText();
	}

	/**
	 * @param enabled true to enable, false to disable
	 */
	public void setEnabled(boolean enabled) {
		this.isEnabled = enabled;
		// Enabling always shows the normal image, even if the pointer is over the button at that
		// moment.
		if (isEnabled()) {
			normal.applyTo(image);
			removeStyleDependentName("disabled");
 		} else {
			disabled.applyTo(image);
			addStyleDependentName("disabled");
 		}
	}

	/**
	 * @return	true if enabled, false if disabled.
	 */
	public boolean isEnabled() {
		return isEnabled;
	}

	/**
	 * @see com.google.gwt.event.dom.client.HasClickHandlers#addClickHandler(com.google.gwt.event.dom.client.ClickHandler)
	 */
	public HandlerRegistration addClickHandler(ClickHandler handler) {
		// The handler is registered as a DOM handler, so clicks reach it through onBrowserEvent
		// below and can be filtered there.
		return addDomHandler(handler, ClickEvent.getType());
	}
	
	
	@Override
	public void onBrowserEvent(Event event) {
		// Every event that reaches this widget is passed to UiUtils.cancelEvent first, including
		// events that are then dispatched.
		UiUtils.cancelEvent(event);
		// Only clicks are dropped while disabled, so no click handler (the toggle in
		// ToggleImageButton included) runs. Mouse events are still dispatched.
		if (event.getTypeInt() == Event.ONCLICK && !isEnabled()) {
			return;
		}

		super.onBrowserEvent(event);
	}
}
