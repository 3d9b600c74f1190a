package com.tellenix.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Base of the app's data beans. Beans are Serializable, so they can be put in Bundles and Intents,
 * and toJson gives their Gson form (the runtime subclass's fields).
 */
public class God implements Serializable {

    public String toJson() {
        return new Gson().toJson(this);
    }
}
