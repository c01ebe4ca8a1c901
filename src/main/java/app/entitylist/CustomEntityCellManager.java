package app.entitylist;

import android.view.View;
import android.widget.TextView;

import app.customentity.CustomEntity;
import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;
import de.elmenex.messeapp.core.legacy.list.cellmanager.BaseListCellManager;

/**
 * The custom entities' rows (the component's listCellManager, which the custom-entity list and the global search take):
 * the entity's "title" and "subtitle" properties.
 */
public class CustomEntityCellManager extends BaseListCellManager {

    @Override
    public int getLayoutId() {
        return MainResourceIds.cell_clip;
    }

    @Override
    public void bind(View view, Object item) {
        CustomEntity entity = (CustomEntity) item;
        ((TextView) view.findViewById(ResourceIdsPrimary.cell_title)).setText(findAttributeValue(entity, "title"));
        ((TextView) view.findViewById(ResourceIdsPrimary.cell_subtitle)).setText(findAttributeValue(entity, "subtitle"));
    }
}
