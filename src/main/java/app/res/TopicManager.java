/*
 * Keeps the configured topics in a map by id and tracks which topic is current. getOrSelectTopic
 * picks a topic on first use, either from the stored selection or from findDefaultTopic.
 * setCurrentTopic then saves that choice, reinitializes the files directory and can post a
 * TopicSwitchedEvent.
 */
package app.res;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import topics.TopicSwitchedEvent;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;

@Singleton
public class TopicManager {
   private static final String TAG = "o0";
   private Topic currentTopic;
   private SharedPreferences prefs = AppUtils.getPreferences();
   private Map<String, Topic> topicsById = new HashMap();

   @Inject
   public TopicManager() {
      Topic[] topics = AppHolder.getService().getConfig().getTopics();
      int count = topics.length;

      for(int index = 0; index < count; ++index) {
         Topic topic = topics[index];
         // If two topics share an id, the one later in the array wins.
         this.topicsById.put(topic.getId(), topic);
      }

   }

   public Topic getCurrentTopic() {
      return this.currentTopic;
   }

   @NotNull
   public Topic getOrSelectTopic() {
      if (this.currentTopic == null) {
         String selectedTopicId = this.prefs.getString("selectedTopic", null);
         // When any topic is accepted, the stored id is wrapped in a new Topic without dates, even
         // if no configured topic has that id. With no stored id, the current topic is set to
         // null.
         if (AppHolder.getService().getConfig().acceptsAnyTopic()) {
            Topic topic = selectedTopicId != null ? new Topic(selectedTopicId) : null;
            this.setCurrentTopic(topic, false);
         } else {
            if (selectedTopicId != null && this.topicsById.containsKey(selectedTopicId)) {
               this.setCurrentTopic(this.topicsById.get(selectedTopicId), false);
            } else {
               this.setCurrentTopic(this.findDefaultTopic(), false);
            }

         }
      }

      return this.currentTopic;
   }

   // the running topic, else the next upcoming one, else the latest
   @NotNull
   public Topic findDefaultTopic() {
      Topic[] topics = AppHolder.getService().getConfig().getTopics();
      // Sorts the configuration's array in place by start date, then walks backwards from the
      // latest start.
      Arrays.sort(topics, Comparator.comparing(Topic::getStartDate));
      Topic defaultTopic = topics[topics.length - 1];

      for(int i = topics.length - 1; i >= 0; --i) {
         long currentTimeMillis = System.currentTimeMillis();
         Topic topic = topics[i];
         long startTimeMillis = topic.getStartDate().getTime();
         long endDateTimeMillis = topic.getEndDate().getTime();
         // Take A ended, B running, C upcoming. C becomes the candidate, then B has started and is
         // returned. Had B also ended, the walk would stop at B and return C. If every topic has
         // ended, the first step breaks and the latest-starting topic is returned.
         if (endDateTimeMillis < currentTimeMillis) {
            break;
         }

         defaultTopic = topic;
         if (startTimeMillis < currentTimeMillis) {
            return topic;
         }
      }

      return defaultTopic;
   }

   public Topic getTopic(String topicId, boolean useDefaultIfMissing) {
      Topic topic = this.topicsById.get(topicId);
      if (topic != null) {
         return topic;
      } else {
         return useDefaultIfMissing ? this.findDefaultTopic() : null;
      }
   }

   public Map<String, Topic> getTopics() {
      return this.topicsById;
   }

   public boolean hasSingleTopic() {
      return this.topicsById.size() == 1;
   }

   public boolean setCurrentTopic(Topic theTopic, boolean publishEvent) {
      // Passing null always counts as a change. It saves no id, but it still reruns the
      // files-directory setup and can post the event again.
      if (theTopic == null || !theTopic.equals(this.currentTopic)) {
         this.currentTopic = theTopic;
         String topicId;
         if (this.currentTopic != null) {
            this.currentTopic.saveSelected();
            topicId = this.currentTopic.getId();
         } else {
            topicId = "null";
         }

         AppUtils.initFilesDir();
         Log.i(TAG, "topic switched to " + topicId);
         if (publishEvent) {
            EventBus.getDefault().post(new TopicSwitchedEvent());
         }

         return true;
      } else {
         return false;
      }
   }
}
