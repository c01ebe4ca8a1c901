// Stand-in for the cropimageview library's CropImage (not served by the registry): gives the matrix
// that a crop is written into.
package com.cesards.cropimageview;

import android.graphics.Matrix;

public interface CropImage {
    Matrix getMatrix();
}
