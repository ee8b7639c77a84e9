/*
 * Drives the library's widgets in a GWT test browser. Each test builds a widget, attaches it to
 * RootPanel, sends it DOM events through the small click and mouse helpers, and checks the
 * resulting DOM, styles and callbacks. Callbacks append to the shared calls list, whose text is
 * compared with the expected order, and gwtTearDown clears the page after each test. Checks that
 * depend on deferred layout, focus or timers go through the inherited eventually. The image helper
 * and TestWizard supply the resources and stages that several widgets need.
 */
package com.seldeto.gwtutils.client.ui;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.seldeto.gwtutils.client.GwtTestCaseBase;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.safehtml.shared.SafeUri;
import com.google.gwt.safehtml.shared.UriUtils;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's widgets, used as their Javadoc says and sent the browser's events.
 */
public class WidgetsGwtTest extends GwtTestCaseBase {

	/**
	 * Holds callback records in the order they run; assertions compare its toString form.
	 */
	private final List<String> calls = new ArrayList<String>();

	@Override
	protected void gwtTearDown() {
		// Detaches every widget a test attached, so the next test starts with an empty page.
		RootPanel.get().clear();
	}

	/**
	 * Sends a left-button click at 0,0 to the widget's own element.
	 */
	private static void click(Widget widget) {
		click(widget.getElement());
	}

	private static void click(Element element) {
		click(element, NativeEvent.BUTTON_LEFT, 0, 0);
	}

	/**
	 * Sends one left-button mouse event of the given DOM type, such as mouseover, at 0,0 with no
	 * modifier.
	 */
	static void mouse(Element target, String type) {
		mouse(target, type, 0, 0, NativeEvent.BUTTON_LEFT, false);
	}

	/** An image of the given size at the given URL, as a ClientBundle gives. */
	static ImageResource image(final String url, final int width, final int height) {
		// Only the size and URL vary; the image always starts at 0,0 of its file, and both URL
		// getters return the same string.
		return new ImageResource() {
			public String getName() { return url; }
			public int getHeight() { return height; }
			public int getWidth() { return width; }
			public int getLeft() { return 0; }
			public int getTop() { return 0; }
			public SafeUri getSafeUri() { return UriUtils.fromSafeConstant(url); }
			@SuppressWarnings("deprecation")
			public String getURL() { return url; }
			public boolean isAnimated() { return false; }
			public boolean isStandalone() { return true; }
		};
	}

	public void testAccordionHeaderClickShowsAndHidesItsSection() {
		final DefaultSizeAccordion accordion = new DefaultSizeAccordion("PX", "20", "100");
		final Label first = new Label("first"), second = new Label("second");
		final Label header = new Label("header 1");
		accordion.add(first, header);
		// Index 1 places the second section after the first, so getHeader(1) is its header.
		accordion.insert(second, new Label("header 2"), 1);
		accordion.setPixelSize(200, 300);
		RootPanel.get().add(accordion);
		eventually(new Runnable() {
			public void run() {
				// Laid out with the heights read from the strings: closed sections under 20 px headers.
				assertEquals("20px", header.getElement().getParentElement().getStyle().getHeight());
				// The second header's top is 20px because the first section is closed, so only the
				// first 20 px header lies above it.
				assertEquals("20px", accordion.getHeader(1).getElement().getParentElement().getStyle().getTop());
				assertFalse(accordion.isWidgetVisible(first));
				click(header);
				assertTrue(accordion.isWidgetVisible(first));
				assertFalse(accordion.isWidgetVisible(second));
				// Clicking the header of an open section closes it again, so a section need not
				// stay open.
				click(header);
				assertFalse(accordion.isWidgetVisible(first));
			}
		});
	}

	public void testAlignPanelPlacesItsChild() {
		Label label = new Label("x");
		AlignPanel panel = new AlignPanel(label, Alignment.BOTTOM_RIGHT);
		// The cell carrying the alignment sits five parents above the label in the panel's table;
		// its align attribute holds the horizontal part and its vertical-align style the vertical
		// part.
		Element cell = label.getElement().getParentElement().getParentElement().getParentElement().getParentElement().getParentElement();
		assertEquals("right", cell.getAttribute("align"));
		assertEquals("bottom", cell.getStyle().getVerticalAlign());
		// The setters change that same cell in place, so the element found above stays valid.
		panel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
		panel.setVerticalAlignment(HasVerticalAlignment.ALIGN_TOP);
		assertEquals("left", cell.getAttribute("align"));
		assertEquals("top", cell.getStyle().getVerticalAlign());

		// makeCenter is expected to centre the child both ways, giving center and middle.
		AlignPanel center = AlignPanel.makeCenter(new Label("c"));
		Element centerCell = center.getWidget().getElement().getParentElement().getParentElement().getParentElement().getParentElement().getParentElement();
		assertEquals("center", centerCell.getAttribute("align"));
		assertEquals("middle", centerCell.getStyle().getVerticalAlign());
	}

