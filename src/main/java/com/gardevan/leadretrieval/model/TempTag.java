/*
 * Holds a visit id and its tag list inside an inner data object, which is created eagerly.
 */
package com.gardevan.leadretrieval.model;

import java.util.ArrayList;
import java.util.List;

public class TempTag {
    public tempData data = new tempData();
    public class tempData{
        public String visit_id;

        public List<Tag> tags = new ArrayList<>();
    }
}
