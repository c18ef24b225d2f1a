/*
 * Declares an empty public class with no fields or methods.
 */
package com.alvivo;

public class ManTest {

}