	public void testButtonScrollPanelScrollsWhileAButtonIsHeld() {
		final ButtonScrollPanel panel = new ButtonScrollPanel(new ButtonScrollPanel.Resources() {
			public ImageResource upButtonImage() { return image("up.png", 20, 10); }
			public ImageResource downButtonImage() { return image("down.png", 20, 10); }
		});
		Label content = new Label("tall");
		content.setHeight("1000px");
		panel.setContentWidget(content);
		panel.setPixelSize(100, 120);
		// The content is 1000 px tall in a 120 px panel, so there is room to scroll, and with a 20
		// ms delay, holding the button should pass 30 px.
		panel.setScrollDelay(20);
		RootPanel.get().add(panel);
		// HtmlUnit scrolls only elements whose overflow is auto or scroll; browsers scroll hidden ones too.
		panel.getContentPanel().getElement().getStyle().setOverflow(com.google.gwt.dom.client.Style.Overflow.AUTO);
		// Reaches the down button by the panel's DOM order: the first child of the element after
		// the content panel's parent.
		final Element down = panel.getContentPanel().getElement().getParentElement().getNextSiblingElement().getFirstChildElement();
		mouse(down, "mousedown");
		eventually(new Runnable() {
			public void run() {
				int position = ((com.google.gwt.user.client.ui.ScrollPanel) panel.getContentPanel()).getVerticalScrollPosition();
				// The position goes into the message, so a failure shows how far it scrolled.
				assertTrue("" + position, position >= 30);
				// Released only once the check passes, so the button stays held until the position
				// reaches 30.
				mouse(down, "mouseup");
			}
		});
	}

	public void testDropDownListSelectsTheChosenItem() {
		DropDownList list = new DropDownList();
		// The second span holds the arrow mark; the first holds the selected item's text.
		assertEquals("\u25be", list.getElement().getElementsByTagName("span").getItem(1).getInnerText());
		list.addItem("one");
		list.addItem("three");
		list.insertItem("two", 1);
		list.addItem("four");
		// The items are now one, two, three: two was inserted at 1, and four, at index 3, was
		// removed.
		list.removeItem(3);
		list.addValueChangeHandler(new ValueChangeHandler<Integer>() {
			public void onValueChange(ValueChangeEvent<Integer> event) {
				calls.add("selected " + event.getValue());
			}
		});
		RootPanel.get().add(list);

		click(list);
		assertTrue(list.getPopup().isShowing());
		Element items = list.getPopup().getWidget().getElement();
		// The popup shows one div per item, three here, and clicking the second picks index 1.
		assertEquals(3, items.getElementsByTagName("div").getLength());
		click(items.getElementsByTagName("div").getItem(1));
		assertFalse(list.getPopup().isShowing());
		assertEquals(1, list.getSelectedIndex());
		assertEquals("[selected 1]", calls.toString());
		assertEquals("two", list.getElement().getElementsByTagName("span").getItem(0).getInnerText());

		// The selection follows its item when items come or go before it.
		list.insertItem("zero", 0);
		// Inserting zero at 0 moves two to index 2, and the selection is expected to move with it.
		assertEquals("two", list.getItem(list.getSelectedIndex()));
		// Removing zero at 0 moves two back to 1, and removing three at 2, after it, leaves the
		// selection at 1.
		list.removeItem(0);
		list.removeItem(2);
		assertEquals(1, list.getSelectedIndex());
		assertEquals("two", list.getElement().getElementsByTagName("span").getItem(0).getInnerText());
	}

