package com.garnelor.mds.appbrvm;

/**
 * One watched security: its id and its company id (society_id).
 */
public class ItemWatch {

    private String id;
    private String society_id;

    public String getId() {
        return id;
    }

    public String getSociety_id() {
        return society_id;
    }
}
