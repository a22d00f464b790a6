/*
 * Empty public class with no fields, methods or behavior of its own.
 */
package com.google.android.gms.play_services_auth;

public class DummyANE {
}
