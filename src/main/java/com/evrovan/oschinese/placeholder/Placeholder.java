/*
 * Declares an empty public class with no fields or methods.
 */
package com.evrovan.oschinese.placeholder;

public class Placeholder {
}
