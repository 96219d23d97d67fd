package com.ralvalor.android.sdk.dynamic_screen.core.collector;

import java.util.ArrayList;
import java.util.List;

import app.action.ScreenAction;

/**
 * Collects a legacy on-boarding page's actions and hands each one to its installer as it is added.
 */
public class ActionCollector {

    public interface Installer {
        void install(ScreenAction action);
    }

    private final List<ScreenAction> actions = new ArrayList<>();
    private final Installer installer;

    public ActionCollector(Installer installer) {
        this.installer = installer;
    }

    public void add(ScreenAction action) {
        actions.add(action);
        installer.install(action);
    }
}
