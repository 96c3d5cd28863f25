/*
 * Empty class with no fields or methods; it holds nothing.
 */
package jbl.app.shadhin;

public class DataBindingTriggerClass {
}
