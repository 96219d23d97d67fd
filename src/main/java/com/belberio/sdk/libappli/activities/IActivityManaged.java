/*
 * Callback that UIManager.finish invokes on each registered object.
 */
package com.belberio.sdk.libappli.activities;

public interface IActivityManaged {
    void destroyActivity();
}
