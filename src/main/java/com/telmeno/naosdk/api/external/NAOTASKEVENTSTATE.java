/*
 * Declares an enum type with no constants, so it has no values.
 */
package com.telmeno.naosdk.api.external;

public enum NAOTASKEVENTSTATE {
}
