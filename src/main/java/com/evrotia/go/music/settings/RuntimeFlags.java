package com.evrotia.go.music.settings;

/**
 * The name the main activity uses for AppConfig's flags: RuntimeFlags.isTestMode is
 * AppConfig.isTestMode.
 */
public class RuntimeFlags extends AppConfig {
}
