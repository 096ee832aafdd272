/*
 * Bundles a boolean flag, a count and an untyped payload; callers must cast the payload back to
 * whatever type they stored.
 */
package com.evrotia.go.music.info;

public class MusicStateInfo {
    private boolean flag;
    private int count;
    private Object payload;

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }

    public int getCount() {
        return count;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

}
