package com.mivorio.dev742675.app828280;

/**
 * Told of a tap on a thumbnail of a photo index screen.
 */
public interface PhotoClickListener {
    void onPhotoClick(int position);
}
