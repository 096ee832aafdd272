package com.evrotia.go.music.playlist;

import com.evrotia.go.music.info.MusicAlbumInfo;
import com.evrotia.go.music.info.MusicArtistInfo;
import com.evrotia.go.music.info.MusicFolderInfo;
import com.evrotia.go.music.n.InstalledTimeSortable;
import com.evrotia.go.music.n.InvokeCountSortable;
import com.evrotia.go.music.n.Item;
import com.evrotia.go.music.n.MusicPriorityItem;
import com.evrotia.go.music.n.TitleSortable;
import com.evrotia.go.music.preferences.MusicPreferences;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts song, artist, album, folder and playlist lists in place. The modes follow the n.* sort
 * interfaces: 0 title (A to Z), 1 time added (oldest first), 2 play count (most first), 3 last
 * played (latest first), 4 saved order (getOrder, ascending), 5 priority (highest first).
 * Artists, albums and folders are sorted by their name whatever the mode. The sort is stable, so
 * ties keep their order, and elements of other types stay where they are relative to each other.
 */
public class PlaylistOrder {

    public static final int MODE_TITLE = 0;
    public static final int MODE_INSTALLED_TIME = 1;
    public static final int MODE_INVOKE_COUNT = 2;
    public static final int MODE_LAST_INVOKE_TIME = 3;
    public static final int MODE_SAVED_ORDER = 4;
    public static final int MODE_PRIORITY = 5;

    /**
     * Preference holding the sort mode that applyPlayMode uses.
     */
    public static final String KEY_SORT_MODE = "key_play_list_sort_mode";

    /**
     * Sorts by the saved sort mode, title order when none is saved.
     */
    public static void applyPlayMode(List<?> list) {
        applyPlayModeById(MusicPreferences.getDefault().getInt(KEY_SORT_MODE, MODE_TITLE), list);
    }

    public static void applyPlayModeById(int mode, List<?> list) {
        if (list == null || list.size() < 2) {
            return;
        }
        sort(list, comparatorFor(mode));
    }

    private static <T> void sort(List<T> list, Comparator<Object> comparator) {
        Collections.sort(list, comparator);
    }

    private static Comparator<Object> comparatorFor(final int mode) {
        return new Comparator<Object>() {
            private final Collator collator = Collator.getInstance();

            @Override
            public int compare(Object a, Object b) {
                String titleA = nameOf(a);
                String titleB = nameOf(b);
                if (titleA != null || titleB != null || mode == MODE_TITLE) {
                    return compareTitles(titleA, titleB);
                }
                switch (mode) {
                    case MODE_INSTALLED_TIME:
                        if (a instanceof InstalledTimeSortable && b instanceof InstalledTimeSortable) {
                            return compareLongs(((InstalledTimeSortable) a).getInstalledTime(),
                                    ((InstalledTimeSortable) b).getInstalledTime());
                        }
                        break;
                    case MODE_INVOKE_COUNT:
                        if (a instanceof InvokeCountSortable && b instanceof InvokeCountSortable) {
                            return compareLongs(((InvokeCountSortable) b).getInvokeCount(),
                                    ((InvokeCountSortable) a).getInvokeCount());
                        }
                        break;
                    case MODE_LAST_INVOKE_TIME:
                        if (a instanceof InvokeCountSortable && b instanceof InvokeCountSortable) {
                            return compareLongs(((InvokeCountSortable) b).getLastInvokeTime(),
                                    ((InvokeCountSortable) a).getLastInvokeTime());
                        }
                        break;
                    case MODE_SAVED_ORDER:
                        if (a instanceof MusicPriorityItem && b instanceof MusicPriorityItem) {
                            return compareLongs(((MusicPriorityItem) a).getOrder(),
                                    ((MusicPriorityItem) b).getOrder());
                        }
                        break;
                    case MODE_PRIORITY:
                        if (a instanceof Item && b instanceof Item) {
                            return compareLongs(((Item) b).getPriorityLv(), ((Item) a).getPriorityLv());
                        }
                        break;
                    default:
                        break;
                }
                return 0;
            }

            /**
             * The name an artist, album or folder is sorted by in every mode; in title mode also a
             * song's or playlist's title. Null for the others.
             */
            private String nameOf(Object o) {
                if (o instanceof MusicArtistInfo) {
                    return ((MusicArtistInfo) o).getArtistName();
                } else if (o instanceof MusicAlbumInfo) {
                    return ((MusicAlbumInfo) o).getAlbumName();
                } else if (o instanceof MusicFolderInfo) {
                    return ((MusicFolderInfo) o).getFolderName();
                } else if (mode == MODE_TITLE && o instanceof TitleSortable) {
                    return ((TitleSortable) o).getTitle();
                }
                return null;
            }

            /**
             * Missing titles go last.
             */
            private int compareTitles(String a, String b) {
                if (a == null) {
                    return b == null ? 0 : 1;
                }
                if (b == null) {
                    return -1;
                }
                return collator.compare(a, b);
            }
        };
    }

    private static int compareLongs(long a, long b) {
        return a < b ? -1 : (a == b ? 0 : 1);
    }
}
