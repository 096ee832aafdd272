package com.evrotia.go.music.view;

/**
 * A view that draws the music from an AudioDataSource (MusicPlayerClient's visualizer capture).
 * The two visualizers name the same two switches differently: setActive / setAnimating (draw and
 * animate the music) and updateVisibility / setShown (show or hide the view). Each implements one
 * name of each pair; the other name forwards to it.
 */
public interface MusicVisualizer {

    void setDataSource(AudioDataSource dataSource);

    default void setActive(boolean active) {
        setAnimating(active);
    }

    default void setAnimating(boolean animating) {
        setActive(animating);
    }

    default void updateVisibility(boolean visible) {
        setShown(visible);
    }

    default void setShown(boolean shown) {
        updateVisibility(shown);
    }

    /**
     * Releases what the view holds; it is not used afterwards.
     */
    void cleanup();
}
