/*
 * Stand-in for material-dialogs 0.9.x com.afollestad.materialdialogs.DialogAction (the served
 * 0.9.6.0 is built on the old support library, not androidx): which button was pressed.
 */
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