	public void testFormRowsButtonsEnterAndFocus() {
		Form form = new Form();
		final TextBox name = new TextBox(), city = new TextBox();
		form.setFormTitle("Place");
		form.addField("Name", name);
		form.addUnrelatedFieldGap();
		// The unrelated-field gap takes a row of its own, so city, added after it, lands on row 2
		// while name keeps row 0.
		form.addField("City", city, "km");
		Button ok = new Button("OK", new ClickHandler() {
			public void onClick(ClickEvent event) {
				calls.add("ok");
			}
		});
		form.setButtons(ok, new Button("Cancel"));
		form.setClickOkOnEnter(true);
		form.setDefaultFocusedWidget(city);
		RootPanel.get().add(form);

		assertEquals(0, form.getFieldRow(name));
		assertEquals(2, form.getFieldRow(city));
		// The OK button is expected to be widened to at least 50 px despite its short text.
		assertTrue(ok.getOffsetWidth() >= 50);
		// Key code 13 is Enter; with setClickOkOnEnter on, Enter in the name field clicks OK.
		NativeEvent enter = Document.get().createKeyDownEvent(false, false, false, false, 13);
		name.getElement().dispatchEvent(enter);
		assertEquals("[ok]", calls.toString());

		form.setFieldVisible(name, false);
		assertFalse(name.isVisible());
		// Removing name frees row 0, so the gap moves up and city goes from row 2 to 1, while the
		// removed field reports -1.
		form.removeField(name);
		assertEquals(-1, form.getFieldRow(name));
		assertEquals(1, form.getFieldRow(city));
		TextBox country = new TextBox();
		form.addField("Country", country);
		// A field added later goes below city, to row 2.
		assertEquals(1, form.getFieldRow(city));
		assertEquals(2, form.getFieldRow(country));
		eventually(new Runnable() {
			public void run() {
				// city was made the default focused widget, so it is expected to hold focus once
				// the form is shown, though Enter was sent to name.
				assertEquals(city.getElement(), focused());
			}
		});
	}

	/**
	 * Returns the element that has keyboard focus in the document.
	 */
	private static native Element focused() /*-{
		return $doc.activeElement;
	}-*/;

	/** A wizard of the given stages, each a button that goes on, and a last that finishes. */
	private class TestWizard extends Wizard {
		TestWizard(int stageCount) {
			// This outer callback records how the whole wizard ends, confirmed with a result or
			// denied.
			super(new DialogCallback() {
				public void confirmed(Object result) {
					calls.add("confirmed " + result);
				}

				public void denied() {
					calls.add("denied");
				}
			});
			for (int i = 1; i <= stageCount; i++) {
				// Every stage but the last continues to the next; the last finishes the wizard,
				// and with stageCount 0 no stage is added.
				final DialogCallback callback = i < stageCount ? makeContinuationCallback() : makeFinishCallback();
				final String result = "result of " + i;
				Button next = new Button("stage " + i, new ClickHandler() {
					public void onClick(ClickEvent event) {
						callback.confirmed(result);
					}
				});
				// The id lets the test find the stage's button in the document and see it leave
				// once the next stage shows.
				next.getElement().setId("stage" + i);
				addStage(next);
			}
		}
	}

	public void testWizardShowsItsStagesInTurnAndConfirmsOrDenies() {
		RootPanel.get().add(new TestWizard(2));
		click(Document.get().getElementById("stage1"));
		// Confirming stage 1 takes its button out of the document, so stage 2 replaces it.
		assertNull(Document.get().getElementById("stage1"));
		click(Document.get().getElementById("stage2"));
		// Only the finish callback reaches the outer callback, so stage 1's confirmation leaves no
		// record.
		assertEquals("[confirmed result of 2]", calls.toString());

		calls.clear();
		TestWizard cancelled = new TestWizard(2);
		RootPanel.get().add(cancelled);
		// Denying through a continuation callback is expected to reach the outer denied and end
		// the wizard.
		cancelled.makeContinuationCallback().denied();
		assertEquals("[denied]", calls.toString());

		calls.clear();
		// With no stages, the wizard is expected to confirm null by itself some time after it is
		// added, so the check waits.
		RootPanel.get().add(new TestWizard(0));
		eventually(new Runnable() {
			public void run() {
				assertEquals("[confirmed null]", calls.toString());
			}
		});
	}

	public void testGlassPaneCoversWithItsColourAndOpacity() {
		GlassPane glassPane = new GlassPane();
		glassPane.setColor("red");
		glassPane.setOpacity(0.5);
		RootPanel.get().add(glassPane);
		com.google.gwt.dom.client.Style style = glassPane.getElement().getStyle();
		assertEquals("red", style.getBackgroundColor());
		assertEquals("0.5", style.getOpacity());
		assertEquals("100%", style.getWidth());
		assertEquals("100%", style.getHeight());
		// The z-index is Integer.MAX_VALUE, 2147483647, so the pane lies above positioned elements
		// with any lower value.
		assertEquals(String.valueOf(Integer.MAX_VALUE), style.getZIndex());
	}

