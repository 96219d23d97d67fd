package adsconfig;

/**
 * Default values of an ad request; AdRequest2 sets none.
 */
public class PageControllerImpl {
}
