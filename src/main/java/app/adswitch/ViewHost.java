package app.adswitch;

/**
 * The screen that hosts an ad next to the message composer.
 */
public interface ViewHost {

    /**
     * The ad asks the screen to open its content creation (composer) view.
     */
    void onContentCreationRequested();
}
