/*
 * Gathers the JSON field names both fragments read from each app object in the server response, so
 * parsing code and payload agree on one spelling per field.
 */
package com.app.hub.encash.extras;

public interface Keys {
    interface EndpointApp {
        String KEY_ID = "id";
        String KEY_TITLE = "title";
        String KEY_TYPE = "type";
        String KEY_LINK = "link";
        String KEY_SYNOPSIS = "synopsis";
        String KEY_THUMBNAIL = "thumbnail";
        String KEY_PACKAGE_NAME = "package_name";
        String KEY_MONEY = "money";
        String KEY_ISACTIVE = "isActive";
        String KEY_CATEGORY = "category";
        String KEY_RATING = "rating";
        String KEY_INSTRUCTIONS = "instructions";
        String KEY_APP = "app";
        String KEY_STATUS = "status";
    }
}
