package app.editions2;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import utils.UiUtils;

public class EditionItemDecoration extends RecyclerView.ItemDecoration {
    private Context context;

    public EditionItemDecoration(final Context context) {
        this.context = context;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Adds 15dp below and to the right of every item, converted to pixels for this context's
        // density; top and left are left unchanged.
        outRect.bottom = UiUtils.dpToPx(context,15);
        outRect.right = UiUtils.dpToPx(context,15);
    }
}
