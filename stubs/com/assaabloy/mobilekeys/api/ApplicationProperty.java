/*
 * Stand-in for the outside mobile-keys SDK (com.assaabloy.mobilekeys.api), which is not available
 * here: a property of the application that the SDK passes on to its server.
 */
package com.assaabloy.mobilekeys.api;

public interface ApplicationProperty {
}
