/*
 * Names each of the nine pairings of left, center or right with top, middle or bottom. getInstance
 * maps a pair of GWT alignment constants back to its enum value through a three-by-three table.
 */
package com.seldeto.gwtutils.client.ui;

import static com.google.gwt.user.client.ui.HasHorizontalAlignment.ALIGN_CENTER;
import static com.google.gwt.user.client.ui.HasHorizontalAlignment.ALIGN_LEFT;
import static com.google.gwt.user.client.ui.HasHorizontalAlignment.ALIGN_RIGHT;
import static com.google.gwt.user.client.ui.HasVerticalAlignment.ALIGN_BOTTOM;
import static com.google.gwt.user.client.ui.HasVerticalAlignment.ALIGN_MIDDLE;
import static com.google.gwt.user.client.ui.HasVerticalAlignment.ALIGN_TOP;

import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasHorizontalAlignment.HorizontalAlignmentConstant;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment.VerticalAlignmentConstant;

/**
 * An enumeration that describes various combinations of horizontal and vertical alignments. 
 */
public enum Alignment {
	
	TOP_LEFT(ALIGN_LEFT, ALIGN_TOP),
	TOP_CENTER(ALIGN_CENTER, ALIGN_TOP),
	TOP_RIGHT(ALIGN_RIGHT, ALIGN_TOP),
	MIDDLE_LEFT(ALIGN_LEFT, ALIGN_MIDDLE),
	CENTER(ALIGN_CENTER, ALIGN_MIDDLE),
	MIDDLE_RIGHT(ALIGN_RIGHT, ALIGN_MIDDLE),
	BOTTOM_LEFT(ALIGN_LEFT, ALIGN_BOTTOM),
	BOTTOM_CENTER(ALIGN_CENTER, ALIGN_BOTTOM),
	BOTTOM_RIGHT(ALIGN_RIGHT, ALIGN_BOTTOM);
	
	
	/**
	 * Rows are vertical positions top, middle, bottom; columns are horizontal positions left,
	 * center, right.
	 */
	private static final Alignment[][] MAP = new Alignment[][] { {TOP_LEFT, TOP_CENTER, TOP_RIGHT}, {MIDDLE_LEFT, CENTER, MIDDLE_RIGHT}, {BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT} };
	
	
	private final HorizontalAlignmentConstant horizontalAlignment;
	private final VerticalAlignmentConstant verticalAlignment;
	
	
	private Alignment(HorizontalAlignmentConstant horizontalAlignment, VerticalAlignmentConstant verticalAlignment) {
		this.horizontalAlignment = horizontalAlignment;
		this.verticalAlignment = verticalAlignment;
	}
	
	
	/**
	 * Matches by identity against the shared constants, then reads the table as row vertical,
	 * column horizontal; for example ALIGN_CENTER with ALIGN_BOTTOM gives row 2, column 1, which
	 * is BOTTOM_CENTER.
	 */
	public static Alignment getInstance(HorizontalAlignmentConstant horizontal, VerticalAlignmentConstant vertical) {
		int verticalIndex;
		if (vertical == HasVerticalAlignment.ALIGN_TOP) {
			verticalIndex = 0;
		} else if (vertical == HasVerticalAlignment.ALIGN_MIDDLE) {
			verticalIndex = 1;
		} else if (vertical == HasVerticalAlignment.ALIGN_BOTTOM) {
			verticalIndex = 2;
		} else {
			// Any other value, including null, throws rather than falling back to a default.
			throw new IllegalArgumentException("Unrecognized vertical alignment value: "+vertical);
		}
		
		int horizontalIndex;
		if (horizontal == HasHorizontalAlignment.ALIGN_LEFT) {
			horizontalIndex = 0;
		} else if (horizontal == ALIGN_CENTER) {
			horizontalIndex = 1;
		} else if (horizontal == ALIGN_RIGHT) {
			horizontalIndex = 2;
		} else {
			// Vertical is checked first, so when both values are unrecognized the vertical message
			// is the one thrown.
			throw new IllegalArgumentException("Unrecognized horizontal alignment value: "+horizontal);
		}
		
		// Both indices are between 0 and 2 here, so the lookup stays within the table.
		return MAP[verticalIndex][horizontalIndex];
	}
	
	
	public HorizontalAlignmentConstant getHorizontalAlignment() {
		return horizontalAlignment;
	}
	
	
	public VerticalAlignmentConstant getVerticalAlignment() {
		return verticalAlignment;
	}

}
