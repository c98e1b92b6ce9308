/*
 * Reads and replaces the tags on a visit through the API singleton, and builds the same data as a
 * JSON object. Saves first turn each model Tag into a CreateTagRequest. One save variant reports
 * through a listener; the other returns the API result and throws IOException.
 */
package com.gardevan.leadretrieval.wrappers;

import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.api.LeadRetrievalApi;
import com.gardevan.leadretrieval.api.requests.CreateTagRequest;
import com.gardevan.leadretrieval.model.Tag;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSVisitTag;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitTagsWrapper
{
    /**
     * The API wants visitId before ticket, the reverse of this signature.
     */
    public static void getVisitTags(String ticket, String visitId, ApiListener<List<WSVisitTag>> listener){
        LeadRetrievalApi.getInstance().getVisitTags(visitId, ticket, listener);
    }

    public static void saveVisitTags( String ticket,String visitId, List<Tag> tags, ApiListener<List<WSVisitTag>> listener){
        LeadRetrievalApi.getInstance().updateVisitTags(visitId, createTagRequest(tags), ticket, listener);
    }


    public static List<WSVisitTag> saveVisitTagsBackground( String ticket,String visitId, List<Tag> tags) throws IOException
    {
        return LeadRetrievalApi.getInstance().updateVisitTagsBakground(visitId, createTagRequest(tags), ticket);
    }

    /**
     * A null list yields an empty request list, so a save with null tags sends an empty list
     * instead of failing.
     */
    private static List<CreateTagRequest> createTagRequest(List<Tag> tags)
    {
        List<CreateTagRequest> requestList = new ArrayList<>();

        if(tags != null)
        {
            for(Tag tagData : tags)
            {
                requestList.add(new CreateTagRequest(tagData));
            }
        }

        return requestList;
    }

    /**
     * Builds {"data":{"visit_id":visitId,"tags":[{"id","tag_name","category_name"},...]}} with one
     * tag object per Tag, in list order. Unlike createTagRequest, a null tags list throws
     * NullPointerException here.
     */
    public static JSONObject getJsonFromParameters(String visitId, List<Tag> tags) throws JSONException {
        JSONObject jsonVisitTags=new JSONObject();
        JSONObject jsonVisitTagsData=new JSONObject();
        JSONArray  jsonTagsList=new JSONArray();
        JSONObject jsonTagsObject=new JSONObject();
        jsonVisitTagsData.put("visit_id", visitId);
        for (Tag tag:tags) {
            jsonTagsObject=new JSONObject();
            jsonTagsObject.put("id",tag.getId());
            jsonTagsObject.put("tag_name",tag.getTagName());
            jsonTagsObject.put("category_name",tag.getCategoryName());
            jsonTagsList.put(jsonTagsObject);
        }
        jsonVisitTagsData.put("tags", jsonTagsList);
        jsonVisitTags.put("data", jsonVisitTagsData);
        return jsonVisitTags;
    }
}
