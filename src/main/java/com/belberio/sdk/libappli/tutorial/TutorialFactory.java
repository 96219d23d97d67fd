package com.belberio.sdk.libappli.tutorial;

import java.util.List;

/**
 * Subclass this and pass it to TutorialManager.init; it supplies the slides for every tutorial id.
 */
public abstract class TutorialFactory {
    /**
     * Method creating the list of TutorialSlide defining the tutorial
     * @param tutorialId : gives the possibility to create different tutorials depending of an id
     * @return the list of TutorialSlide ; the list must NOT be empty
     */
    public abstract List<TutorialSlide> createTutorial(int tutorialId);
}
