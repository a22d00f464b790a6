/*
 * Empty public class declaring no fields or methods at all.
 */
package com.google.firebase.firebase_components;

public class DummyANE {
}
