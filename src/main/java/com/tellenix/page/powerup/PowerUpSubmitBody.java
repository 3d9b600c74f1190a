/*
 * Request body that Gson serializes as a questions string and an answer list of PowerUpAnswerItem.
 */
package com.tellenix.page.powerup;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PowerUpSubmitBody {
    @SerializedName("questions")
    public String questions;

    @SerializedName("answer")
    public List<PowerUpAnswerItem> answers;
}
