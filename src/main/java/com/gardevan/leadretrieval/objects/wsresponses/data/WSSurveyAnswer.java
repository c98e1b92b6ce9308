package com.gardevan.leadretrieval.objects.wsresponses.data;

import com.gardevan.leadretrieval.model.SurveyAnswer;
import com.google.gson.annotations.SerializedName;

public class WSSurveyAnswer {

    @SerializedName("id")
    public String id = null;
    @SerializedName("visible")
    public Boolean visible = false;
    @SerializedName("name")
    public String name;

    /**
     * The answer's description comes from the JSON name, as for surveys and questions.
     */
    public SurveyAnswer toAnswer() {
        SurveyAnswer answer = new SurveyAnswer();
        answer.setId(this.id);
        answer.setDescription(this.name);
        answer.setVisible(this.visible);
        return answer;
    }

}
