/*
 * Spaces the grid by giving each item a 15 dp offset, converted with AppUtils.dpToPx, below it and
 * to its right; top and left offsets are not set here.
 */
package app.editions2;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;

public class EditionItemDecoration extends RecyclerView.ItemDecoration {
    private Context context;

    public EditionItemDecoration(final Context context) {
        this.context = context;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.bottom = AppUtils.dpToPx(15);
        outRect.right = AppUtils.dpToPx(15);
    }
}
