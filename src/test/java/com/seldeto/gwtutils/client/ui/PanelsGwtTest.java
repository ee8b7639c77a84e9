/*
 * Drives the library's panels, fade animation, drag and drop and image loading in a GWT test
 * browser. Callbacks record strings in the shared calls list, and each test compares that list's
 * text with the expected order. Widgets are attached to RootPanel, which gwtTearDown clears after
 * each test. Checks that can only pass after deferred layout, timers or image events are wrapped
 * in the inherited eventually. The image test swaps the page's Image constructor for a recorder
 * while it loads and restores it in a finally block.
 */
package com.seldeto.gwtutils.client.ui;

import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.dom.client.NativeEvent;
import com.seldeto.gwtutils.client.GwtTestCaseBase;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RequiresResize;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.seldeto.gwtutils.client.geom.Point;
import com.seldeto.gwtutils.client.geom.PointView;
import com.seldeto.gwtutils.client.ui.animations.FadeAnimation;
import com.seldeto.gwtutils.client.ui.dnd.DndListener;
import com.seldeto.gwtutils.client.ui.dnd.DragAndDrop;
import com.seldeto.gwtutils.client.ui.dnd.Draggable;
import com.seldeto.gwtutils.client.ui.dnd.DropTarget;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasAllMouseHandlers;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The library's panels, animations, drag and drop and image loading, used as their Javadoc says.
 */
public class PanelsGwtTest extends GwtTestCaseBase {

	/**
	 * Callbacks append to it in the order they run, and assertions compare its toString form, such
	 * as [a, b].
	 */
	private final List<String> calls = new ArrayList<String>();

	@Override
	protected void gwtTearDown() {
		// Detaches everything a test added, so its widgets and handlers don't reach into the next
		// test.
		RootPanel.get().clear();
	}

	/**
	 * Records each onResize call, so a test can tell which children a panel passes resizing on to,
	 * and in what order.
	 */
	private class ResizeLabel extends Label implements RequiresResize {
		ResizeLabel(String text) {
			super(text);
		}

		public void onResize() {
			calls.add("resized " + getText());
		}
	}

	public void testPanelsLayOutTheirChildren() {
		PilePanel pile = new PilePanel();
		Label bottom = new Label("bottom"), top = new Label("top");
		// top is added with 5 as its second argument and bottom without one, yet top is expected
		// on top, so the order of adding alone does not decide the stacking.
		pile.add(top, 5);
		pile.add(bottom);
		assertSame(top, pile.getTopWidget());
		// Each child is expected to be absolutely positioned and stretched to the panel's full
		// width.
		assertEquals("absolute", bottom.getElement().getStyle().getPosition());
		assertEquals("100%", bottom.getElement().getStyle().getWidth());

		WrapperPanel wrapper = new WrapperPanel(new ResizeLabel("wrapped"));
		// WrapperPanel is expected to give its child full height and to pass onResize to it, which
		// makes the first entry in calls.
		assertEquals("100%", wrapper.getWidget().getElement().getStyle().getHeight());
		wrapper.onResize();

		// InlineSimplePanel is expected to build a span rather than a div, so it can sit inline.
		assertEquals("SPAN", new InlineSimplePanel(new Label("x")).getElement().getTagName().toUpperCase());

		DeckLayoutPanel deck = new DeckLayoutPanel();
		deck.add(new ResizeLabel("card 1"));
		deck.add(new ResizeLabel("card 2"));
		deck.showWidget(1);
		// Both cards are expected to resize, the hidden first one as well as the shown second, in
		// the order they were added.
		deck.onResize();
		assertEquals("[resized wrapped, resized card 1, resized card 2]", calls.toString());

		FlowPanel parent = new FlowPanel();
		UiBinderLayoutSize size = new UiBinderLayoutSize();
		// Sizes are set as strings and read back as numbers, so "12.5" gives 12.5.
		size.setWidth("12.5");
		size.setHeight("3");
		assertEquals(12.5, size.getWidth(), 0);
		parent.add(size);
		RootPanel.get().add(parent);
		// Right after adding it is still a child; it takes itself out only later, so the check for
		// 0 waits.
		assertEquals(1, parent.getWidgetCount());
		eventually(new Runnable() {
			public void run() {
				// It only carries its size to the UiBinder template, and leaves the page once loaded.
				assertEquals(0, parent.getWidgetCount());
			}
		});
	}

