/*
 * Empty public class; it declares nothing and performs no work.
 */
package com.google.firebase.firebase_analytics_ktx;

public class DummyANE {
}
