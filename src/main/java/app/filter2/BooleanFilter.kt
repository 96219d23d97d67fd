/*
 * An ActionFilter carrying one fixed boolean value.
 */
package app.filter2

class BooleanFilter(val value: Boolean) : ActionFilter() {
}
