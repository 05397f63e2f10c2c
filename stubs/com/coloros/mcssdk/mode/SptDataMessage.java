// Stand-in for the OPPO push SDK (com.coloros.mcssdk, not served): no push arrives here.
package com.coloros.mcssdk.mode;

public class SptDataMessage {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
