/*
 * Makes a deck panel pass resize notifications down to its children, so children that lay
 * themselves out by size can recompute whenever the deck is resized.
 */
package com.seldeto.gwtutils.client.ui;

import com.google.gwt.user.client.ui.DeckPanel;
import com.google.gwt.user.client.ui.ProvidesResize;
import com.google.gwt.user.client.ui.RequiresResize;
import com.google.gwt.user.client.ui.Widget;

import java.util.Iterator;

/**
 * A {@link DeckPanel} that resizes its contents in onResize()
 */
public class DeckLayoutPanel extends DeckPanel implements RequiresResize, ProvidesResize {

  @Override
  public void onResize() {
    // Every child is visited, including those the deck is not currently showing.
    for (Iterator<Widget> iterator = iterator(); iterator.hasNext();) {
      Widget widget = iterator.next();
      // Children that do not implement RequiresResize get no notification.
      if (widget instanceof RequiresResize)
        ((RequiresResize) widget).onResize();
    }
  }
}