	public void testEventCancellingPanelStopsTheBubblingOfItsMaskAndKeepsItsHandlers() {
		Label label = new Label("x");
		// Once the masks below are set, the label's mouse-up is expected to stop at this panel, so
		// the FocusPanel's mouse-up handler never records parent up.
		EventCancellingPanel panel = new EventCancellingPanel(label, Event.ONMOUSEDOWN, 0);
		FocusPanel parent = new FocusPanel(panel);
		parent.addMouseUpHandler(new MouseUpHandler() {
			public void onMouseUp(MouseUpEvent event) {
				calls.add("parent up");
			}
		});
		RootPanel.get().add(parent);
		panel.addDomHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				calls.add("click");
			}
		}, ClickEvent.getType());
		// Masks without clicks leave the click handler its clicks.
		panel.setCancelBubbleEventsMask(Event.ONMOUSEUP);
		panel.setPreventDefaultEventsMask(Event.ONMOUSEDOWN);
		// Only the handler added on the panel itself runs, so calls holds click and no parent up.
		click(label.getElement(), NativeEvent.BUTTON_LEFT, 0, 0);
		assertEquals("[click]", calls.toString());
	}

	public void testAdjustableDockLayoutPanelAnimatesToTheNewSize() {
		final AdjustableDockLayoutPanel dock = new AdjustableDockLayoutPanel(Unit.PX);
		final Label west = new Label("west");
		dock.addWest(west, 50);
		dock.add(new Label("centre"));
		dock.setPixelSize(400, 300);
		RootPanel.get().add(dock);
		// The west widget grows from 50 to 120 px while attached, and its container's width is
		// expected to reach 120px only later, so the check goes through eventually.
		dock.setWidgetSize(west, 120, 0);
		eventually(new Runnable() {
			public void run() {
				assertEquals("120px", dock.getWidgetContainerElement(west).getStyle().getWidth());
			}
		});
	}

	public void testFadeAnimationEndsAtTheEndOpacityAndEndStopsIt() {
		final SimplePanel faded = new SimplePanel(), stopped = new SimplePanel();
		// fade runs for 300 ms from 0.2 to 1 and is left to finish; stop runs for 5000 ms from 1
		// to 0 and is ended early.
		final FadeAnimation fade = new FadeAnimation(300, faded.getElement(), 0.2, 1);
		final FadeAnimation stop = new FadeAnimation(5000, stopped.getElement(), 1, 0);
		fade.start();
		stop.start();
		assertTrue(fade.isRunning());
		eventually(new Runnable() {
			// Keeps the early end and its opacity check to the first run of this body; any later
			// run repeats only the final checks.
			boolean stoppedEarly;

			public void run() {
				if (!stoppedEarly) {
					stop.end();
					stoppedEarly = true;
					// end() is expected to set the end opacity, 0, at once, instead of leaving the
					// value reached so far.
					assertEquals("0", stopped.getElement().getStyle().getOpacity());
				}
				assertFalse(fade.isRunning());
				assertFalse(stop.isRunning());
				assertEquals("1", faded.getElement().getStyle().getOpacity());
			}
		});
	}

	public void testDragAndDropReportsTheDropOnATarget() {
		final FocusPanel handle = new FocusPanel(new Label("drag me"));
		final Label target = new Label("target"), other = new Label("other");
		// The handle is 40x40 at the page's corner, so a drag from 20,20 starts at its centre;
		// target and other are placed so the second drag overlaps both.
		target.setPixelSize(120, 80);
		other.setPixelSize(100, 100);
		RootPanel.get().add(handle, 0, 0);
		RootPanel.get().add(target, 300, 0);
		RootPanel.get().add(other, 380, 135);
		handle.setPixelSize(40, 40);
		final PointView[] into = new PointView[1];

		Draggable draggable = new Draggable() {
			public Widget getDraggedWidget() {
				Label dragged = new Label("dragged");
				dragged.setPixelSize(100, 100);
				return dragged;
			}

			public HasAllMouseHandlers getDragHandle() {
				return handle;
			}

			public PointView getDragHandleOffset() {
				return null;
			}

			public void onDragStart() {
				calls.add("start");
			}

			public void onDrop(DropTarget dropTarget) {
				// Records the target's label text, or null when the drop lands on no target.
				calls.add("dropped on " + (dropTarget == null ? null : ((Label) dropTarget.getDropWidget()).getText()));
			}

			public void onDragCancel() {
				calls.add("cancel");
			}
		};
		// Both targets are built the same way; each inner class captures its own final widget, and
		// onDragInto leaves the latest offset in into[0].
		DropTarget[] targets = new DropTarget[2];
		for (int i = 0; i < 2; i++) {
			final Label widget = i == 0 ? target : other;
			targets[i] = new DropTarget() {
				public Widget getDropWidget() { return widget; }
				public void onDragStart(Draggable d) {}
				public void onDragInto(Draggable d, PointView offset) {
					into[0] = offset;
				}
				public void onDragOut(Draggable d) {}
				public void onDragCancel(Draggable d) {}
				public void receive(Draggable d, PointView offset) {
					calls.add(widget.getText() + " receives at " + offset);
				}
			};
		}
		DndListener listener = new DndListener() {
			public void onDragStart(Draggable d) {}
			public void onDragInto(Draggable d, DropTarget t) {
				// Records only the first entry into each target, so moves that report the same
				// target again leave the expected list unchanged.
				if (!calls.contains("into " + ((Label) t.getDropWidget()).getText()))
					calls.add("into " + ((Label) t.getDropWidget()).getText());
			}
			public void onDragOut(Draggable d, DropTarget t) {}
			public void onDrop(Draggable d, DropTarget t) {
				calls.add("listener: drop on " + ((Label) t.getDropWidget()).getText());
			}
			public void onDragCancel(Draggable d) {}
		};
		// The returned object serves only to undo the registration through makeUndraggable.
		Object dragManager = DragAndDrop.makeDraggable(draggable, Arrays.asList(targets), Arrays.asList(listener));

		// The ghost's centre stands at the target's centre: both offsets run from the target's top-left to it.
		drag(handle.getElement(), NativeEvent.BUTTON_LEFT, false, 20, 20, 330, 10);
		// Grabbed 20,20 into the handle and released at 330,10, the 100x100 ghost spans 310..410
		// by -10..90, so its centre 360,40 lies 60,40 from the target's top-left at 300,0.
		assertEquals(new Point(60, 40), into[0]);
		assertEquals("[start, into target, target receives at " + new Point(60, 40) + ", dropped on target, listener: drop on target]", calls.toString());

		// The ghost covers 40x40 of the target and 100x5 of the other: the greater area wins.
		calls.clear();
		drag(handle.getElement(), NativeEvent.BUTTON_LEFT, false, 20, 20, 400, 60);
		// Released at 400,60, the ghost spans 380..480 by 40..140 against the target's 300..420 by
		// 0..80 and the other's 380..480 by 135..235, and its centre 430,90 lies 130,90 from the
		// target's corner.
		assertEquals("[start, into target, target receives at " + new Point(130, 90) + ", dropped on target, listener: drop on target]", calls.toString());

		calls.clear();
		DragAndDrop.makeUndraggable(dragManager);
		drag(handle.getElement(), NativeEvent.BUTTON_LEFT, false, 20, 20, 330, 30);
		// After makeUndraggable, the same drag over the target reaches neither the draggable, the
		// targets nor the listener.
		assertEquals("[]", calls.toString());
	}

	public void testImageLoadingManagerLimitsLoadsPerHost() {
		ImageLoadListener listener = new ImageLoadListener() {
			public void imageLoaded(String url, int width, int height) {
				calls.add("loaded " + url + " " + width + "x" + height);
			}

			public void imageFailed(String url) {
				calls.add("failed " + url);
			}
		};
		recordImages();
		try {
			// Four loads go to a.example and one to b.example, all with one listener that records
			// loaded with the reported size, or failed.
			ImageLoadingManager.load("http://a.example/1.png", listener);
			ImageLoadingManager.load("http://a.example/2.png", listener);
			ImageLoadingManager.load("http://a.example/3.png", listener);
			ImageLoadingManager.load("http://a.example/4.png", listener);
			ImageLoadingManager.load("http://b.example/5.png", listener);
			ImageLoadingManager.cancel("http://a.example/3.png", listener);
			// Two images of a host load at once; the others wait.
			assertEquals("http://a.example/1.png http://a.example/2.png http://b.example/5.png", imageSources());
			// finishImage counts the recorded images in creation order: 0 is 1.png, which loads at
			// 256x128, and 1 is 2.png, which fails, and each frees a place on a.example.
			finishImage(0, true);
			finishImage(1, false);
		} finally {
			// Restored before waiting, so whatever runs later gets the browser's real Image again.
			restoreImages();
		}
		eventually(new Runnable() {
			public void run() {
				assertEquals("[loaded http://a.example/1.png 256x128, failed http://a.example/2.png]", calls.toString());
				// The cancelled third never starts; the fourth takes a freed place (in a reused image).
				assertTrue(imageSources(), imageSources().contains("4.png") && !imageSources().contains("3.png"));
			}
		});
	}

	/** Records the images that the page makes, whose loading the test then finishes as a browser would. */
	private static native void recordImages() /*-{
		window.realImage = window.Image;
		window.images = [];
		window.Image = function() { window.images.push(this); };
	}-*/;

	/**
	 * Reads the constructor that recordImages saved, so it needs recordImages to have run first.
	 */
	private static native void restoreImages() /*-{
		window.Image = window.realImage;
	}-*/;

	/**
	 * Gives the src of every recorded image in creation order, joined with single spaces.
	 */
	private static native String imageSources() /*-{
		return window.images.map(function(image) { return image.src; }).join(" ");
	}-*/;

	/**
	 * Sets a fixed 256x128 size and calls onload or onerror, as a browser does when loading ends,
	 * so the image must already have that handler set.
	 */
	private static native void finishImage(int index, boolean loaded) /*-{
		var image = window.images[index];
		image.width = 256;
		image.height = 128;
		if (loaded)
			image.onload();
		else
			image.onerror();
	}-*/;
}
