package com.evrotia.go.music.info;

/**
 * The A/B test configuration from the server: the config ids and their schemes, each
 * space-joined in the same order.
 */
public class MusicABTestConfig {

    private String configId;
    private String schemecfg;

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public String getSchemecfg() {
        return schemecfg;
    }

    public void setSchemecfg(String schemecfg) {
        this.schemecfg = schemecfg;
    }
}
