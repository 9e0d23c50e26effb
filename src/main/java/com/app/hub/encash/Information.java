/*
 * Simple holder pairing a title string with an integer icon id.
 */
package com.app.hub.encash;

public class Information {

    String title;
    int iconId;
}
