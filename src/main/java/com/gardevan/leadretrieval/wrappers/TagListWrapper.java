/*
 * Lists, creates and deletes tags through the API singleton. Deleting several tags runs one
 * request at a time: each success removes the first entry and recurses. The caller's listener
 * hears either the first failure or the response to the last delete.
 */
package com.gardevan.leadretrieval.wrappers;

import android.text.TextUtils;

import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.api.ConstantsAPI;
import com.gardevan.leadretrieval.api.LeadRetrievalApi;
import com.gardevan.leadretrieval.api.requests.CreateTagRequest;
import com.gardevan.leadretrieval.model.Tag;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSTag;

import java.util.List;

public class TagListWrapper
{
    public static void getTags(String ticket, ApiListener<List<WSTag>> listener){
        LeadRetrievalApi.getInstance().getTags(ticket, listener);
    }

    public static void createTag(Tag tag, String ticket, ApiListener<List<WSTag>> listener){
        LeadRetrievalApi.getInstance().createTag(new CreateTagRequest(tag), ticket, listener);
    }

    public static void deleteTags(final List<String> tags, final String ticket, final ApiListener<List<WSTag>> listener){
        // A null or empty list, or an empty first name, fails at once with an empty message and
        // ERROR_CODE_UNKNOWN_ERROR.
        if(tags != null && tags.size() > 0 && !TextUtils.isEmpty(tags.get(0)))
        {
            LeadRetrievalApi.getInstance().deleteTag(tags.get(0), ticket, new ApiListener<List<WSTag>>() {
                @Override
                public void onResponse(List<WSTag> item)
                {
                    if(tags.size() > 1)
                    {
                        // The caller's list is changed in place; e.g. [a,b,c] shrinks to [b,c] and
                        // then [c], and only the response after deleting c reaches the listener.
                        tags.remove(0);
                        deleteTags(tags, ticket, listener);
                    }
                    else
                    {
                        listener.onResponse(item);
                    }
                }

                @Override
                public void onFailed(String error, int errorCode)
                {
                    listener.onFailed(error, errorCode);
                }

            });
        }
        else
        {
            listener.onFailed("", ConstantsAPI.ERROR_CODE_UNKNOWN_ERROR);
        }
    }
}
