package com.seldeto.gwtutils.client.ui.dnd;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.HasAllMouseHandlers;
import com.google.gwt.event.dom.client.MouseMoveEvent;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;
import com.seldeto.gwtutils.client.geom.Point;
import com.seldeto.gwtutils.client.geom.PointView;
import com.seldeto.gwtutils.client.geom.Rectangle;
import com.seldeto.gwtutils.client.ui.GlassPane;
import com.seldeto.gwtutils.client.ui.UiUtils;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.DragCancelEvent;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.DragEndEvent;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.DragMoveEvent;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.DragRecognizer;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.DragStartEvent;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.HandlesAllDragEvents;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Provides utility methods for drag-and-drop.
 *
 */
public class DragAndDrop {


	/**
	 * Makes the given {@link Draggable Draggable} draggable over the given {@linkplain DropTarget drop targets}.
	 *
	 * @param draggable the {@link Draggable} to make draggable.
	 * @param dropTargets the {@linkplain DropTarget drop targets} to drop the given {@linkplain Draggable draggable}
	 *                    on.
	 * @param dndListeners the {@linkplain DndListener DnD listeners} to notify about the drag-and-drop activity.
	 *                     This may be <tt>null</tt>, in which case it has the same effect as an empty collection.
	 *
	 * @return An object that can be passed to {@link #makeUndraggable(Object)} to make the
	 *         {@link Draggable draggable} undraggable again.
	 */
	public static Object makeDraggable(Draggable draggable, Collection<? extends DropTarget> dropTargets,
	                                Collection<? extends DndListener> dndListeners){
		// The constructor attaches the recognizer to the drag handle. The returned object is the
		// only way to detach it again.
		return new DragManager(draggable, dropTargets, dndListeners);
	}


	/**
	 * Makes a {@link Draggable Draggable} no longer draggable, given the object returned by
	 * {@link #makeDraggable(Draggable, java.util.Collection, Collection)}.
	 *
	 * @param dragManager an object returned by the call to {@link #makeDraggable(Draggable, java.util.Collection,
	 *                    Collection)}
	 */
	public static void makeUndraggable(Object dragManager){
		// The manager is returned as a plain Object, so it is checked here. Any other object,
		// including null, is rejected.
		if (!(dragManager instanceof DragManager))
			throw new IllegalArgumentException("The specified argument is not a \"drag manager\"");

		DragManager manager = (DragManager)dragManager;
		// This only detaches the mouse handlers. A drag already in progress is not cancelled here.
		manager.disable();
	}


	/**
	 * Manages the drag-and-drop, using a {@link DragRecognizer}.
	 *
	 */
	private static class DragManager extends HandlesAllDragEvents {


		/**
		 * The minimum drag distance needed to trigger the drag
		 */
		private static final int DRAG_TRIGGER_DISTANCE = 10;


		/** The widget to intercept all drag events */
		private static final Widget glassPane;


		/** Create the glass pane and make it invisible */
		static {
			// Runs once, when the class is first used. One glass pane is shared by every manager.
			glassPane = new GlassPane();

			glassPane.getElement().getStyle().setPosition(Style.Position.FIXED);

			// The pane stays hidden until a drag actually starts and is hidden again on drop or
			// cancel.
			glassPane.setVisible(false);
			RootPanel.get().add(glassPane);
		}


		/** The draggable to manage */
		private final Draggable draggable;


		/** The drop targets to drop the draggable on */
		private final Collection<DropTarget> dropTargets;


		/** The drag-and-drop listeners */
		private final List<DndListener> listeners;


		/** The {@link DragRecognizer} */
		private final DragRecognizer dragRecognizer;


		// ------------------------------------ State vars -----------------------------------------


		/** The dragged widget or <tt>null</tt> if no drag has actually started */
		private Widget draggedWidget = null;


		/** The current drop target or <tt>null</tt> if the draggable isn't over any of the drop widgets */
		private DropTarget currentDropTarget = null;


		/** The offset of the drag handle from the cursor */
		private Point cursorWidgetOffset = null;


