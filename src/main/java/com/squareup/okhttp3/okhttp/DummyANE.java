/*
 * Empty public class with no members or behavior.
 */
package com.squareup.okhttp3.okhttp;

public class DummyANE {
}
