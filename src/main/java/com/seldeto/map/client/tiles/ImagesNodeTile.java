package com.seldeto.map.client.tiles;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.Node;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.dom.client.Style;
import com.seldeto.gwtutils.client.event.Callback;
import com.seldeto.gwtutils.client.event.GroupReadyListener;
import com.seldeto.gwtutils.client.event.ReadyListener;
import com.seldeto.gwtutils.client.geom.SizeView;
import com.seldeto.gwtutils.client.ui.UiUtils;

import java.util.LinkedList;

/**
 * A {@link NodeTile} that becomes ready when all its {@code img} elements have loaded.
 */
public class ImagesNodeTile extends NodeTile {

	/** Detects when this tile's {@code img} elements become ready */
	private final GroupReadyListener<Element, ImagesNodeTile> imagesReadyListener =
		new GroupReadyListener<Element, ImagesNodeTile>(new ReadyListener<ImagesNodeTile>() {

			@Override
			public void becameReady(ImagesNodeTile imagesTile) {
				// The tile becomes ready once the group reports all its images ready.
				areImagesLoaded = true;
				markReady();
			}


			@Override
			public void becameUnready(ImagesNodeTile imagesTile) {
				areImagesLoaded = false;
			}

		}, this);


	/** Whether all the {@code img} elements have loaded, so that no load event is still to come */
	private boolean areImagesLoaded = true;



	/**
	 * Creates a new {@link ImagesNodeTile}
	 * @param node {@link Node} to be used as the tile's visible part
	 * @param tileSize the size of this tile at zoom 0
	 */
	public ImagesNodeTile(Node node, SizeView tileSize) {
		super(node, tileSize);

		// Images are registered at construction, before the node is attached by startLoading.
		registerImageLoadListeners(getNode());
	}


	/**
	 * Finds all the {@code img} elements under the given node (including the node itself)
	 * and registers load callbacks on them.
	 * @param node the node under which {@code img} elements should be found
	 */
	private void registerImageLoadListeners(Node node) {
		// Only element nodes can be or contain img elements. Text and comment nodes are skipped.
		if (node.getNodeType() != Node.ELEMENT_NODE)
			return;

		Element element = Element.as(node);
		if ("img".equalsIgnoreCase(element.getTagName())) {
			// Each image counts as unready before its load listener is added, so the group waits
			// for it.
			imagesReadyListener.becameUnready(element);
			UiUtils.addLoadListener(element, new Callback<Element>() {
				@Override
				public void callback(Element element) {
					// An image rejected by isReallyReady stays unready, and so does the tile.
					if (isReallyReady(element))
						imagesReadyListener.becameReady(element);
				}
			});
		}


		// The recursion goes depth-first through every descendant, so nested images are registered
		// too.
		NodeList<Node> childNodes = element.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			registerImageLoadListeners(childNodes.getItem(i));
		}
	}


	/**
	 * Whether the given loaded {@code img} element should count as ready.
	 * This default implementation always returns true; subclasses may override it.
	 *
	 * @param img the {@link Element} for an {@code img} element.
	 * @return whether the image counts as ready
	 */
	protected boolean isReallyReady(Element img) {
		return true;
	}


	@Override
	public void startLoading() {
		super.startLoading();
		// Images that loaded before, or before a cancel, fire no load event again.
		if (areImagesLoaded)
			markReady();
	}


	@Override
	public void setTileSizePixels(SizeView tileSize) {
		// An explicit queue walks the tree breadth-first from the tile's own element, instead of
		// recursing.
		LinkedList<Node> traversalList = new LinkedList<Node>();
		traversalList.add(getElement());
		while (!traversalList.isEmpty()) {
			Node node = traversalList.removeFirst();

			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;

			Element element = Element.as(node);
			if ("img".equalsIgnoreCase(element.getTagName())) {
				// Images get explicit pixel sizes rather than the scale transform NodeTile
				// applies.
				element.getStyle().setWidth(tileSize.getWidth(), Style.Unit.PX);
				element.getStyle().setHeight(tileSize.getHeight(), Style.Unit.PX);
			}


			NodeList<Node> childNodes = element.getChildNodes();
			for (int i = 0; i < childNodes.getLength(); i++) {
				traversalList.addLast(childNodes.getItem(i));
			}
		}
	}
}
