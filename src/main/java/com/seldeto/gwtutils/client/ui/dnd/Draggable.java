package com.seldeto.gwtutils.client.ui.dnd;

import com.google.gwt.event.dom.client.HasAllMouseHandlers;
import com.google.gwt.user.client.ui.Widget;
import com.seldeto.gwtutils.client.geom.PointView;

/**
 * Represents a draggable element, as understood by {@link DragAndDrop}.  A {@link Draggable} can be
 * dropped on {@linkplain DropTarget DropTargets}.
 *
 */
public interface Draggable {


	/**
	 * Creates and returns the dragged {@link Widget} from the original one, so it can move across
	 * the screen, unrestricted by the position of its "parent".
	 * <p>
	 * <b>NOTE:</b> this could be the original widget itself (in which case {@link #getDragHandleOffset()} will
	 * return the offset of the handle relative to the original position of the node), but doing so will
	 * cause some weird behavior, namely that in the drop to the new parent, the original node will be removed
	 * from the old parent, thus changing the relative offset of the handle from the cursor by the amount the
	 * node shifts).
	 *
	 * @return A new a {@link Widget} that represents the widget being dragged. 
	 */
	public Widget getDraggedWidget();
	
	
	/**
	 * Returns the drag handle, the widget which is used to drag this {@link Draggable draggable}.
	 *
	 * @return The drag handle widget.
	 */
	public HasAllMouseHandlers getDragHandle();
	
	
	/**
	 * Returns the offset of the drag handle from the draggable itself.  This is optional.
	 *
	 * @return The offset of the drag handle from the draggable itself, or <tt>null</tt> if
	 *         there's no defined offset.
	 */
	public PointView getDragHandleOffset();
	
	
	/**
	 * Called when this widget's drag starts.
	 */
	public void onDragStart();


	/**
	 * Called when this widget is dropped onto a {@link DropTarget}.
	 *
	 * @param dropTarget the {@link DropTarget} this widget was dropped onto.
	 */
	public void onDrop(DropTarget dropTarget);


	/**
	 * Called when this widget's drag is cancelled.
	 */
	public void onDragCancel();

}