		/**
		 * Creates a {@link DragManager} with the given properties.
		 *
		 * @param draggable the {@link Draggable} to manage.
		 * @param dropTargets the {@link DropTarget}s to drop the given {@linkplain Draggable draggable} on.
		 * @param listeners any {@linkplain DndListener listeners} to notify of the drag-and-drop activity.
		 */
		public DragManager(Draggable draggable, Collection<? extends DropTarget> dropTargets,
		                   Collection<? extends DndListener> listeners){
			if (draggable == null)
				throw new IllegalArgumentException("draggable may not be null");

			if (dropTargets == null)
				throw new IllegalArgumentException("dropTargets may not be null");
			if (dropTargets.isEmpty())
				throw new IllegalArgumentException("dropTargets may not be empty");

			this.draggable = draggable;
			// The copies keep later changes to the caller's collections from affecting this
			// manager.
			this.dropTargets = new ArrayList<DropTarget>(dropTargets);
			// A null listeners argument behaves as an empty list, so the loops below need no null
			// checks.
			this.listeners = (listeners == null) ? Collections.<DndListener>emptyList() : new ArrayList<DndListener>(listeners);

			dragRecognizer = new DragRecognizer(this, draggable.getDragHandle(), DragRecognizer.STANDARD_DRAG_CONDITION);
			handle(dragRecognizer);
		}


		/**
		 * Disables this manager.
		 */
		public void disable(){
			// With a null source, setMouseEventsSource removes every handler and registers none.
			dragRecognizer.setMouseEventsSource((HasAllMouseHandlers)null);
		}


		/**
		 * Finds the {@linkplain DropTarget drop target} with the greatest area covered by the {@linkplain #draggedWidget
		 * dragged widget}.
		 *
		 * @return The drop target with the greatest area intersection with the {@linkplain #draggedWidget dragged widget},
		 * or <tt>null</tt> if there is no intersection.
		 */
		private DropTarget findCurrentDropTarget(){
			// Both rectangles use client coordinates, so they can be compared directly.
			Rectangle draggedWidgetBounds = UiUtils.getBoundsClient(draggedWidget);

			double greatestArea = 0;
			DropTarget currentDropTarget = null;

			// One scratch rectangle is handed to getIntersection on every pass of the loop.
			Rectangle tempRect = new Rectangle();
			for (DropTarget dropTarget : dropTargets){
				Rectangle intersection = draggedWidgetBounds.getIntersection(UiUtils.getBoundsClient(dropTarget.getDropWidget()), tempRect);
				if (intersection == null)
					continue;

				double area = intersection.getWidth() * intersection.getHeight();
				// The comparison is strict, so a tie keeps the earlier target in dropTargets
				// order. A zero value never selects a target.
				if (area > greatestArea){
					greatestArea = area;
					currentDropTarget = dropTarget;
				}
			}

			return currentDropTarget;
		}


		/**
		 * Called when the {@linkplain #draggable draggable} is pressed down.
		 *
		 * @param event the {@link DragStartEvent}.
		 */
		@Override
		public void onDragStart(DragStartEvent event){
			// The offset is taken at press time and used later to place the dragged widget
			// relative to the pointer.
			// A null handle offset is the handle at the draggable's own top-left.
			PointView handleOffset = draggable.getDragHandleOffset();
			cursorWidgetOffset = event.getLocation().getDistancePoint(handleOffset == null ? new Point() : handleOffset, cursorWidgetOffset);
		}


		/**
		 * Called when the {@linkplain #draggable draggable} drag is cancelled.
		 *
		 * @param source the {@link DragCancelEvent}.
		 */
		@Override
		public void onDragCancel(DragCancelEvent source){
			// A press that never reached the trigger distance added no widget, so there is nothing
			// to notify or undo.
			if (draggedWidget == null)
				return;

			// Notifications go to targets, then the draggable, then listeners, before the widget
			// is removed and the state is reset.
			for (DropTarget dropTarget : dropTargets)
				dropTarget.onDragCancel(draggable);


			draggable.onDragCancel();

			for (DndListener listener : listeners)
				listener.onDragCancel(draggable);


			RootPanel.get().remove(draggedWidget);
			// Clearing this makes the next press start again from the trigger-distance check.
			draggedWidget = null;
			currentDropTarget = null;

			glassPane.setVisible(false);
		}


