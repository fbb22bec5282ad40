/*
 * Empty class; it declares no fields or methods.
 */
package com.framework.widget;

public class Placeholder {
}