	public void testImageBordersPanelFramesItsChild() {
		// The names double as image file names, so each image can be found in the panel's HTML.
		final String[] names = { "cornerTopLeft", "cornerTopRight", "cornerBottomRight", "cornerBottomLeft", "topLeft", "top",
			"topRight", "rightTop", "right", "rightBottom", "bottomRight", "bottom", "bottomLeft", "leftBottom", "left", "leftTop" };
		ImageBordersPanel panel = new ImageBordersPanel(new ImageBordersPanel.BorderImages() {
			public ImageResource cornerTopLeft() { return image(names[0] + ".png", 8, 8); }
			public ImageResource cornerTopRight() { return image(names[1] + ".png", 8, 8); }
			public ImageResource cornerBottomRight() { return image(names[2] + ".png", 8, 8); }
			public ImageResource cornerBottomLeft() { return image(names[3] + ".png", 8, 8); }
			public ImageResource topLeft() { return image(names[4] + ".png", 4, 6); }
			public ImageResource top() { return image(names[5] + ".png", 1, 6); }
			public ImageResource topRight() { return image(names[6] + ".png", 4, 6); }
			public ImageResource rightTop() { return image(names[7] + ".png", 5, 4); }
			public ImageResource right() { return image(names[8] + ".png", 5, 1); }
			public ImageResource rightBottom() { return image(names[9] + ".png", 5, 4); }
			public ImageResource bottomRight() { return image(names[10] + ".png", 4, 7); }
			public ImageResource bottom() { return image(names[11] + ".png", 1, 7); }
			public ImageResource bottomLeft() { return image(names[12] + ".png", 4, 7); }
			public ImageResource leftBottom() { return image(names[13] + ".png", 3, 4); }
			public ImageResource left() { return image(names[14] + ".png", 3, 1); }
			public ImageResource leftTop() { return image(names[15] + ".png", 3, 4); }
		});
		Label child = new Label("framed");
		panel.setWidget(child);
		String html = panel.getElement().getInnerHTML();
		for (String name : names)
			assertTrue(name, html.contains(name + ".png"));
		com.google.gwt.dom.client.Style container = child.getElement().getParentElement().getStyle();
		// The insets follow the edge images, not the 8x8 corners: top 6 from the 6-high top
		// images, bottom 7, and right 5 and left 3 from the side widths.
		assertEquals("6px", container.getTop());
		assertEquals("5px", container.getRight());
		assertEquals("7px", container.getBottom());
		assertEquals("3px", container.getLeft());
	}

	public void testImageButtonsShowTheirStateAndClickWhileEnabled() {
		ImageButton button = new ImageButton("normal.png", "rollover.png", "selected.png", "disabled.png");
		button.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				calls.add("click");
			}
		});
		RootPanel.get().add(button);
		Element image = button.getElement().getElementsByTagName("img").getItem(0);
		assertTrue(image.getAttribute("src").endsWith("normal.png"));
		mouse(image, "mouseover");
		assertTrue(image.getAttribute("src").endsWith("rollover.png"));
		mouse(image, "mousedown");
		assertTrue(image.getAttribute("src").endsWith("selected.png"));
		// mouseup and click are sent separately, since a dispatched mouseup does not produce a
		// click of its own.
		mouse(image, "mouseup");
		mouse(image, "click");
		assertEquals("[click]", calls.toString());
		button.setEnabled(false);
		assertTrue(image.getAttribute("src").endsWith("disabled.png"));
		assertTrue(button.getStyleName().contains("gwtutils-ImageButton-disabled"));
		// Disabled, it keeps its image when the pointer comes, presses and goes.
		for (String type : new String[] { "mouseout", "mouseover", "mouseup", "mouseout" }) {
			mouse(image, type);
			assertTrue(type, image.getAttribute("src").endsWith("disabled.png"));
		}
		// Pointer visits while disabled leave no rollover style behind.
		assertFalse(button.getStyleName().contains("rollover"));
		// A click while disabled adds nothing, so calls still holds only the first click.
		click(image);
		assertEquals("[click]", calls.toString());

		ToggleImageButton toggle = new ToggleImageButton("t.png");
		RootPanel.get().add(toggle);
		// Each click on the toggle's image flips its state, and the toggled style name is expected
		// while it is on.
		click(toggle.getElement().getElementsByTagName("img").getItem(0));
		assertTrue(toggle.isToggled());
		assertTrue(toggle.getStyleName().contains("gwtutils-ToggleImageButton-toggled"));
		click(toggle.getElement().getElementsByTagName("img").getItem(0));
		assertFalse(toggle.isToggled());
	}

	public void testPlainHyperlinkHoldsItsContentUrlAndTarget() {
		PlainHyperlink link = new PlainHyperlink("http://example.org/a", "text");
		link.setTarget("_blank");
		assertEquals("A", link.getElement().getTagName().toUpperCase());
		assertEquals("http://example.org/a", link.getUrl());
		assertEquals("_blank", link.getElement().getAttribute("target"));
		assertEquals("text", link.getElement().getInnerText());
		Label label = new Label("widget");
		// A widget replaces the text, and its element becomes a direct child of the anchor.
		link.setContent(label);
		assertSame(label, link.getContent());
		assertEquals(link.getElement(), label.getElement().getParentElement());
	}
}
