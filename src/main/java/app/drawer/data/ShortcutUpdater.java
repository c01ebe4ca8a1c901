/*
 * Keeps the launcher shortcuts in step with the app's content. refresh() first goes through the
 * pinned shortcuts, enabling those whose topic id extra still resolves to a topic and disabling
 * the rest. It then drops every dynamic shortcut and rebuilds the set from the entries of the
 * first APP_SHORTCUTS drawer group. Each rebuilt shortcut carries an intent to the settings'
 * external intent activity that opens the entry as a page link within the topic selected at that
 * moment. The shortcuts list lives on the singleton and is rebuilt on each call.
 */
package app.drawer.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.util.Log;

import androidx.annotation.NonNull;

import app.realm.model.ConfigEntry;
import app.realm.model.ElementGroup;
import app.realm.model.RootElement;

import app.res.AppHolder;
import app.res.NavigationTargets;
import app.res.ResourceIds;
import app.res.TopicManager;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ShortcutUpdater {
   private final String logTag = ShortcutUpdater.class.getSimpleName();
   /**
    * Cleared before each rebuild, so after refresh() it holds only the shortcuts built by that
    * call.
    */
   private List<ShortcutInfo> shortcuts = new ArrayList();
   private NavigationTargets settings;

   @Inject
   ShortcutUpdater(NavigationTargets settings) {
      this.settings = settings;
   }

   /**
    * Ignores the name and gives the same icon resource for every shortcut.
    */
   private int getIconResource(String name) {
      return ResourceIds.SHORTCUT_ICON;
   }

   @NonNull
   private ShortcutInfo createShortcut(Context context, TopicManager topicManager, ConfigEntry entry) {
      Intent intent = new Intent(context, this.settings.getExternalIntentActivityClass());
      intent.putExtra("Extra.ActionType", "pagelink");
      intent.putExtra("Extra.ActionParam", entry.getRealmId());
      // This topic id is what refresh() later reads back from pinned shortcuts to decide whether
      // they stay enabled.
      intent.putExtra("Extra.TopicId", topicManager.getOrSelectTopic().getId());
      intent.setAction(Intent.ACTION_VIEW);
      // Shortcut id and action parameter are both the realm id, so entries with equal ids share one id.
      return (new ShortcutInfo.Builder(context, entry.getRealmId())).setShortLabel(entry.getName()).setLongLabel(entry.getName()).setIcon(Icon.createWithResource(context, this.getIconResource(entry.getRealmId()))).setIntent(intent).build();
   }

   public void refresh() {
      TopicManager topicManager = AppHolder.getService().getTopicManager();
      Context context = AppHolder.application;
      ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
      if (shortcutManager == null) {
         Log.e(this.logTag, "SystemService ShortcutManager nicht verf\u00fcgbar.");
      } else {
         List<String> toDisable = new ArrayList();
         List<String> toEnable = new ArrayList();
         // Pinned shortcuts stay enabled only while their topic still exists
         for (ShortcutInfo shortcutInfo : shortcutManager.getPinnedShortcuts()) {
            if (topicManager.getTopic(shortcutInfo.getIntent().getStringExtra("Extra.TopicId"), false) == null) {
               toDisable.add(shortcutInfo.getId());
               continue;
            }
            toEnable.add(shortcutInfo.getId());
         }

         // Both calls take ids; with no pinned shortcuts both lists are empty and nothing changes.
         shortcutManager.enableShortcuts(toEnable);
         shortcutManager.disableShortcuts(toDisable);
         shortcutManager.removeAllDynamicShortcuts();
         this.shortcuts.clear();
         // With no group, or an empty group list, the dynamic shortcuts stay removed and none are
         // set.
         List<ElementGroup> groups = AppHolder.getService().getContentRepository().getDrawerItems(RootElement.Type.APP_SHORTCUTS);
         if (groups != null && !groups.isEmpty()) {
            for (ConfigEntry configEntry : groups.get(0).getEntries()) {
               this.shortcuts.add(this.createShortcut(context, topicManager, configEntry));
            }

            shortcutManager.setDynamicShortcuts(this.shortcuts);
         }
      }
   }
}
