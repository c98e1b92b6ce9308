package com.gardevan.leadretrieval;

import android.app.SearchManager;
import android.app.SearchableInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSearchManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's search service: a device answers the global searchables with a list (here an empty
 * one), where Robolectric has no service behind it.
 */
@Implements(SearchManager.class)
public class HostSearchManager extends ShadowSearchManager {

    @Implementation
    protected List<SearchableInfo> getSearchablesInGlobalSearch() {
        return new ArrayList<>();
    }
}
