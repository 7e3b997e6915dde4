// Stand-in for Firebase Cloud Messaging's RemoteMessage: built by a host or test as Firebase would deliver it.
package com.google.firebase.messaging;

import android.net.Uri;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    /** data may be null (no data payload), notification may be null (data-only message). */
    public RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = data == null ? Collections.<String, String>emptyMap() : new HashMap<>(data);
        this.notification = notification;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;
        private final String tag;
        private final Uri imageUrl;
        private final String icon;
        private final String clickAction;

        /**
         * Public only here, with six fields; Firebase builds Notification from the message payload
         * itself and also gives sound, color and channel id.
         */
        public Notification(String title, String body, String tag, Uri imageUrl, String icon, String clickAction) {
            this.title = title;
            this.body = body;
            this.tag = tag;
            this.imageUrl = imageUrl;
            this.icon = icon;
            this.clickAction = clickAction;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getTag() {
            return tag;
        }

        public Uri getImageUrl() {
            return imageUrl;
        }

        public String getIcon() {
            return icon;
        }

        public String getClickAction() {
            return clickAction;
        }
    }
}
