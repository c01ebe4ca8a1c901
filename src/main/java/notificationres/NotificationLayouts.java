package notificationres;

import app.res.R;

/** Resource ids (layouts) read by the code, each the id of the resource of that name. */
public final class NotificationLayouts {
    private NotificationLayouts() {}

    public static final int notificationItem = R.layout.notification_item;
}
