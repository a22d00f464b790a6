/*
 * Empty public class with no members; it contributes no behavior.
 */
package com.google.firebase.firebase_auth_ktx;

public class DummyANE {
}
