/*
 * Holds the kinds of ad placement; CONTENT is the only one defined.
 */
package com.mivorio.dev623845.app649906;

public final class AdSettings {
    /**
     * Where an ad is placed on a screen.
     */
    public enum Placement {
        CONTENT
    }
}
