/*
 * Callback for a photo tap, which receives only the photo's position in the index.
 */
package com.mivorio.dev623845.app649906;

public interface PhotoClickListener {
    /**
     * Opens the photo at this position of the photo index.
     */
    void openPhoto(int position);
}
