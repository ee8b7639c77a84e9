package com.seldeto.map.client.tiles;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.Node;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.Widget;
import com.seldeto.gwtutils.client.geom.Size;
import com.seldeto.gwtutils.client.geom.SizeView;
import com.seldeto.gwtutils.client.ui.UiUtils;
import com.seldeto.map.client.Tile;

/**
 * A {@link Tile} that shows a given DOM {@link Node} inside a div, scaled to the requested tile size.
 * <br/>The node is appended to the div when loading starts and removed when loading is canceled.
 */
public abstract class NodeTile extends Tile {

	/** The {@link Node} shown by this tile */
	private final Node node;

	/** The configured tile size for this node */
	private final SizeView tileSize;



	/**
	 * Creates a new {@link NodeTile}
	 * @param node {@link Node} for the tile.
	 * @param tileSize the size of this tile at zoom 0
	 */
	public NodeTile(Node node, SizeView tileSize) {
		// Both arguments are required, since setTileSizePixels divides by the configured size.
		if (node == null)
			throw new IllegalArgumentException("node may not be null");
		if (tileSize == null)
			throw new IllegalArgumentException("tileSize may not be null");

		this.node = node;
		this.tileSize = new Size(tileSize);

		// The node is held in an empty div and appended only when loading starts.
		initWidget(new ElementWidget(DOM.createDiv()));
	}


	public Node getNode() {
		return node;
	}


	@Override
	public void startLoading() {
		// The tile is marked unready before the node is shown, so readiness reflects this load.
		markUnready();
		getElement().appendChild(node);
	}


	@Override
	public void cancelLoading() {
		getElement().removeChild(node);
	}


	/**
	 * Trasforms (scales) the element to be of the correct size at the current zoom level.
	 * @param tileSize the {@link Tile}'s size, in pixels at the current zoom level
	 */
	@Override
	public void setTileSizePixels(SizeView tileSize) {
		// Scale = requested / configured size. A 256-wide tile shown at 512 gives a scale of 2.
		double xScale = (double)tileSize.getWidth() / this.tileSize.getWidth();
		double yScale = (double)tileSize.getHeight() / this.tileSize.getHeight();

		// Scaling from the top-left corner keeps the tile's position and grows it right and down.
		UiUtils.setTransformOrigin(getElement(), "0 0");
		UiUtils.setTransform(getElement(), "scale(" + xScale + "," + yScale + ")");
	}




	/**
	 * A {@link Widget} that wraps an already-existing DOM {@link Element}.
	 */
	private static class ElementWidget extends Widget {
		public ElementWidget(Element element) {
			// Adopts the given element as this widget's root element.
			setElement(element);
		}
	}
}
