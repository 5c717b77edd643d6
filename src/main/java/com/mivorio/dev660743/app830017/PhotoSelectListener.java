/*
 * Callback that receives the position of the photo the user selected.
 */
package com.mivorio.dev660743.app830017;

public interface PhotoSelectListener {

    void onPhotoSelected(int position);
}
