/*
 * Three outcomes for a link: open it in the in-app browser, don't open it there, or it was already
 * opened in another app.
 */
package com.myapp.keyboard.enums;

public enum InAppBrowserMode {

    OPEN_IN_INAPP_BROWSER,
    DONT_OPEN_IN_INAPP_BROWSER,
    URL_OPENED_IN_ANOTHER_APP

}