		/**
		 * Called when the {@linkplain #draggable draggable} is released.
		 *
		 * @param event the {@link DragEndEvent}.
		 */
		@Override
		public void onDragEnd(DragEndEvent event){
			if (draggedWidget == null)
				return;

			// Every target except the chosen one gets onDragCancel. The chosen one gets receive
			// instead.
			for (DropTarget dropTarget : dropTargets){
				if (dropTarget != currentDropTarget)
					dropTarget.onDragCancel(draggable);
			}


			// With no target, the draggable and the listeners get a null drop target.
			if (currentDropTarget == null){
				draggable.onDrop(null);

				for (DndListener listener : listeners)
					listener.onDrop(draggable, null);
			} else{
				Rectangle draggedWidgetBounds = UiUtils.getBoundsClient(draggedWidget);
				Rectangle dropWidgetBounds = UiUtils.getBoundsClient(currentDropTarget.getDropWidget());
				// This reads the dragged widget's bounds, so it must run before the widget is
				// removed below.
				currentDropTarget.receive(draggable, dropWidgetBounds.getTopLeft().getDistancePoint(draggedWidgetBounds.getCenter()));

				draggable.onDrop(currentDropTarget);

				for (DndListener listener : listeners)
					listener.onDrop(draggable, currentDropTarget);
			}


			RootPanel.get().remove(draggedWidget);
			draggedWidget = null;
			currentDropTarget = null;

			glassPane.setVisible(false);
		}


		/**
		 * Called when the {@linkplain #draggable draggable} is moved.
		 *
		 * @param event the {@link DragMoveEvent}.
		 */
		@Override
		public void onDragMove(DragMoveEvent event){
			// A drag is already under way. Below this branch, the press has not yet moved far
			// enough to count.
			if (draggedWidget != null){
				MouseMoveEvent sourceEvent = event.getSourceEvent();

				int pointerX = sourceEvent.getClientX();
				int pointerY = sourceEvent.getClientY();

				// This keeps the browser's default handling and other handlers from acting on
				// moves during the drag.
				sourceEvent.getNativeEvent().stopPropagation();
				sourceEvent.getNativeEvent().preventDefault();


				RootPanel rootPanel = RootPanel.get();
				// Follows the pointer while keeping the offset recorded at press time.
				rootPanel.setWidgetPosition(draggedWidget, pointerX + cursorWidgetOffset.getX(), pointerY + cursorWidgetOffset.getY());


				DropTarget newDropTarget = findCurrentDropTarget();
				// onDragOut fires only when the target changes. While the pointer stays over one
				// target, onDragInto repeats on every move.
				if ((currentDropTarget != null) && (currentDropTarget != newDropTarget)){
					currentDropTarget.onDragOut(draggable);

					for (DndListener listener : listeners)
						listener.onDragOut(draggable, currentDropTarget);
				}
				currentDropTarget = newDropTarget;
				if (currentDropTarget != null){
					Rectangle draggedWidgetBounds = UiUtils.getBoundsClient(draggedWidget);
					Rectangle dropWidgetBounds = UiUtils.getBoundsClient(currentDropTarget.getDropWidget());

					PointView offset = dropWidgetBounds.getTopLeft().getDistancePoint(draggedWidgetBounds.getCenter());
					currentDropTarget.onDragInto(draggable, offset);

					for (DndListener listener : listeners)
						listener.onDragInto(draggable, currentDropTarget);
				}
			} else{
				// The drag begins once the event's offset reaches DRAG_TRIGGER_DISTANCE (10).
				// Smaller movements leave nothing added or notified.
				if (event.getOffset().getDistanceFromOrigin() >= DRAG_TRIGGER_DISTANCE){
					MouseMoveEvent sourceEvent = event.getSourceEvent();

					int pointerX = sourceEvent.getClientX();
					int pointerY = sourceEvent.getClientY();

					draggedWidget = draggable.getDraggedWidget();

					RootPanel rootPanel = RootPanel.get();
					// Placing the widget on the root panel at an absolute position keeps it from
					// being constrained by the original parent.
					rootPanel.add(draggedWidget, pointerX + cursorWidgetOffset.getX(), pointerY + cursorWidgetOffset.getY());
					// This keeps the dragged widget above other page content.
					draggedWidget.getElement().getStyle().setZIndex(Integer.MAX_VALUE - 1);

					draggable.onDragStart();
					for (DropTarget dropTarget : dropTargets)
						dropTarget.onDragStart(draggable);
					for (DndListener listener : listeners)
						listener.onDragStart(draggable);

					// The glass pane is shown only after every start notification has gone out.
					glassPane.setVisible(true);
				}
			}
		}

	}

}
