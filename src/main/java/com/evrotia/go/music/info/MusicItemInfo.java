/*
 * Marker interface that joins the install-time, invoke-count and title sortable contracts with
 * Item and adds no methods.
 */
package com.evrotia.go.music.info;

import com.evrotia.go.music.n.InstalledTimeSortable;
import com.evrotia.go.music.n.InvokeCountSortable;
import com.evrotia.go.music.n.Item;
import com.evrotia.go.music.n.TitleSortable;

public interface MusicItemInfo extends InstalledTimeSortable, InvokeCountSortable, Item, TitleSortable {
}
