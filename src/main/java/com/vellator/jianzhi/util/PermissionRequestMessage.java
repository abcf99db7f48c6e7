/*
 * Declares an empty public class with no fields or methods.
 */
package com.vellator.jianzhi.util;

public class PermissionRequestMessage {
}
