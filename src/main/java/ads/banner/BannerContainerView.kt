/*
 * A second name for BannerContainer; both names denote the same interface.
 */
package ads.banner

typealias BannerContainerView = BannerContainer
