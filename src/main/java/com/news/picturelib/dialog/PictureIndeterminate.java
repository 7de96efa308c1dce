/*
 * Interface for a progress indicator whose animation speed can be set.
 */
package com.news.picturelib.dialog;

public interface PictureIndeterminate {
    void setAnimationSpeed(float speed);
}
