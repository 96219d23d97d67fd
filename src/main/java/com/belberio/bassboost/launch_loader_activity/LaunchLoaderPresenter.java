package com.belberio.bassboost.launch_loader_activity;

import androidx.annotation.NonNull;

import navigation.DependencyGraph;

import contract.LifecyclePresenter;

import contract.LoaderView;

import S4.P_2;

/**
 * LaunchLoaderActivity Presenter.
 * <p/>
 * -   Check and load loader product content.
 */
class LaunchLoaderPresenter implements LifecyclePresenter {

    private final LoaderView view;
    private final DependencyGraph launcher;
    private final BillingKitObserver loader;
    /**
     * A field initializer builds this, so it exists before the constructor body runs. It only
     * reaches the presenter after onCreate() installs it.
     */
    private final BillingKitObserver.Listener observer = createObserver();

    /**
     * Constructor.
     *
     * @param navigator view for navigation concerns.
     * @param launcher  used to launch once the loader is ready.
     * @param loader    loader Store Kit procedures wrapper.
     */
    LaunchLoaderPresenter(@NonNull LoaderView navigator, @NonNull DependencyGraph launcher, @NonNull BillingKitObserver loader) {
        P_2.a(navigator);
        P_2.a(launcher);
        P_2.a(loader);

        this.view = navigator;
        this.launcher = launcher;
        this.loader = loader;
    }

    /**
     * Called when loader content changed.
     */
    @SuppressWarnings("unused")
    static void onDataChanged(@NonNull LaunchLoaderPresenter presenter) {
        presenter.launchIfReady();
    }

    /**
     * @return a new listener forwarding loader changes to this presenter.
     */
    private BillingKitObserver.Listener createObserver() {
        return new BillingKitObserver.Listener() {
            @Override
            public void onChanged() {
                LaunchLoaderPresenter.onDataChanged(LaunchLoaderPresenter.this);
            }
        };
    }

    private boolean isLoaderReady() {
        return loader.isProductOwned();
    }

    /**
     * Launches only once the product is owned; until then it waits for a change notification.
     */
    private void launchIfReady() {
        if (isLoaderReady()) {
            launcher.launch(view.getActivity());
            view.onLaunched();
        }
    }

    /**
     * Called when the hosting activity is being created.
     * (Lifecycle method)
     */
    @Override
    public void onCreate() {

        // Billing status is requested only when the product is not owned yet.
        if (!loader.isProductOwned()) {
            loader.checkBillingStatus();
        }

        // The listener is installed before launchIfReady(). A change arriving after that check
        // still triggers the launch, and an already-owned product launches at once.
        loader.setListener(observer);
        launchIfReady();
    }

    /**
     * Called when the hosting activity is being destroyed.
     * (Lifecycle method)
     */
    @Override
    public void onDestroy() {
        // Clearing the listener stops change notifications from reaching a view whose activity is
        // being destroyed.
        loader.setListener(null);
    }
}
