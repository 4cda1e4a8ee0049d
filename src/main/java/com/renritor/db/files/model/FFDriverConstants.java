package com.renritor.db.files.model;

import org.jkiss.api.CompositeObjectId;

/**
 * Identifiers of the flat-file driver.
 */
public class FFDriverConstants {

    /**
     * Provider id and driver id of the driver that reads several flat files as one database.
     */
    public static final CompositeObjectId DRIVER_MULTI_REFERENCE = new CompositeObjectId("flat-files", "flat-files-multi");
}
