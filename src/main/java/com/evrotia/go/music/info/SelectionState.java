/*
 * Pairs a fixed selection index with a mutable selected flag that is always false after
 * construction.
 */
package com.evrotia.go.music.info;

public class SelectionState {
	private int selectIndex;
	private boolean selected ;

	public SelectionState(int selectIndex) {
		this.selectIndex = selectIndex ;
		this.selected = false ;
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}


}
