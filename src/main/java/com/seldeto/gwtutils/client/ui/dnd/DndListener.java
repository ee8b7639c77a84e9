package com.seldeto.gwtutils.client.ui.dnd;

/**
 * A listener of DnD-related events useful when multiple {@linkplain DropTarget drop targets} for
 * multiple {@linkplain Draggable draggables} need to share a listener.
 *
 */
public interface DndListener {


	/**
	 * Called when a drag of the given draggable starts.
	 *
	 * @param draggable the {@link Draggable} that is being dragged.
	 */
	public void onDragStart(Draggable draggable);


	/**
	 * Called when the given draggable is over the given drop target.
	 *
	 * @param draggable the {@link Draggable} that was dragged into the given {@link DropTarget}.
	 * @param dropTarget the {@link DropTarget} the given {@link Draggable} was dragged into.
	 */
	public void onDragInto(Draggable draggable, DropTarget dropTarget);


	/**
	 * Called when the given draggable moves out of the given drop target.
	 *
	 * @param draggable the {@link Draggable} that was dragged out of the given {@link DropTarget}.
	 * @param dropTarget the {@link DropTarget} the given {@link Draggable} was dragged out of.
	 */
	public void onDragOut(Draggable draggable, DropTarget dropTarget);


	/**
	 * Called when the given draggable is dropped onto the given drop target.
	 *
	 * @param draggable the {@link Draggable} that was dropped onto the given {@link DropTarget}.
	 * @param dropTarget the {@link DropTarget} the given {@link Draggable} was dropped onto.
	 *                   The target could be <tt>null</tt>, indicating the draggable wasn't dropped
	 *                   onto any of the specified {@link DropTarget}s.
	 */
	public void onDrop(Draggable draggable, DropTarget dropTarget);


	/**
	 * Called when the given draggable's drag was cancelled.
	 *
	 * @param draggable the {@link Draggable} that was cancelled.
	 */
	public void onDragCancel(Draggable draggable);

}
