package com.seldeto.gwtutils.client.ui.dnd;

import com.google.gwt.user.client.ui.Widget;
import com.seldeto.gwtutils.client.geom.PointView;

/**
 * Represents a drop target, as understood by {@link DragAndDrop}.
 *
 */
public interface DropTarget {


	/**
	 * Returns the drop target's drop widget.  This is the widget that the
	 * draggables will be dropped onto.
	 *
	 * @return The drop widget.
	 */
	public Widget getDropWidget();


	/**
	 * Called when a drag of the given draggable starts.  Provides a hook for visual effects
	 * to let the user know a drop can happen.
	 *
	 * @param draggable the {@link Draggable} whose drag started.
	 */
	public void onDragStart(Draggable draggable);


	/**
	 * Called when a draggable is dragged over the drop target.
	 *
	 *
	 * @param draggable the {@link Draggable} that was dragged into this drop target.
	 * @param offsetFromTopLeft the draggable's center's offset from the drop target's top-left.
	 */
	public void onDragInto(Draggable draggable, PointView offsetFromTopLeft);


	/**
	 * Called when a draggable is dragged out of the drop target.
	 *
	 * @param draggable the {@link Draggable} that was dragged out of this drop target.
	 */
	public void onDragOut(Draggable draggable);


	/**
	 * Called when a draggable's drag is cancelled.  Provides a hook for visual effects
	 * to let the user know the drag was cancelled and nothing will happen if the draggeable
	 * is dropped onto the drop target.
	 *
	 * @param draggable the {@link Draggable} whose drag was cancelled.
	 */
	public void onDragCancel(Draggable draggable);


	/**
	 * Receives a draggable dropped onto it.
	 *
	 * @param draggable the {@link Draggable} that was dropped onto this drop target.
	 * @param offsetFromTopLeft the draggable's center's offset from the drop target's top-left.
	 */
	public void receive(Draggable draggable, PointView offsetFromTopLeft);

}
