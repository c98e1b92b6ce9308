/*
 * Scan modes, with a lookup that returns null rather than throwing.
 */
package com.gardevan.leadretrieval.model;

public enum ScanMode {

    ADVANCED, FAST, MEETING;

    /**
     * Exact, case-sensitive name match, so "fast", "" or null give null.
     */
    public static ScanMode fromName(String name){
        try{
            return ScanMode.valueOf(name);
        }catch (Exception e){}
        return null;
    }
}
