package com.zalneno.smw.plugin;

import org.apache.cordova.CallbackContext;

public class DFHPlugin {

    public static CallbackContext retriveCallback(String key) {
        return null;
    }
}
