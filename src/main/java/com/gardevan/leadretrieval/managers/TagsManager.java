/*
 * Runs three tag requests, fetch, create and delete, through TagListWrapper, and shows a progress
 * dialog while each is pending. Every successful response goes to manageTagListResponse. When a
 * list comes back, that method replaces the tag groups in DataSingleton, then calls the stored
 * listener's onSuccess with null. A failure hides the dialog and passes the error code to
 * Utils.manageApiResponseError with a message for that operation; the listener is not called on
 * that path.
 */
package com.gardevan.leadretrieval.managers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.controller.LeadRetrievalController;
import com.gardevan.leadretrieval.helpers.Utils;
import com.gardevan.leadretrieval.interfaces.IOperationListener;
import com.gardevan.leadretrieval.model.Tag;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSTag;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.wrappers.TagListWrapper;

import java.util.List;

/**
 * Wraps the tag web-service calls. Each call stores its dialog, listener and activity on
 * the instance, so overlapping calls on one manager share whichever were stored last.
 */
public class TagsManager extends BaseManager {

    LeadRetrievalController lrc = null;
    /**
     * Must be set before any response arrives, because manageTagListResponse calls it without a
     * null check.
     */
    IOperationListener listener = null;
    private Activity activity;

    public TagsManager(Context ctx) {
        super(ctx);
    }

    /**
     * The progress field is assigned before showProgress, so the dialog passed in is the one shown
     * here and hidden again by both callbacks.
     */
    public void getTagsList(final String ticket, ProgressDialog dialog, final Activity activity, final IOperationListener listener) {
        this.activity = activity;
        this.progress = dialog;
        this.listener = listener;
        showProgress(true, context.getResources().getString(R.string.getting_tags));
        TagListWrapper.getTags(ticket, new ApiListener<List<WSTag>>() {
            @Override
            public void onResponse(List<WSTag> response) {
                showProgress(false, null);
                manageTagListResponse(response);
            }

            @Override
            public void onFailed(String message, int errorCode) {
                // The failure path reports against the activity captured from this call's own
                // parameter, not the field, and passes null as the first argument to the error
                // helper.
                showProgress(false, null);
                Utils.manageApiResponseError(null, errorCode, R.string.error_getting_tags, activity, context);
            }
        });
    }

    /**
     * A null response leaves the cached tag groups unchanged but still signals success. A non-null
     * list, even an empty one, is converted by WSTag.convertToTagGroups and replaces the cache.
     */
    private void manageTagListResponse(List<WSTag> response) {
        if (response != null) {
            DataSingleton.setTags(WSTag.convertToTagGroups(response));
        }
        listener.onSuccess(null);
    }

    public void createTag(Tag tag, String ticket, ProgressDialog progress, final Activity activity, final IOperationListener listener){
        this.activity = activity;
        this.progress = progress;
        this.listener = listener;
        showProgress(true, context.getResources().getString(R.string.saving_tags));
        // The callback receives a List<WSTag>, which manageTagListResponse uses to replace the
        // whole cache, so the new tag is never added to the cache locally.
        TagListWrapper.createTag(tag, ticket, new ApiListener<List<WSTag>>() {
            @Override
            public void onResponse(List<WSTag> response) {
                showProgress(false, null);
                manageTagListResponse(response);
            }

            @Override
            public void onFailed(String message, int errorCode) {
                showProgress(false, null);
                Utils.manageApiResponseError(null, errorCode, R.string.error_creating_tags, activity, context);
            }
        });
    }

    /**
     * All ids in tagIds are removed in a single request, and the returned list replaces the cache.
     */
    public void Delete(final String ticket, final List<String> tagIds, ProgressDialog dialog, final Activity activity, final IOperationListener listener) {
        this.activity = activity;
        this.progress = dialog;
        this.listener = listener;
        showProgress(true, context.getResources().getString(R.string.getting_tags));
        TagListWrapper.deleteTags(tagIds, ticket, new ApiListener<List<WSTag>>() {
            @Override
            public void onResponse(List<WSTag> response) {
                showProgress(false, null);
                manageTagListResponse(response);
            }

            @Override
            public void onFailed(String message, int errorCode) {
                showProgress(false, null);
                Utils.manageApiResponseError(null, errorCode, R.string.error_getting_tags, activity, context);
            }
        });
    }
}
