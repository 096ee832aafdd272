// Stand-in for the vendor keep-alive daemon's settings (com.evrotia.commerce.daemon.DaemonConfigurations).
package com.evrotia.commerce.daemon;

public class DaemonConfigurations {

    /** Told of daemon events; the app passes none. */
    public interface DaemonListener {
    }

    public final DaemonConfiguration persistentConfig;
    public final DaemonConfiguration daemonAssistantConfig;
    public final DaemonListener listener;
    private boolean mStatisticsDaemonEffect;

    public DaemonConfigurations(DaemonConfiguration persistentConfig, DaemonConfiguration daemonAssistantConfig,
                                DaemonListener listener) {
        this.persistentConfig = persistentConfig;
        this.daemonAssistantConfig = daemonAssistantConfig;
        this.listener = listener;
    }

    public void setStatisticsDaemonEffect(boolean effect) {
        mStatisticsDaemonEffect = effect;
    }

    public static class DaemonConfiguration {
        public final String processName;
        public final String serviceName;
        public final String receiverName;

        public DaemonConfiguration(String processName, String serviceName, String receiverName) {
            this.processName = processName;
            this.serviceName = serviceName;
            this.receiverName = receiverName;
        }
    }
}
