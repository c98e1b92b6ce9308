/*
 * Single callback that receives a status message together with a tag string.
 */
package com.gardevan.leadretrieval.interfaces;

public interface IStatusReportListener {

    void report(String tag, String message);
}
