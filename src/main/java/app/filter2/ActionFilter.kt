package app.filter2

/**
 * Condition under which an action may be chosen: And, Or, Boolean and Attribute filters.
 */
abstract class ActionFilter
