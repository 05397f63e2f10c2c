/*
 * Base for fillers that add fields to a request header JSON object, with public flags describing
 * each filler.
 */
package com.bytedance.applog;

import org.json.JSONObject;

public abstract class HeaderFiller {
    public boolean isRequired;
    public boolean isAsync;
    public boolean isLocal;
    public boolean isEnabled;

    public HeaderFiller(boolean isRequired, boolean isAsync) {
        this.isRequired = isRequired;
        this.isAsync = isAsync;
        // The two-argument form always marks the filler non-local; neither constructor sets
        // isEnabled, so it starts false.
        this.isLocal = false;
    }

    public HeaderFiller(boolean required, boolean async, boolean local) {
        this.isRequired = required;
        this.isAsync = async;
        this.isLocal = local;
    }

    public abstract boolean fillHeader(JSONObject header);
}
