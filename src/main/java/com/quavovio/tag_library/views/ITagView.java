package com.quavovio.tag_library.views;

/**
 * A label inside a TagViewGroup, handed to the click listeners.
 */
public interface ITagView {
}
