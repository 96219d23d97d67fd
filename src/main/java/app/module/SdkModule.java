/*
 * Contract for a module that exposes its settings and name and can be initialized.
 */
package app.module;

import app.moduleconfig.ModuleSettings;

public interface SdkModule {

    ModuleSettings getSettings();

    String getName();

    void initialize();
}
