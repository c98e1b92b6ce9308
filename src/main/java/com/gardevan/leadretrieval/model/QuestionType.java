package com.gardevan.leadretrieval.model;

import com.google.gson.annotations.SerializedName;

public enum QuestionType {
    /**
     * Gson maps the lowercase JSON values of questionType to these constants. An unknown value
     * becomes null.
     */
    @SerializedName("simple") SIMPLE,
    @SerializedName("multiple") MULTIPLE,
    @SerializedName("smalltext") SMALLTEXT,
    @SerializedName("longtext") LONGTEXT,
    @SerializedName("date") DATE
}
