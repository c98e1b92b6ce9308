/*
 * Generic Gson envelope whose JSON data member is parsed into type T.
 */
package com.gardevan.leadretrieval.objects.wsresponses;

import com.google.gson.annotations.SerializedName;

public class BaseResponse<T> {

    @SerializedName("data")
    public T data;

}
