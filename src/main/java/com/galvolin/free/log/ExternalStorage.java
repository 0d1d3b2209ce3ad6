package com.galvolin.free.log;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ExternalStorage {

    /**
     * "sdCard" is the primary external storage while it is mounted; nothing else is looked for.
     */
    public static Map<String, File> getAllStorageLocations() {
        Map<String, File> locations = new HashMap<>();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            locations.put("sdCard", Environment.getExternalStorageDirectory());
        return locations;
    }
}
