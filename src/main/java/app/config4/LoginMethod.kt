/*
 * Lists six login methods as enum constants with no behavior attached.
 */
package app.config4

enum class LoginMethod {
    APPLE,
    FACEBOOK,
    GOOGLE,
    MWM,
    MWM_ONE_TIME_CODE,
    MWM_CONNECTION_CODE,
}
