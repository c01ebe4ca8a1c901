// Stand-in for the cropimageview library's CropImageFactory (not served by the registry): the crop
// matrix is a copy of the view's image matrix, which the view takes back through setImageMatrix.
package com.cesards.cropimageview;

import android.graphics.Matrix;
import android.widget.ImageView;

public class CropImageFactory {
    public CropImage getCropImage(final ImageView imageView) {
        return () -> new Matrix(imageView.getImageMatrix());
    }
}
